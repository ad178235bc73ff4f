/*
 * Handles taps on the ASR panel's microphone button by toggling a speech engine. When the search
 * controller is inputting, the SMS engine is used, otherwise the ASR engine. An idle engine gets
 * the start sound and a start runnable posted 500 ms later; an engine that is already running is
 * stopped instead.
 */
package com.quavador.aicover.ui;

import android.view.View;

import com.quavador.aicover.config2.SoundPlayer;
import com.quavador.aicover.grammar.EngineManager;
import com.quavador.util.DeviceUtil;

class ASRButtonClickListener implements View.OnClickListener {

    final ASRSearchView view;

    ASRButtonClickListener(ASRSearchView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The engine manager is a shared instance, so this view's listener is registered again on
        // every tap, before any start or stop.
        EngineManager.getInstance(view.getContext()).setEngineListener(view.getASRListener());
        if (view.searchController.isInputting()) {
            // sms
            if (EngineManager.getInstance(view.getContext()).isSmsIdle()) {
                // Only the SMS path checks the network. With no connection it reports the failure
                // and returns before any sound plays or anything is posted.
                if (!DeviceUtil.isNetworkAvailable(view.getContext())) {
                    view.searchController.failSms();
                    return;
                }

                SoundPlayer.getInstance(view.getContext()).playStartSound();
                // 延时0.5s启动SMS
                view.postDelayed(new DelayedSmsStartRunnable(this), 500);

            } else {
                EngineManager.getInstance(view.getContext()).stopSms();
            }

        } else {
            // asr
            if (EngineManager.getInstance(view.getContext()).isAsrIdle()) {
                SoundPlayer.getInstance(view.getContext()).playStartSound();
                // 延时0.5s启动ASR
                view.postDelayed(new DelayedAsrStartRunnable(this), 500);
            } else {
                EngineManager.getInstance(view.getContext()).stopAsr();
            }
        }
    }
}
