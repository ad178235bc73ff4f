package com.quavador.aicover.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.config.FeatureFlags;
import com.quavador.aicover.config2.ActivityUtils;
import com.quavador.aicover.config2.AppUploader;
import com.quavador.aicover.config2.ContactsUploader;
import com.quavador.aicover.config2.DeviceIdHelper;
import com.quavador.aicover.config2.KeyguardHelper;
import com.quavador.aicover.config2.LocationHelper;
import com.quavador.aicover.config2.LogUploadScheduler;
import com.quavador.aicover.config2.PushInfoScheduler;
import com.quavador.aicover.config2.WeatherLocationListener;
import com.quavador.aicover.config2.WeatherUtils;
import com.quavador.aicover.g.ScreenMonitor;
import com.quavador.aicover.grammar.LocalGrammarEngine;
import com.quavador.aicover.model.LocationInfo;
import com.quavador.aicover.ui.image.ImageLoaderUtil;
import com.quavador.util.Logger;
import com.quavador.util.ThreadPool;

import java.util.List;

/**
 * Keeps the cover alive: owns the ScreenMonitor that shows the cover on screen-on, loads contacts
 * and apps for the grammar, and runs the background jobs that the alarms send it as actions.
 */
public class CoverService extends Service {
	static final String TAG = CoverService.class.getSimpleName();
	public static final String ACTION_SEARCH = "com.quavador.aicover.search";
	public static final String ACTION_UPDATE_WEATHER = "com.quavador.updateWeather";
	public static final String ACTION_SEND_LOG = "action_send_log";
	public static final String ACTION_SEND_PUSH_INFO = "action_send_push_info";
	public static final String ACTION_GET_ACTIVITY = "action_get_activity";
	public static final String ACTION_RESET_ACTIVITY_CLICK = "action_reset_activity_click";
	public static final String ACTION_DISMISS = "action_dismiss";
	public static final String ACTION_UPDATE = "action_update";
	/** Weather is requested again after this long when no location is known. */
	static final long WEATHER_RETRY_DELAY = 60 * 60 * 1000L;
	static final long STARTUP_DELAY = 3000L;

	static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static CoverService instance;

	private ScreenMonitor screenMonitor;
	private boolean started;
	/** Reloads the contacts on the pool; posted again when a load fails. */
	Runnable contactsReloadRunnable = new ContactsReloadRunnable(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AicoverPreferences preferences = AicoverPreferences.getInstance(this);
		FeatureFlags.aicoverEnabled = preferences.isAicoverEnabled();
		FeatureFlags.ttsEnabled = preferences.isTtsEnabled();
		if (FeatureFlags.aicoverEnabled) {
			KeyguardHelper.getInstance(this).disableKeyguard();
		}
		ImageLoaderUtil.getInstance().init(getApplicationContext());
		screenMonitor = new ScreenMonitor(this);

		mainHandler.post(new CoverSetupRunnable(this));
		mainHandler.postDelayed(new CoverStartupRunnable(this), STARTUP_DELAY);
		requestLogin(this);
		ThreadPool.getInstance().execute(new CoverRefreshRunnable(this));
		syncSuggestions();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		Logger.debug(TAG, "onStartCommand " + action);
		if (TextUtils.isEmpty(action)) {
			// A start after the first one means the app came back: refresh what may be stale.
			if (started) {
				mainHandler.post(new CoverResumeRunnable(this));
			}
		} else if (ACTION_SEARCH.equals(action)) {
			if (screenMonitor == null) {
				screenMonitor = new ScreenMonitor(this);
			}
		} else if (ACTION_UPDATE_WEATHER.equals(action)) {
			refreshWeather();
		} else if (ACTION_SEND_LOG.equals(action)) {
			LogUploadScheduler.uploadLog(this);
		} else if (ACTION_SEND_PUSH_INFO.equals(action)) {
			PushInfoScheduler.uploadPushInfo(this);
		} else if (ACTION_GET_ACTIVITY.equals(action)) {
			ActivityUtils.requestActivity(this);
		} else if (ACTION_RESET_ACTIVITY_CLICK.equals(action)) {
			ActivityUtils.checkActivityUpdate(this);
		} else if (ACTION_DISMISS.equals(action)) {
			if (screenMonitor != null) {
				screenMonitor.hideCover();
			}
		} else if (ACTION_UPDATE.equals(action)) {
			LocalGrammarEngine.getInstance(this).updateGrammar();
		}
		started = true;
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mainHandler.removeCallbacks(contactsReloadRunnable);
		if (screenMonitor != null) {
			screenMonitor.destroy();
			screenMonitor = null;
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Stops the running service: the cover is hidden and no screen event shows it again.
	 */
	public static void stopCover() {
		CoverService service = instance;
		if (service != null) {
			if (service.screenMonitor != null) {
				service.screenMonitor.destroy();
				service.screenMonitor = null;
			}
			service.stopSelf();
		}
	}

	/**
	 * With auto location the weather follows the next fix; otherwise the saved city is asked for,
	 * or, with none saved, the refresh is tried again later.
	 */
	void refreshWeather() {
		AicoverPreferences preferences = AicoverPreferences.getInstance(this);
		if (preferences.isUpdateWeatherByAutoLocation()) {
			LocationHelper locationHelper = LocationHelper.getInstance(this);
			locationHelper.setCallback(new WeatherLocationListener(this));
			locationHelper.start();
		} else {
			LocationInfo location = preferences.getLocation();
			if (location != null) {
				WeatherUtils.requestWeather(this, location);
			} else {
				WeatherUtils.scheduleWeatherUpdate(this, WEATHER_RETRY_DELAY);
			}
		}
	}

	/**
	 * Reloads the installed apps; the grammar and the server's alias list follow.
	 */
	void syncSuggestions() {
		ThreadPool.getInstance().execute(new AppSyncTask(this));
	}

	/**
	 * True when the push service has given this device a uid and a channel, which the push info
	 * upload needs.
	 */
	boolean isPushBound() {
		AicoverPreferences preferences = AicoverPreferences.getInstance(this);
		return !TextUtils.isEmpty(preferences.getPushInfoUid()) && !TextUtils.isEmpty(preferences.getPushInfoChannelId());
	}

	void reportActivity() {
		ActivityUtils.initActivityCache(this);
		ActivityUtils.requestActivity(this);
	}

	void updateList(List apps) {
		AppUploader.uploadApps(this, apps);
	}

	void requestLogin(Context context) {
		DeviceIdHelper.getInstance().requestLogin(context);
	}

	void onContactsLoaded(List contacts) {
		ContactsUploader.uploadContacts(this, contacts);
	}
}
