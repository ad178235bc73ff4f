/*
 * Handles the click on the guide splash page. On devices whose manufacturer is MEIZU, compared
 * without case, the guide ends at once. On other devices the splash is hidden and the pager and
 * start button are shown.
 */
package com.quavador.aicover.activity;

import android.os.Build;
import android.view.View;

class GuidePageClickListener implements View.OnClickListener {

    final GuidePageActivity activity;

    GuidePageClickListener(GuidePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (Build.MANUFACTURER.equalsIgnoreCase("MEIZU")) {
            activity.finishGuide();
        } else {
            activity.splashView.setVisibility(View.GONE);
            activity.viewPager.setVisibility(View.VISIBLE);
            activity.startButton.setVisibility(View.VISIBLE);
        }
    }
}
