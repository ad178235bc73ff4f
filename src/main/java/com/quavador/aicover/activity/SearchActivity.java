/*
 * Hosts the voice search screen. On the device's first run it opens the guide page and finishes;
 * otherwise it builds a HomeContainerView in ASRSearch mode and uses it as the whole content. Back
 * presses go to that view first, and only presses it does not handle count toward a two-press
 * exit. The lifecycle callbacks cancel or start recognition through EngineManager and the view,
 * and open or close the EventLog session.
 */
package com.quavador.aicover.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.quavador.aicover.R;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.ui.HomeContainerView;
import com.quavador.aicover.ui.ViewType;

public class SearchActivity extends Activity {
	private HomeContainerView searchView; // search main view
	/**
	 * Set by the first back press the view does not handle; while it is true, the next such press
	 * finishes the activity.
	 */
	boolean exitPending = false;
	private Handler handler = new Handler();

	@Override
	public void onBackPressed() {
		// searchView stays null on the first-run path, so back presses do nothing there.
		if (searchView != null) {
			if (!searchView.handleBack()) { // back not handled by the search view
				if (exitPending) {
					finish();
				} else {
					exitPending = true;
					Toast.makeText(this, R.string.double_back_exit_tips, Toast.LENGTH_SHORT).show();
					// SearchResetRunnable receives this activity and runs on the main-thread
					// handler 3000 ms later.
					handler.postDelayed(new SearchResetRunnable(this), 3000);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventLog.initAnalytics(getApplicationContext());
		if (AicoverPreferences.getInstance(this).isFirstRunForDevice()) {
			startActivity(GuidePageActivity.createIntent(this, "guide_action_cover"));
			finish();
		} else {
			searchView = new HomeContainerView(this, ViewType.ASRSearch);
			searchView.setOnSlideListener(new SearchGestureListener(this));
			setContentView(searchView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// pause asr
		EngineManager.getInstance(this).cancelAsr();
		super.onPause();
		if (searchView != null) {
			searchView.onStop();
		}
		EventLog.stopSession();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (searchView != null) {
			searchView.onStartAsr();
			searchView.onPause();
		}
		EventLog.startSession();
		EventLog.logEvent(this, "desktop_start_search", "none");
	}

	@Override
	protected void onStop() {
		// resume asr
		if (searchView != null) {
			// On stop, ASR is started again only when the view reports that touch is not locked.
			if (!searchView.isTouchLocked()) {
				searchView.onStartAsr();
			}
		}
		super.onStop();
	}
}
