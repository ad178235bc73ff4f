/*
 * Shows the settings screen. On the device's first run it opens the guide and finishes without
 * inflating the layout. Otherwise it inflates the layout, looks up the rows, sends every click to
 * one onClick, and runs LocationHelper from onCreate to onDestroy. The lock and voice switches
 * mirror AicoverPreferences: onResume copies the stored values into the switches without logging,
 * and a click flips both the preference and the switch. The other rows open sub-screens or run an
 * upgrade check, and most of them log an EventLog event.
 */
package com.quavador.aicover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavador.aicover.R;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.config2.KeyguardHelper;
import com.quavador.aicover.config2.LocationHelper;
import com.quavador.aicover.config2.WallpaperHolder;
import com.quavador.aicover.ui.FaceMessageToast;
import com.quavador.aicover.ui.TextSwitchView;
import com.quavador.aicover.upgrade.UpgradeChecker;
import com.quavador.util.NetworkUtil;

public class SettingActivity extends Activity implements View.OnClickListener {
	private TextSwitchView lockSwitchView;
	private View weatherLayout;
	private TextSwitchView voicePlaySwitchView;
	private View overflowLayout;
	private View wallpaperLayout;
	private View lockPasswordLayout;
	private View updateLayout;
	private View feedbackLayout;
	private View aboutusLayout;
	private ImageView wallpaperImageView;

	/**
	 * Must run after initViews, because every field used here is null until it has been looked up.
	 */
	private void bindClickListeners() {
		lockSwitchView.setOnClickListener(this);
		weatherLayout.setOnClickListener(this);
		voicePlaySwitchView.setOnClickListener(this);
		overflowLayout.setOnClickListener(this);
		wallpaperLayout.setOnClickListener(this);
		lockPasswordLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		aboutusLayout.setOnClickListener(this);
	}

	/**
	 * Each id must exist in activity_setting; otherwise its field stays null and
	 * bindClickListeners throws.
	 */
	private void initViews() {
		lockSwitchView = (TextSwitchView) findViewById(R.id.setting_lock_switch_view);
		weatherLayout = findViewById(R.id.setting_weather_switch_layout);
		voicePlaySwitchView = (TextSwitchView) findViewById(R.id.setting_voice_play_switch_view);
		overflowLayout = findViewById(R.id.setting_overflow_layout);
		wallpaperLayout = findViewById(R.id.setting_wallpaper_layout);
		lockPasswordLayout = findViewById(R.id.setting_lock_password_layout);
		updateLayout = findViewById(R.id.setting_update_layout);
		feedbackLayout = findViewById(R.id.setting_feedback_layout);
		aboutusLayout = findViewById(R.id.setting_aboutus_layout);
		wallpaperImageView = (ImageView) findViewById(R.id.wallpaper_background_imageview);
	}

	/**
	 * Convenience form that always logs the change.
	 */
	private void setLockSwitch(boolean on) {
		setLockSwitch(on, true);
	}

	/**
	 * With event false only the checked state changes; onResume uses this so that syncing from
	 * preferences is not logged as a user toggle.
	 */
	private void setLockSwitch(boolean on, boolean event) {
		lockSwitchView.setChecked(on);
		if (event) {
			EventLog.logEvent(this, on ? "setting_bingo_lockscreen_on" : "setting_bingo_lockscreen_off", "none");
		}
	}

	/**
	 * This also passes true, but the two-argument form ignores the flag; TTS events are logged in
	 * onClick instead.
	 */
	private void setVoicePlaySwitch(boolean on) {
		setVoicePlaySwitch(on, true);
	}

