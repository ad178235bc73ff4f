/*
 * Click listener that asks the weather activity for an update, passing false.
 */
package com.quavador.aicover.activity;

import android.view.View;

class WeatherRefreshListener implements View.OnClickListener {

    final WeatherActivity activity;

    WeatherRefreshListener(WeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestUpdate(false);
    }
}
