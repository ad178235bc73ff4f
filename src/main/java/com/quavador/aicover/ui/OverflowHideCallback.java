package com.quavador.aicover.ui;

import android.graphics.Color;
import android.view.View;

class OverflowHideCallback implements OnDoneCallback {
    final OverflowTouchListener touchListener;

    OverflowHideCallback(OverflowTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onDone() {
        // Runs after the chosen item's fade-out animation. It undoes the tools visibility and dim
        // background set on press.
        touchListener.overflowView.toolsLayout.setVisibility(View.GONE);
        touchListener.overflowView.rootView.setBackgroundColor(Color.TRANSPARENT);
    }
}
