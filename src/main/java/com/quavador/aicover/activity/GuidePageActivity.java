package com.quavador.aicover.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavador.aicover.R;
import com.quavador.aicover.adapter.ViewPagerAdapter;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.ui.guide.SplashView;
import com.quavador.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: a splash screen, then the page that shows how to turn off the system lock on
 * this maker's phones. Its action says where the guide came from: "guide_action_cover" (the
 * desktop search) or "guide_action_setting_and_cover" (the settings).
 */
public class GuidePageActivity extends Activity {

	View splashView;
	ViewPager viewPager;
	View startButton;

	public static Intent createIntent(Context context, String action) {
		Intent intent = new Intent(context, GuidePageActivity.class);
		intent.setAction(action);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_page);
		splashView = findViewById(R.id.guide_splash_view);
		viewPager = (ViewPager) findViewById(R.id.guide_view_pager);
		startButton = findViewById(R.id.guide_start_button);

		List<View> pages = new ArrayList<View>();
		pages.add(getLayoutInflater().inflate(guideLayout(), viewPager, false));
		viewPager.setAdapter(new ViewPagerAdapter(pages));

		// From the settings the guide sets up the cover as the lock screen; from the search it
		// just lets the user try it.
		((SplashView) splashView).configureStartButton(new GuidePageClickListener(this),
				"guide_action_setting_and_cover".equals(getIntent().getAction()));
		startButton.setOnClickListener(new GuidePageSkipListener(this));
	}

	/** The guide page for this maker's lock screen settings. */
	private int guideLayout() {
		String maker = Build.MANUFACTURER;
		if (DeviceUtil.isMiui()) {
			return R.layout.guide_xiaomi_view;
		} else if ("HUAWEI".equalsIgnoreCase(maker)) {
			return Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("EMUI")
					? R.layout.guide_huawei_emo_view : R.layout.guide_huawei_general_view;
		} else if ("LENOVO".equalsIgnoreCase(maker)) {
			return R.layout.guide_lenovo_view;
		}
		return R.layout.guide_keyguard_view;
	}

	/** Ends the first run and opens the screen the guide was started for. */
	void finishGuide() {
		AicoverPreferences.getInstance(getApplicationContext()).setFirstRunForDevice(false);
		if ("guide_action_cover".equals(getIntent().getAction())) {
			startActivity(new Intent(this, SearchActivity.class));
		} else {
			startActivity(new Intent(this, SettingActivity.class));
		}
		finish();
	}
}
