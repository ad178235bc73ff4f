/*
 * Guide panel with one keyguard-setting row whose tap goes, through HuaWeiEmoClickListener, to the
 * shared openKeyguardSetting. initGuide does nothing.
 */
package com.quavador.aicover.ui.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quavador.aicover.R;

public class HuaWeiEmoGuideView extends BaseGuideView {
    private View keyguardSettingView;

    public HuaWeiEmoGuideView(Context context) {
        super(context);
    }

    public HuaWeiEmoGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initGuide() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain this id, since the result is used without a null check.
        keyguardSettingView = findViewById(R.id.guide_keyguard_setting_layout);
        keyguardSettingView.setOnClickListener(new HuaWeiEmoClickListener(this));
    }

}