	/**
	 * Only the switch's checked state is set here; the stored preference is written by the caller.
	 */
	private void setVoicePlaySwitch(boolean on, boolean event) {
		voicePlaySwitchView.setChecked(on);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition is overridden after super has begun finishing: R.anim.empty for the
		// screen that appears and translate_exit for this one.
		overridePendingTransition(R.anim.empty, R.anim.translate_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_lock_switch_view: // lock
			// The branch follows the stored flag, not the switch's own state: when enabled, it
			// turns off and calls enableKeyguard; when disabled, it turns on and calls
			// disableKeyguard.
			if (AicoverPreferences.getInstance(this).isAicoverEnabled()) {
				setLockSwitch(false);
				AicoverPreferences.getInstance(this).setAicoverEnabled(false);
				KeyguardHelper.getInstance(this).enableKeyguard();
			} else {
				setLockSwitch(true);
				AicoverPreferences.getInstance(this).setAicoverEnabled(true);
				KeyguardHelper.getInstance(this).disableKeyguard();
			}
			break;
		case R.id.setting_weather_switch_layout: // weather
			startActivity(new Intent(this, WeatherActivity.class));
			break;
		case R.id.setting_voice_play_switch_view: // voice tts
			if (AicoverPreferences.getInstance(this).isTtsEnabled()) {
				setVoicePlaySwitch(false);
				AicoverPreferences.getInstance(this).setTtsEnabled(false);
				EventLog.logEvent(this, "setting_ttsbroadcast_off", "none");
			} else {
				setVoicePlaySwitch(true);
				AicoverPreferences.getInstance(this).setTtsEnabled(true);
				EventLog.logEvent(this, "setting_ttsbroadcast_on", "none");
			}
			break;
		case R.id.setting_overflow_layout: // overflow
			startActivity(new Intent(this, OverflowActivity.class));
			EventLog.logEvent(this, "setting_fast_tool_click", "none");
			break;
		case R.id.setting_wallpaper_layout: // wallpapers
			startActivity(new Intent(this, LockScreenWallpaperActivity.class));
			EventLog.logEvent(this, "setting_skin_click", "none");
			break;
		case R.id.setting_lock_password_layout: // lock password
			startActivity(new Intent(this, LockPasswordActivity.class));
			break;
		case R.id.setting_update_layout: // upgrade
			// With no network a face toast is shown and the method returns before any checker is
			// created, so no event is logged.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				new FaceMessageToast(this).showResId(this, R.string.network_error, R.drawable.bugeili, null);
				return;
			}
			UpgradeChecker checker = new UpgradeChecker(this);
			// Interactive mode is set before checkUpgrade starts, because this check was requested
			// from the screen.
			checker.setInteractive(true);
			checker.checkUpgrade();
			EventLog.logEvent(this, "setting_check_version_click", "none");
			break;
		case R.id.setting_feedback_layout: // feedback
			startActivity(new Intent(this, FeedbackActivity.class));
			EventLog.logEvent(this, "setting_feedback_click", "none");
			break;
		case R.id.setting_aboutus_layout: // aboutus
			startActivity(new Intent(this, AboutusActivity.class));
			EventLog.logEvent(this, "setting_aboutus_cklick", "none");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventLog.initAnalytics(getApplicationContext());
		// Calling finish inside onCreate skips onResume, so the view fields that stay null are
		// never touched there; onDestroy still runs and calls LocationHelper.stop.
		if (AicoverPreferences.getInstance(getApplicationContext()).isFirstRunForDevice()) {
			startActivity(GuidePageActivity.createIntent(this, "guide_action_setting_and_cover"));
			finish();
		} else {
			setContentView(R.layout.activity_setting);
			// init views
			initViews();
			// bind listeners for views
			bindClickListeners();
			// Location updates start here and stop in onDestroy, so they run for the activity's
			// whole life, not only while it is visible.
			LocationHelper.getInstance(getApplicationContext()).start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocationHelper.getInstance(getApplicationContext()).stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventLog.stopSession();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both switches are refreshed from preferences on every resume, with logging off, so
		// values changed elsewhere appear on return.
		setLockSwitch(AicoverPreferences.getInstance(this).isAicoverEnabled(), false);
		setVoicePlaySwitch(AicoverPreferences.getInstance(this).isTtsEnabled(), false);
		EventLog.startSession();
		// The wallpaper is drawn again on each resume, so returning from a sub-screen shows
		// whatever wallpaper is current.
		WallpaperHolder.getInstance(this).showWallpaper(wallpaperImageView);
	}

}
