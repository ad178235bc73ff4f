/*
 * Splash panel whose start button text, setting tip and click action are chosen by
 * configureStartButton. The views are bound in onFinishInflate, so configureStartButton must only
 * be called after inflation.
 */
package com.quavador.aicover.ui.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavador.aicover.R;

public class SplashView extends RelativeLayout {

	private TextView startButton;
	private View settingTipView;

	public SplashView(Context context) {
		super(context);
	}

	public SplashView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		startButton = (TextView) findViewById(R.id.splash_view_start_view);
		settingTipView = findViewById(R.id.splash_view_start_setting_tip_view);
	}

	public void configureStartButton(OnClickListener clickListener, boolean to3rdPartKeyguard) {
		// False hides the tip and shows the try text. True shows the tip and the setting text. The
		// listener is attached in both cases and replaces any earlier one.
		if (!to3rdPartKeyguard) {
			settingTipView.setVisibility(View.GONE);
			startButton.setText(R.string.splash_view_start_try_button_text);
		} else {
			settingTipView.setVisibility(View.VISIBLE);
			startButton.setText(R.string.splash_view_start_setting_button_text);
		}
		startButton.setOnClickListener(clickListener);
	}
}
