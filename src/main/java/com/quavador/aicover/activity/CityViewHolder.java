/*
 * Caches the name TextView of a city row, so getView does not search the view tree again.
 */
package com.quavador.aicover.activity;

import android.view.View;
import android.widget.TextView;

import com.quavador.aicover.R;

class CityViewHolder {
    TextView nameView;

    public CityViewHolder(View v) {
        nameView = (TextView) v.findViewById(R.id.city_item_name_textview);
    }
}
