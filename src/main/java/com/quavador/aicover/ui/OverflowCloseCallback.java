/*
 * Runs after every overflow item fades out on a release with nothing selected, hiding the tools
 * and clearing the dim background set on press.
 */
package com.quavador.aicover.ui;

import android.graphics.Color;
import android.view.View;

class OverflowCloseCallback implements OnDoneCallback {
    final OverflowTouchListener touchListener;

    OverflowCloseCallback(OverflowTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onDone() {
        touchListener.overflowView.toolsLayout.setVisibility(View.GONE);
        touchListener.overflowView.rootView.setBackgroundColor(Color.TRANSPARENT);
    }
}
