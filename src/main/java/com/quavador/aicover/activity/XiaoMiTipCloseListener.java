/*
 * Click listener for the OK button that closes the tip activity.
 */
package com.quavador.aicover.activity;

import android.view.View;

class XiaoMiTipCloseListener implements View.OnClickListener {

    final XiaoMiTipActivity activity;

    XiaoMiTipCloseListener(XiaoMiTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
