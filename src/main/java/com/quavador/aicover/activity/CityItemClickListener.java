/*
 * Handles a tap on a city row. It returns that city's name and id to the calling activity as
 * "city_name" and "city_code" extras with RESULT_OK, then closes the picker.
 */
package com.quavador.aicover.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavador.aicover.model.CityInfo;
import com.quavador.util.Logger;

class CityItemClickListener implements AdapterView.OnItemClickListener {

    final CityActivity activity;

    CityItemClickListener(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
        // The item is read through the list view's current adapter, so position p indexes the
        // filtered list that is on screen, not the full list.
        CityInfo cityInfo = (CityInfo) activity.cityListView.getAdapter().getItem(p);
        Intent intent = new Intent();
        intent.putExtra("city_name", cityInfo.getName());
        intent.putExtra("city_code", cityInfo.getId());
        Logger.debug(CityActivity.cityLogTag,
                "name :" + cityInfo.getName() + "id:" + cityInfo.getId());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
