/*
 * Forwards a click on the back container to the title bar's onBackClicked, which decides what the
 * click does.
 */
package com.quavador.aicover.ui.common;

import android.view.View;

class TitleBarBackListener implements View.OnClickListener {
    final TitleBarView titleBar;
    
    TitleBarBackListener(TitleBarView titleBar) {
        this.titleBar = titleBar;
    }
    
    @Override
    public void onClick(View v) {
        titleBar.onBackClicked(v);
    }
    
}
