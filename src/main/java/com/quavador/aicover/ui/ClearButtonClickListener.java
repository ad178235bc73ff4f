/*
 * Forwards clicks on a ResultView's clear button to that view's result listener as a close event.
 * The listener is read at click time, so it is whichever one the view holds then.
 */
package com.quavador.aicover.ui;

import android.view.View;

class ClearButtonClickListener implements View.OnClickListener {

    final ResultView resultView;

    ClearButtonClickListener(ResultView resultView) {
        this.resultView = resultView;
    }

    @Override
    public void onClick(View v) {
        // Every click is forwarded as a close click. Without a listener, the click is dropped.
        if(resultView.resultListener != null) {
            resultView.resultListener.onCloseClick(v);
        }
    }
}
