/*
 * Opens the settings screen on click. Inside an Activity it starts directly with a custom enter
 * transition, which overridePendingTransition allows only on an Activity. From any other context
 * the intent is handed to the search view's listener to launch instead.
 */
package com.quavador.aicover.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavador.aicover.R;
import com.quavador.aicover.activity.SettingActivity;

class SettingsButtonListener implements View.OnClickListener {
    final ASRSearchView searchView;

    SettingsButtonListener(ASRSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), SettingActivity.class);
        if (v.getContext() instanceof Activity) {
            v.getContext().startActivity(intent);
            ((Activity) v.getContext()).overridePendingTransition(R.anim.translate_enter, R.anim.empty);
        } else {
            searchView.searchViewListener.onLaunchIntent(v, intent);
        }
    }
}
