/*
 * Click handler shared by an NBestView's three result views. When a select listener exists and at
 * least two results are cached, it clears every result's style and highlights the clicked view. It
 * then gives the listener that view, the view's cachedText and the result at the matching index: 0
 * for the first view, 1 for the second, 2 for the third.
 */
package com.quavador.aicover.ui;

import android.view.View;

import com.quavador.aicover.R;

class NBestClickListener implements View.OnClickListener {

    final NBestView nBestView;

    NBestClickListener(NBestView nBestView) {
        this.nBestView = nBestView;
    }

    @Override
    public void onClick(View v) {
        if (nBestView.itemClickListener != null) {
            // With exactly two results, the first two checks pass but the size > 2 check later
            // ignores the selection of the third view. The style reset and highlight still run
            // first.
            if (nBestView.nbestResults != null && nBestView.nbestResults.size() > 1) {
                // Resetting before highlighting leaves only the clicked view drawn as selected.
                nBestView.resetResultStyles();
                v.setBackgroundResource(R.drawable.speech_nbest_first_selector);
                // Views are matched by identity, not by content.
                if (nBestView.firstResultView == v) {
                    nBestView.firstResultView.setTextColor(nBestView.getContext().getResources().getColor(R.color.white));
                    nBestView.itemClickListener.onItemSelected(nBestView.firstResultView, nBestView.cachedText, nBestView.nbestResults.get(0));
                } else if (nBestView.secondResultView == v) {
                    if (nBestView.nbestResults.size() > 1) {
                        nBestView.secondResultView.setTextColor(nBestView.getContext().getResources().getColor(R.color.white));
                        nBestView.itemClickListener.onItemSelected(nBestView.secondResultView, nBestView.cachedText, nBestView.nbestResults.get(1));
                    }
                } else if (nBestView.thirdResultView == v) {
                    if (nBestView.nbestResults.size() > 2) {
                        nBestView.thirdResultView.setTextColor(nBestView.getContext().getResources().getColor(R.color.white));
                        nBestView.itemClickListener.onItemSelected(nBestView.thirdResultView, nBestView.cachedText, nBestView.nbestResults.get(2));
                    }
                }
            }
        }
    }
}
