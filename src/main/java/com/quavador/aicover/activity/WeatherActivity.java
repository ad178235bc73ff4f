/*
 * Shows cached weather from AicoverPreferences and lets the user refresh it, switch auto location,
 * or pick a city through CityActivity. showWeather fills either the content panel or the empty
 * panel. requestUpdate checks the network and the stored location, spins the icon of the panel in
 * view, and calls WeatherUtils.requestWeather. Results arrive through WeatherUpdateReceiver, which
 * is registered for com.quavador.updateWeather only between onResume and onPause. onStop stops the
 * spinners and restores the empty panel's text.
 */
package com.quavador.aicover.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.config2.LocationHelper;
import com.quavador.aicover.config2.WallpaperHolder;
import com.quavador.aicover.config2.WeatherLocationListener;
import com.quavador.aicover.config2.WeatherUtils;
import com.quavador.aicover.model.ForecastWeatherInfo;
import com.quavador.aicover.model.LocationInfo;
import com.quavador.aicover.model.WeatherInfo;
import com.quavador.aicover.ui.FaceMessageToast;
import com.quavador.aicover.ui.TextSwitchView;
import com.quavador.util.Logger;
import com.quavador.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Weather settings
 */
public class WeatherActivity extends Activity implements View.OnClickListener {
	private static final String weatherLogTag = WeatherActivity.class.getSimpleName();
	private View contentLayout;

	private TextView locationView;
	private TextView aqiView;
	private TextView temperatureView;
	private TextView temperatureRangeView;

	private View updateLayout;
	private ImageView updateImageView;
	private TextView updateTimeView;

	private View emptyLayout;
	private ImageView emptyUpdateImageView;
	private TextView emptyUpdateView;

	private TextSwitchView autoLocationSwitch;
	private View manualLocationLayout;
	private TextView manualLocationView;

	private ImageView wallpaperImageView;

	private Animation rotateAnimation;

	/**
	 * Created once with the activity, then registered in each onResume and unregistered in the
	 * matching onPause; unregisterReceiver throws if no registration is active.
	 */
	private BroadcastReceiver updateReceiver = new WeatherUpdateReceiver(this);
	/**
	 * Holds the last value passed to showWeather; null means the empty panel is showing, and
	 * onActivityResult uses this to choose which spinner to animate.
	 */
	private WeatherInfo weatherInfo;

	/**
	 * Stops both spinners and restores the empty panel's idle text.
	 */
	final void resetUpdateViews() {
		updateImageView.setAnimation(null);
		emptyUpdateImageView.setAnimation(null);
		emptyUpdateView.setText(getResources().getString(R.string.weather_empty_update));
	}

	/**
	 * With null info, the content panel is hidden and the empty panel is shown and made clickable
	 * to refresh; the auto-location switch is set in both cases.
	 */
	final void showWeather(WeatherInfo info, boolean autoLocation) {
		this.weatherInfo = info;
		if (info != null) {
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			locationView.setText(info.getCity());
			if (TextUtils.isEmpty(info.getPm25())) {
				// INVISIBLE rather than GONE keeps the AQI row's space, so the layout does not
				// shift.
				aqiView.setVisibility(View.INVISIBLE);
			} else {
				aqiView.setVisibility(View.VISIBLE);
				aqiView.setText(String.format(getResources().getString(R.string.api_format), info.getPm25()));
			}
			temperatureView.setText(String.format(getResources().getString(R.string.temperature_degree),
					info.getTemperature()));
			// The manual-city label comes from the stored location, not from info, and changes
			// only when a non-empty city is stored.
			LocationInfo lInfo = AicoverPreferences.getInstance(this).getLocation();
			if (lInfo != null) {
				String loc = lInfo.getCity();
				if (!TextUtils.isEmpty(loc)) {
					manualLocationView.setText(loc);
				}
			}
			// The first forecast entry supplies today's low and high, so the forecast list needs
			// at least one entry.
			ForecastWeatherInfo forecastWeatherInfo = (ForecastWeatherInfo) info.getForecastWeatherInfos().get(0);
			// A record less than one hour old (3,600,000 ms) shows its time as HH:mm. For example,
			// a record at 09:05 read at 09:50 shows "09:05", while from 10:05 on the generic empty
			// text appears.
			if (System.currentTimeMillis() - info.getRecordTime() < 60 * 60 * 1000) {
				SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
				String formatDateTime = df.format(new Date(info.getRecordTime()));
				updateTimeView.setText(String.format(getResources().getString(R.string.weather_update_format),
						formatDateTime));
			} else {
				updateTimeView.setText(getResources().getString(R.string.weather_empty_update));
			}
			temperatureRangeView.setText(String.format(getResources().getString(R.string.temperature_range),
					forecastWeatherInfo.getLowTemperature(), forecastWeatherInfo.getHighTemperature()));
		} else {
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyLayout.setOnClickListener(new WeatherRefreshListener(this));
		}
		autoLocationSwitch.setChecked(autoLocation);
	}

