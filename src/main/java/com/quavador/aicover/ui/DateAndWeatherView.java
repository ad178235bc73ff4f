/*
 * Header view that shows the clock, date, city, current weather and air quality. Two broadcast
 * receivers are registered on attach and unregistered on detach: one for minute ticks and clock or
 * time-zone changes, the other for the com.quavador.updateWeather action. updateWeather switches
 * between an update prompt, when no data is given, and the full weather display, and moves the
 * divider to match whether a city line is shown. Views are looked up in onFinishInflate, so every
 * update method depends on inflation having run first.
 */
package com.quavador.aicover.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.model.ForecastWeatherInfo;
import com.quavador.aicover.model.LocationInfo;
import com.quavador.aicover.model.WeatherInfo;
import com.quavador.util.DateTimeUtil;
import com.quavador.util.Logger;

public class DateAndWeatherView extends RelativeLayout {
	private static final String TAG = DateAndWeatherView.class.getSimpleName();

	/**
	 * Icons indexed by weather state id 0 to 31; the extra last entry serves id 53, giving 33
	 * entries in all.
	 */
	public static final int[] WEATHER_ICONS = { R.drawable.wea_00,
			R.drawable.wea_01, R.drawable.wea_02, R.drawable.wea_03,
			R.drawable.wea_04, R.drawable.wea_05, R.drawable.wea_06,
			R.drawable.wea_07, R.drawable.wea_08, R.drawable.wea_09,
			R.drawable.wea_10, R.drawable.wea_11, R.drawable.wea_12,
			R.drawable.wea_13, R.drawable.wea_14, R.drawable.wea_15,
			R.drawable.wea_16, R.drawable.wea_17, R.drawable.wea_18,
			R.drawable.wea_19, R.drawable.wea_20, R.drawable.wea_21,
			R.drawable.wea_22, R.drawable.wea_23, R.drawable.wea_24,
			R.drawable.wea_25, R.drawable.wea_26, R.drawable.wea_27,
			R.drawable.wea_28, R.drawable.wea_29, R.drawable.wea_30,
			R.drawable.wea_31,R.drawable.wea_53, };

	private TextView timeView;

	private TextView dateView;

	private TextView cityView;

	private View weatherUpdateLayout;

	private ImageView weatherIconView;

	private TextView currentWeatherView;

	private TextView todayWeatherView;

	private TextView aqiView;

	private View dividerView;

	OnIntentListener openActivityListener;

	private BroadcastReceiver weatherReceiver = new WeatherUpdateReceiver(this);


	private BroadcastReceiver timeReceiver = new DateRefreshReceiver(this);

	public DateAndWeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DateAndWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The parent argument is not used; only the context is passed on.
	 */
	public DateAndWeatherView(Context context, ViewGroup parent) {
		super(context);
	}

	/**
	 * Binds the children, applies the clock font from assets to the time text, and fills in date
	 * and time once so the view has text even before it is attached.
	 */
	private void bindViews() {
		this.timeView = ((TextView) findViewById(R.id.dw_time_textview));

		this.dateView = ((TextView) findViewById(R.id.dw_date_textview));

		this.cityView = ((TextView) findViewById(R.id.dw_city_textview));

		this.weatherUpdateLayout = findViewById(R.id.dw_weather_update_layout);

		this.weatherIconView = (ImageView) findViewById(R.id.dw_weather_icon_imageview);

		this.currentWeatherView = ((TextView) findViewById(R.id.dw_current_weather_textview));

		this.todayWeatherView = ((TextView) findViewById(R.id.dw_today_weather_textview));

		this.aqiView = ((TextView) findViewById(R.id.dw_aqi_textview));

		this.dividerView = findViewById(R.id.dw_divider_view);

		Typeface typeface = Typeface.createFromAsset(this.getContext()
				.getAssets(), "fonts/AndroidClock.ttf");

		this.timeView.setTypeface(typeface);

		this.weatherUpdateLayout.setOnClickListener(new WeatherClickListener(this));

		updateDateAndTime();
	}

	/**
	 * Maps an icon id to a drawable: 53 goes to the last entry, 0 to 31 index directly, and
	 * anything else, e.g. -1 or 40, falls back to entry 0.
	 */
	private void setWeatherIcon(ImageView iconView, int iconId) {
		if (iconId == 53) {
			iconView.setImageResource(WEATHER_ICONS[WEATHER_ICONS.length - 1]);
		} else if ((iconId >= 0) && (iconId <= 31)) {
			iconView.setImageResource(WEATHER_ICONS[iconId]);
		} else {
			iconView.setImageResource(WEATHER_ICONS[0]);
		}
	}

