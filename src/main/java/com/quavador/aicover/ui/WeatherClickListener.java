/*
 * Opens the weather screen on tap through the date and weather view's activity listener, asking it
 * to update immediately. Nothing opens when no listener is set.
 */
package com.quavador.aicover.ui;

import android.content.Intent;
import android.view.View;

import com.quavador.aicover.activity.WeatherActivity;

class WeatherClickListener implements View.OnClickListener {

    private final DateAndWeatherView view;

    WeatherClickListener(DateAndWeatherView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(view.getContext(), WeatherActivity.class);
        // Android requires NEW_TASK to start an activity from a non-activity context. SINGLE_TOP
        // reuses an instance already on top, which then receives the intent through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("update_immediately", true);
        if (view.openActivityListener != null) {
            view.openActivityListener.onIntent(intent);
        }
    }
}
