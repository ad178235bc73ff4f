/*
 * Panel listener that closes the cover window through hideCover when the panel asks to hide, and
 * that always reports itself as active.
 */
package com.quavador.aicover.g;

import com.quavador.aicover.ui.OnPanelListener;

class OpenAppListener implements OnPanelListener {
    final CoverWindowManager coverWindow;

    OpenAppListener(CoverWindowManager cwm) {
        this.coverWindow = cwm;
    }

    @Override
    public void onHide() {
        this.coverWindow.hideCover();
    }

    @Override
    public boolean isActive() {
        return true;
    }

}
