/*
 * Runnable that may reveal an OverflowActionView's divider. The visible item count it checks is
 * the one at run time, not the one when the task was posted.
 */
package com.quavador.aicover.ui;

import android.view.View;

class DividerShowTask implements Runnable {
    final OverflowActionView overflowView;

    DividerShowTask(OverflowActionView view) {
        overflowView = view;
    }

    public void run() {
        // The divider is only shown with more than one visible item. Otherwise its visibility is
        // left unchanged.
        if (overflowView.visibleItems.size() > 1) {
            overflowView.dividerView.setVisibility(View.VISIBLE);
        }
    }
}
