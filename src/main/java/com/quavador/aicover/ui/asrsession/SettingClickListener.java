/*
 * Opens the settings screen from the header's gear icon. Inside an Activity it starts the screen
 * directly with a custom enter animation. From any other context it passes the intent to the
 * header's search listener, and does nothing if that listener is unset.
 */
package com.quavador.aicover.ui.asrsession;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavador.aicover.R;
import com.quavador.aicover.activity.SettingActivity;

class SettingClickListener implements View.OnClickListener {

    final SessionHeaderView header;

    SettingClickListener(SessionHeaderView header){
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(v.getContext(), SettingActivity.class);
        if(v.getContext() instanceof Activity){
            v.getContext().startActivity(i);
            ((Activity)v.getContext()).overridePendingTransition(R.anim.translate_enter, R.anim.empty);
        }else {
            if (header.searchViewListener != null) {
                header.searchViewListener.onLaunchIntent(null, i);
            }
        }
    }
}
