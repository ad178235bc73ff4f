/*
 * Handles a tap in the custom gallery picker. It returns the tapped image's path as the
 * "single_path" extra with RESULT_OK, then finishes the activity.
 */
package com.quavador.aicover.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    final CustomPickGalleryActivity activity;

    GalleryItemClickListener(CustomPickGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int p, long id) {

        // The item comes from the activity's adapter at the tapped position.
        GalleryImageItem item = activity.adapter.getItem(p);
        String singlePath = item.path;
        Intent result = new Intent().putExtra("single_path", singlePath);
        activity.setResult(Activity.RESULT_OK, result);
        Log.d("zhangsan", "CustomPickGalleryActivity onItemClick after setResult");
        activity.finish();
    }

}