	/**
	 * updatePart true spins the small icon in the content panel; false sets the "updating" text
	 * and spins the empty panel's icon. With no network or no stored location a toast is shown and
	 * nothing starts.
	 */
	final void requestUpdate(boolean updatePart) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			new FaceMessageToast(this).showResId(this, R.string.network_error, R.drawable.bugeili, null);
			return;
		}
		LocationInfo location = AicoverPreferences.getInstance(this).getLocation();
		Logger.log(weatherLogTag, "locationInfo:" + location);
		if (location == null) {
			new FaceMessageToast(this).showResId(this, R.string.weather_update_no_location, R.drawable.bugeili, null);
			return;
		}
		if (updatePart) {
			updateImageView.startAnimation(rotateAnimation);
		} else {
			emptyUpdateView.setText(getResources().getString(R.string.weather_updating));
			emptyUpdateImageView.startAnimation(rotateAnimation);
		}
		WeatherUtils.requestWeather(this, AicoverPreferences.getInstance(this).getLocation());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK, including backing out of CityActivity, changes nothing; the
		// request code is not checked.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String areaName = bundle.getString("city_name");
			String areaCode = bundle.getString("city_code");
			Logger.log(weatherLogTag, "name:" + areaName + ",id:" + areaCode);
			manualLocationView.setText(areaName);
			LocationInfo location = new LocationInfo();
			location.setCity(areaName);
			location.setAreaId(areaCode);
			// The chosen city is stored and auto location turned off before the request, so the
			// update uses this city.
			AicoverPreferences.getInstance(this).setLocation(location);
			AicoverPreferences.getInstance(this).setUpdateWeatherByAutoLocation(false);
			// The content spinner runs if weather is already shown, otherwise the empty-panel
			// spinner.
			requestUpdate(weatherInfo != null);
			autoLocationSwitch.setChecked(false);
			EventLog.logEvent(this, "setting_weather_nonauto_location", "none");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weather_update_layout:
			requestUpdate(true);
			break;
		case R.id.weather_auto_location_switch_view:
			// The toggle follows the stored flag. Turning it on installs WeatherLocationListener
			// and then starts LocationHelper; turning it off only clears the flag and the switch,
			// and does not stop the helper.
			if (AicoverPreferences.getInstance(this).isUpdateWeatherByAutoLocation()) {
				AicoverPreferences.getInstance(this).setUpdateWeatherByAutoLocation(false);
				autoLocationSwitch.setChecked(false);
				EventLog.logEvent(this, "setting_weather_auto_location_off", "none");
			} else {
				AicoverPreferences.getInstance(this).setUpdateWeatherByAutoLocation(true);
				autoLocationSwitch.setChecked(true);
				LocationHelper.getInstance(getApplicationContext())
						.setCallback(new WeatherLocationListener(this));
				LocationHelper.getInstance(getApplicationContext()).start();
				EventLog.logEvent(this, "setting_weather_auto_location_on", "none");
			}
			break;
		case R.id.weather_manual_location_layout:
			Intent intent = new Intent(this, CityActivity.class);
			// Uses request code 0; the picked city comes back through onActivityResult.
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_weather);
		contentLayout = findViewById(R.id.weather_content_layout);
		locationView = (TextView) findViewById(R.id.weather_location_textview);
		aqiView = (TextView) findViewById(R.id.weather_aqi_textview);
		temperatureView = (TextView) findViewById(R.id.weather_current_temperature_textview);
		temperatureRangeView = (TextView) findViewById(R.id.weather_temperature_range_textview);
		updateLayout = findViewById(R.id.weather_update_layout);
		updateImageView = (ImageView) findViewById(R.id.weather_update_imageview);
		updateTimeView = (TextView) findViewById(R.id.weather_update_time_textview);
		emptyLayout = findViewById(R.id.weather_empty_layout);
		emptyUpdateImageView = (ImageView) findViewById(R.id.weather_empty_update_imageview);
		emptyUpdateView = (TextView) findViewById(R.id.weather_empty_update_textview);
		autoLocationSwitch = (TextSwitchView) findViewById(R.id.weather_auto_location_switch_view);
		manualLocationLayout = findViewById(R.id.weather_manual_location_layout);
		manualLocationView = (TextView) findViewById(R.id.weather_manual_location_textview);
		wallpaperImageView = (ImageView) findViewById(R.id.wallpaper_background_imageview);

		updateLayout.setOnClickListener(this);
		autoLocationSwitch.setOnClickListener(this);
		manualLocationLayout.setOnClickListener(this);

		// A single animation instance is shared by both spinners.
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.update_rotate);

		// The cached weather may be null, and in that case the empty panel is shown.
		WeatherInfo weatherInfoSP = AicoverPreferences.getInstance(getApplicationContext()).getWeather();
		showWeather(weatherInfoSP,
				AicoverPreferences.getInstance(this).isUpdateWeatherByAutoLocation());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.log(weatherLogTag, "onNewIntent");
		// Replacing the intent makes the next onResume read update_immediately from the newest
		// launch.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(updateReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quavador.updateWeather");
		// The receiver is registered before any request is made below, so a broadcast sent by that
		// request is received.
		registerReceiver(updateReceiver, filter);

		Intent intent = getIntent();
		boolean updateImmediately = intent.getBooleanExtra("update_immediately", false);
		Logger.log(weatherLogTag, "updateImmediately:" + updateImmediately);
		// Runs on every resume while the intent carries the extra, and always uses the empty-panel
		// spinner, even when content is shown.
		if (updateImmediately) {
			requestUpdate(false);
		}

		super.onResume();
		WallpaperHolder.getInstance(this).showWallpaper(wallpaperImageView);
	}

	@Override
	protected void onStop() {
		// Clears any running spinner so it is not left going after a request started on this
		// screen.
		resetUpdateViews();
		super.onStop();
	}

}
