package com.quavador.aicover.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.ui.HomeContainerView;
import com.quavador.aicover.ui.OnPanelListener;

/**
 * The cover as an activity over the keyguard, used by CoverWindowManager when no overlay window
 * may be added. A completed slide or an opened app finishes it.
 */
public class KeyguardActivity extends Activity implements OnPanelListener {
	private HomeContainerView coverView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_FULLSCREEN);
		coverView = new HomeContainerView(this);
		coverView.setOnSlideListener(new KeyguardGestureListener(this));
		coverView.setOnOpenAppListener(this);
		setContentView(coverView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// HomeContainerView.onPause shows the wallpaper and attaches the ASR listeners.
		coverView.onPause();
	}

	@Override
	protected void onPause() {
		EngineManager.getInstance(this).cancelAsr();
		super.onPause();
		coverView.onStop();
	}

	@Override
	public void onBackPressed() {
		// The cover stays until it is slid away; back only leaves an inner page.
		coverView.handleBack();
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void onHide() {
		finish();
	}
}
