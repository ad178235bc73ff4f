/*
 * Broadcast receiver that refreshes the date and time on the date and weather view for every
 * intent it receives, whatever its action.
 */
package com.quavador.aicover.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DateRefreshReceiver extends BroadcastReceiver {
    final DateAndWeatherView view;

    DateRefreshReceiver(DateAndWeatherView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        view.updateDateAndTime();
    }
}
