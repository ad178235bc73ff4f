/*
 * Handles a tap on the voice search view's back button. It disables that button, cancels the
 * view's search and the engine's recognition, and logs an event. It then asks any navigation
 * listener to switch from voice search to home.
 */
package com.quavador.aicover.ui;

import android.view.View;

import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.grammar.EngineManager;

class ASRBackClickListener implements View.OnClickListener {
    final ASRSearchView searchView;

    ASRBackClickListener(ASRSearchView view) {
        this.searchView = view;
    }

    @Override
    public void onClick(View view) {
        // Disabled first, so further taps no longer reach this listener until something enables
        // the button again.
        this.searchView.backButton.setEnabled(false);
        this.searchView.cancelSearch();
        EngineManager.getInstance(this.searchView.getContext()).cancelAsr();

        EventLog.logEvent(this.searchView.getContext(), "lock_ASR_search_back", "none");

        // The navigation callback is optional; with no listener set, the teardown still runs but
        // no view switch is requested.
        if (this.searchView.navigationListener != null) {
            this.searchView.navigationListener.onViewSwitched(
                    ViewType.ASRSearch, ViewType.Home);
        }
    }
}
