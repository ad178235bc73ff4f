/*
 * Guide panel with three rows, for keyguard, trust and suspend-window settings. Each row is wired
 * in onFinishInflate to its own listener. The keyguard row goes through openXiaoMiTip rather than
 * openKeyguardSetting. initGuide does nothing.
 */
package com.quavador.aicover.ui.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quavador.aicover.R;

public class XiaoMiGuideView extends BaseGuideView {
    private View trustSettingView;
    private View suspendWindowSettingView;

	private View keyguardSettingView;

	public XiaoMiGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XiaoMiGuideView(Context context) {
        super(context);
    }

    @Override
    public void initGuide() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All three ids must be in the inflated layout, since each result is used without a null
        // check.
        keyguardSettingView = findViewById(R.id.guide_keyguard_setting_layout);
		keyguardSettingView.setOnClickListener(new XiaoMiKeyguardClickListener(this));

        trustSettingView = findViewById(R.id.guide_trust_setting_layout);
        trustSettingView.setOnClickListener(new XiaoMiTrustClickListener(this));

        suspendWindowSettingView = findViewById(R.id.guide_suspend_window_setting_layout);
        suspendWindowSettingView.setOnClickListener(new XiaoMiSuspendClickListener(this));
    }
}
