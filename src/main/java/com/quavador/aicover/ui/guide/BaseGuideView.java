/*
 * Base for guide panels. After inflation it builds a slide-in animation and then calls the
 * subclass's initGuide. Its two actions open system settings and then launch a tip activity over
 * them. Subclasses override onFinishInflate, call super first so the animation exists, and then
 * bind their click targets.
 */
package com.quavador.aicover.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.quavador.aicover.activity.GeneralTipActivity;
import com.quavador.aicover.activity.NoKeyguardPermissonTipActivity;
import com.quavador.aicover.activity.XiaoMiTipActivity;
import com.quavador.aicover.config2.EventLog;
import com.quavador.util.DeviceUtil;

public abstract class BaseGuideView extends RelativeLayout {
	/**
	 * Slides in from two of its own widths to the right over 320 ms and keeps its end position. It
	 * is built here, and none of the subclasses shown start it.
	 */
	protected Animation slideAnimation;

	public BaseGuideView(Context context) {
		super(context);
	}

	public BaseGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void initGuide();

    /**
     * Opens the lock screen settings with the tip over them, or the main settings with the tip
     * that the setting cannot be completed, and logs the click.
     */
    public void openKeyguardSetting() {
        // The result chooses the tip: the general tip when the settings opened, otherwise the one
        // saying the setting cannot be done.
        boolean opened = DeviceUtil.openKeyguardSettings(getContext());
        getContext().startActivity(new Intent(getContext(),
                opened ? GeneralTipActivity.class : NoKeyguardPermissonTipActivity.class));
        // Logged after the tip is started, whichever tip it was.
        EventLog.logEvent(getContext(),
                "guide_shutdownsyslock_click", "none");
    }

    public void openXiaoMiTip() {
        // The result is ignored; the tip activity is launched either way, and no event is logged
        // here.
        DeviceUtil.openXiaoMiKeyguardSettings(getContext());
        Intent intent = new Intent(getContext(), XiaoMiTipActivity.class);
        getContext().startActivity(intent);
    }
    
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideAnimation.setDuration(320);
		slideAnimation.setFillAfter(true);
		
		// Runs last, so subclasses can use slideAnimation inside initGuide.
		initGuide();
	}
}