	/**
	 * Needs bindViews to have run; called from it and again on each attach.
	 */
	final void updateDateAndTime() {
		this.timeView.setText(DateTimeUtil.formatTime(getContext()));
		this.dateView.setText(DateTimeUtil.formatDate(getContext()));
	}

	/**
	 * TIME_TICK is delivered only to receivers registered at runtime, as here; each call must be
	 * matched by unregisterReceivers.
	 */
	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter("android.intent.action.TIME_TICK");
		intentFilter.addAction("android.intent.action.TIME_SET");
		intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
		getContext().registerReceiver(timeReceiver, intentFilter);

		IntentFilter weatherIntentFilter = new IntentFilter();
		weatherIntentFilter.addAction("com.quavador.updateWeather");
		getContext().registerReceiver(weatherReceiver, weatherIntentFilter);
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * this must pair with exactly one earlier registerReceivers call.
	 */
	private void unregisterReceivers() {
		getContext().unregisterReceiver(this.timeReceiver);
		getContext().unregisterReceiver(this.weatherReceiver);
	}

	public void updateWeather(WeatherInfo weatherInfo) {
		// Null means no data: the update prompt shows, the weather details are hidden, and the
		// city comes from the stored location instead.
		if (weatherInfo == null) {
			this.weatherUpdateLayout.setVisibility(View.VISIBLE);
			this.weatherIconView.setVisibility(View.GONE);
			this.currentWeatherView.setVisibility(View.GONE);
			this.todayWeatherView.setVisibility(View.GONE);
			this.aqiView.setVisibility(View.GONE);

			RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) this.dividerView
					.getLayoutParams();

			LocationInfo locationInfo = AicoverPreferences.getInstance(
					getContext()).getLocation();

			if (locationInfo != null) {
				String locationCity = locationInfo.getCity();

				// With a city line the divider's bottom is aligned to the time text, otherwise to
				// the date text; addRule with the same verb replaces the earlier anchor, so
				// repeated calls just move it.
				if (!TextUtils.isEmpty(locationCity)) {
					this.cityView.setVisibility(View.VISIBLE);
					this.cityView.setText(locationCity);
					dividerParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.dw_time_textview);
					this.dividerView.requestLayout();
				} else {
					this.cityView.setVisibility(View.GONE);
					dividerParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.dw_date_textview);
					this.dividerView.requestLayout();
				}
			} else {
				this.cityView.setVisibility(View.GONE);
				dividerParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.dw_date_textview);
				this.dividerView.requestLayout();
			}
		} else {
			// With data, every weather view, the city included, is shown before being filled; the
			// air-quality view may be hidden again below.
			this.weatherUpdateLayout.setVisibility(View.GONE);
			this.weatherIconView.setVisibility(View.VISIBLE);
			this.currentWeatherView.setVisibility(View.VISIBLE);
			this.todayWeatherView.setVisibility(View.VISIBLE);
			this.aqiView.setVisibility(View.VISIBLE);
			this.cityView.setVisibility(View.VISIBLE);

			if (weatherInfo != null) {
				Logger.debug(TAG, "weatherInfo:" + weatherInfo.toString());

				setWeatherIcon(this.weatherIconView,
						weatherInfo.getWeatherStateIconId());

				this.currentWeatherView.setText(String.format(getResources()
						.getString(R.string.temperature_degree), weatherInfo.getTemperature()));

				// Today's range comes from the first forecast entry, so the forecast list must
				// hold at least one item.
				ForecastWeatherInfo todayWeatherInfo = (ForecastWeatherInfo) weatherInfo.getForecastWeatherInfos().get(0);

				this.todayWeatherView.setText(String.format(getResources().getString(R.string.temperature_range), todayWeatherInfo.getLowTemperature(), todayWeatherInfo.getHighTemperature()));

				this.cityView.setText(weatherInfo.getCity());

				// Air-condition ids pair up into three labels (1-2, 3-4, 5-6); any other id, e.g.
				// 0 or 7, hides the air-quality view.
				switch (weatherInfo.getAirConditionIconId()) {
				case 1:
				case 2:
					this.aqiView.setText("优");
					break;
				case 3:
				case 4:
					this.aqiView.setText("良");
					break;
				case 5:
				case 6:
					this.aqiView.setText("差");
					break;
				default:
					this.aqiView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering before the refresh means a minute tick arriving right after the refresh is
		// still received.
		registerReceivers();
		updateDateAndTime();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Receivers are removed before the superclass detach runs, the reverse of the attach
		// order.
		unregisterReceivers();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	public void setOnOpenActivityListener(OnIntentListener openActivityListener) {
		this.openActivityListener = openActivityListener;
	}
}
