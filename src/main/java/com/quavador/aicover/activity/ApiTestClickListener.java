/*
 * Click listener that forwards every click on its view to the activity's developer registration
 * request, ignoring which view was clicked.
 */
package com.quavador.aicover.activity;

import android.view.View;

class ApiTestClickListener implements View.OnClickListener {

    final ApiTestActivity activity;

    ApiTestClickListener(ApiTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.requestDevRegistration();
    }
}
