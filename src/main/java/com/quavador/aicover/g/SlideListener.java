/*
 * Slide listener for the cover. A completed slide logs a slide_unlock event with the window's
 * context and then closes the cover through hideCover. Sliding is allowed from any touch position.
 */
package com.quavador.aicover.g;

import android.view.View;

import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.ui.OnSlideListener;

class SlideListener implements OnSlideListener {
    final CoverWindowManager coverWindow;

    SlideListener(CoverWindowManager cwm) {
        this.coverWindow = cwm;
    }

    @Override
    public void onSlideComplete(View slideView) {
        EventLog.logEvent(this.coverWindow.context, "slide_unlock", "none");
        this.coverWindow.hideCover();
    }

    @Override
    public boolean shouldSlide(float x, float y) {
        return true;
    }

}
