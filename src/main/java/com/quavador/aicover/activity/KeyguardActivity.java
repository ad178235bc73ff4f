package com.quavador.aicover.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.monitor.CallStateListener;
import com.quavador.aicover.monitor.PhoneStateReceiver;
import com.quavador.aicover.ui.HomeContainerView;
import com.quavador.aicover.ui.OnPanelListener;

/**
 * The cover as an activity over the keyguard, used by CoverWindowManager when no overlay window
 * may be added. A completed slide, an opened app or a ringing call finishes it, and screen-off
 * returns it to its home page.
 */
public class KeyguardActivity extends Activity implements OnPanelListener, CallStateListener {
	private HomeContainerView coverView;
	private BroadcastReceiver screenOffReceiver;
	private BroadcastReceiver phoneStateReceiver;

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
		screenOffReceiver = new KeyguardScreenOffReceiver(coverView);
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		phoneStateReceiver = new PhoneStateReceiver(this);
		registerReceiver(phoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		unregisterReceiver(phoneStateReceiver);
		super.onDestroy();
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

	@Override
	public void onCallRinging() {
		finish();
	}

	@Override
	public void onCallOffhook() {
	}

	@Override
	public void onCallIdle() {
	}
}
