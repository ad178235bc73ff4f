/*
 * Stores app settings and cached data in the private SharedPreferences file "aicover", reached
 * through one process-wide instance. The data covers first-run flags, ids, feature toggles, cling
 * flags, weather, location and activity details. Every setter opens an Editor, writes its keys and
 * commits synchronously, so the value is on disk when the call returns. Every getter falls back to
 * a fixed default when its key is absent. The aicover and tts setters also copy their value into
 * the static FeatureFlags fields, so the in-memory flags follow the stored ones. Weather, location
 * and activity records are split across several keys and rebuilt on read, with one key serving as
 * a presence marker.
 */
package com.quavador.aicover.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.quavador.aicover.model.ActivityInfo;
import com.quavador.aicover.model.ForecastWeatherInfo;
import com.quavador.aicover.model.LocationInfo;
import com.quavador.aicover.model.WeatherInfo;
import com.quavador.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * aicover配置
 */
public class AicoverPreferences {
	/**
	 * Kept so the per-device methods can pass it to DeviceUtil.getDeviceTag on each call.
	 */
	private Context context;
	/**
	 * Created lazily by getInstance; a Context passed by a later call is ignored, and the first
	 * caller's Context stays in use.
	 */
	private static AicoverPreferences instance;
	private SharedPreferences prefs;
	
	private AicoverPreferences(Context context) {
		this.context = context;
		// prefs is assigned only here and never reassigned, so the null checks below only matter
		// if getSharedPreferences returned null.
		prefs = this.context.getSharedPreferences("aicover", Context.MODE_PRIVATE);
	}
	
	/**
	 * Synchronized so two threads making the first call at the same time cannot build two
	 * instances with separate state.
	 */
	public static synchronized AicoverPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AicoverPreferences(context);
		}
		
		return instance;
	}
	
	public void setFirstRun(boolean isFirst) {
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putBoolean("isFirst", isFirst);
			editor.commit();
		}
	}
	
	/**
	 * An unwritten key reads as true, so a fresh install reports a first run until
	 * setFirstRun(false) has been committed.
	 */
	public boolean isFirstRun() {
		if (prefs != null)
			return prefs.getBoolean("isFirst", true);
		
		return true;
	}
	
	/**
	 * The key is "isFirst" followed by the device tag, so each tag gets its own flag, stored apart
	 * from the plain "isFirst" key.
	 */
	public void setFirstRunForDevice(boolean isFirstForDevice) {
		String key = "isFirst" + DeviceUtil.getDeviceTag(context);
		
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putBoolean(key, isFirstForDevice);
			editor.commit();
		}
	}
	
	/**
	 * Rebuilds the same composed key as the setter, so both must see the same device tag; an
	 * unwritten key reads as true.
	 */
	public boolean isFirstRunForDevice() {
		String key = "isFirst" + DeviceUtil.getDeviceTag(context);
		
		if (prefs != null) {
			return prefs.getBoolean(key, true);
		}
		
		return true;
	}
	
	public void setDeviceId(String deviceId) {
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putString("dId", deviceId);
			editor.commit();
		}
	}
	
	/**
	 * Returns null until setDeviceId has stored a value.
	 */
	public String getDeviceId() {
		if (prefs != null)
			return prefs.getString("dId", null);
		
		return null;
	}
	
	/**
	 * FeatureFlags.aicoverEnabled is updated only inside this check, so without prefs neither the
	 * static flag nor the file changes.
	 */
	public void setAicoverEnabled(boolean isAicoverEnabled) {
		if (prefs != null) {
			FeatureFlags.aicoverEnabled = isAicoverEnabled;
			
			Editor editor = prefs.edit();
			editor.putBoolean("aicover", isAicoverEnabled);
			editor.commit();
		}
	}
	
	/**
	 * An unset key reads as true, but a missing prefs object gives false.
	 */
	public boolean isAicoverEnabled() {
		if (prefs != null) {
			return prefs.getBoolean("aicover", true);
		}
		
		return false;
	}
	
	/**
	 * Reads the same key as the overload without arguments, using a caller-chosen default; a
	 * missing prefs object still gives false whatever defaultValue is.
	 */
	public boolean isAicoverEnabled(boolean defaultValue) {
		if (prefs != null) {
			return prefs.getBoolean("aicover", defaultValue);
		}
		
		return false;
	}
	
	/**
	 * Like setAicoverEnabled, this copies the value into FeatureFlags.ttsEnabled before committing
	 * it.
	 */
	public void setTtsEnabled(boolean isTtsEnabled) {
		if (prefs != null) {
			FeatureFlags.ttsEnabled = isTtsEnabled;
			
			Editor editor = prefs.edit();
			editor.putBoolean("tts", isTtsEnabled);
			editor.commit();
		}
	}
	
	/**
	 * Defaults to true when unset and to false when prefs is missing.
	 */
	public boolean isTtsEnabled() {
		if (prefs != null) {
			return prefs.getBoolean("tts", true);
		}
		
		return false;
	}
	
	public void setLockPassword(String lockPassword) {
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putString("lock_password", lockPassword);
			editor.commit();
		}
	}
	
	/**
	 * Returns null when no password has been stored.
	 */
	public String getLockPassword() {
		if (prefs != null) {
			return prefs.getString("lock_password", null);
		}
		
		return null;
	}

    public void setOverflowFlag(int flag){
        if(null != prefs){
            Editor editor = prefs.edit();
            editor.putInt("overflow_flag", flag);
            editor.commit();
        }
    }

    /**
     * -1 means no flag has been stored.
     */
    public int getOverflowFlag(){
        if(null != prefs){
            return prefs.getInt("overflow_flag", -1);
        }

        return -1;
    }

    public void setOverflowClingShown(boolean clingShown){
        if(null != prefs){
            Editor editor = prefs.edit();
            editor.putBoolean("overflow_cling_flag", clingShown);
            editor.commit();
        }
    }

    /**
     * Defaults to false, so the cling counts as not yet shown until setOverflowClingShown(true)
     * has been committed.
     */
    public boolean isOverflowClingShown(){
        if(null != prefs){
            return prefs.getBoolean("overflow_cling_flag", false);
        }

        return false;
    }

    public void setHomeToolsClingShown(boolean clingShown){
        if(null != prefs){
            Editor editor = prefs.edit();
            editor.putBoolean("home_tools_cling_flag", clingShown);
            editor.commit();
        }
    }

    public boolean isHomeToolsClingShown(){
        if(null != prefs){
            return prefs.getBoolean("home_tools_cling_flag", false);
        }

        return false;
    }

    public void setHomeMicrophoneClingShown(boolean clingShown){
        if(null != prefs){
            Editor editor = prefs.edit();
            editor.putBoolean("home_micphone_cling_flag", clingShown);
            editor.commit();

        }
    }

    /**
     * Reads "home_micphone_cling_flag", the same key spelling the setter writes; the two must stay
     * identical.
     */
    public boolean isHomeMicrophoneClingShown(){
        if(null != prefs){
            return prefs.getBoolean("home_micphone_cling_flag", false);
        }

        return false;
    }

    public void setSessionId(String sessionId){
        if(null != prefs){
            Editor editor = prefs.edit();
            editor.putString("sessionId", sessionId);
            editor.commit();
        }
    }

    public String getSessionId(){
        if(null != prefs){
            return prefs.getString("sessionId", null);
        }

        return null;
    }

    public void setUserId(long userId){
        if(null != prefs){
            Editor editor = prefs.edit();
            editor.putLong("userId", userId);
            editor.commit();
        }
    }

    /**
     * -1 means no user id has been stored.
     */
    public long getUserId(){
        if(null != prefs){
            return prefs.getLong("userId", -1);
        }

        return -1;
    }

    public void setSearchClingShown(boolean clingShown){
        if(null != prefs){
            Editor editor = prefs.edit();
            editor.putBoolean("search_cling_flag", clingShown);
            editor.commit();

        }
    }

    public boolean isSearchClingShown() {
        if (null != prefs) {
            return prefs.getBoolean("search_cling_flag", false);
        }

        return false;
    }
    
    /**
     * Writes the current conditions, then four keys for each forecast entry with its list index as
     * suffix (_0, _1, ...), all in one commit. The temperature key is spelled "tempreture" on both
     * write and read. weatherInfo and its forecast list must be non-null, otherwise this throws
     * before anything is committed.
     */
    public void setWeather(WeatherInfo weatherInfo){
    	if(null != prefs){
	    	Editor edit = prefs.edit();
	    	edit.putLong("record_time", weatherInfo.getRecordTime());
	    	edit.putInt("weatherStateIconId", weatherInfo.getWeatherStateIconId());
	    	edit.putString("tempreture", weatherInfo.getTemperature());
	    	edit.putString("pm2_5", weatherInfo.getPm25());
	    	edit.putInt("airConditionIconId", weatherInfo.getAirConditionIconId());
	    	List<ForecastWeatherInfo> forecastWeatherInfos = weatherInfo.getForecastWeatherInfos();
	    	// Only the indexes in this list are overwritten; keys for higher indexes written by
	    	// earlier calls stay in the file.
	    	for(int i = 0; i < forecastWeatherInfos.size(); i++) {
	    		ForecastWeatherInfo forecastWeatherInfo = forecastWeatherInfos.get(i);
	    		edit.putInt("weatherStateIconId_" + i, forecastWeatherInfo.getWeatherStateIconId());
		    	edit.putString("highTemperature_" + i, forecastWeatherInfo.getHighTemperature());
		    	edit.putString("lowTemperature_" + i, forecastWeatherInfo.getLowTemperature());
		    	edit.putString("weatherText_" + i, forecastWeatherInfo.getWeatherText());
	    	}
	    	edit.putString("city", weatherInfo.getCity());
	    	edit.commit();
    	}
    }
    
    public WeatherInfo getWeather(){
    	WeatherInfo weatherInfo = null;
    	if(null != prefs){
    		// The current-state icon id doubles as the presence marker: the default -101, or any
    		// stored negative id, makes this return null without reading the other keys.
    		int weatherStateId = prefs.getInt("weatherStateIconId", -101);
    		if(weatherStateId >= 0){
        		weatherInfo = new WeatherInfo();
        		weatherInfo.setRecordTime(prefs.getLong("record_time", 0));
        		weatherInfo.setWeatherStateIconId(prefs.getInt("weatherStateIconId", -101));
        		weatherInfo.setPm25(prefs.getString("pm2_5", "空气质量：0 " ));
        		weatherInfo.setTemperature(prefs.getString("tempreture", "0C"));
        		weatherInfo.setAirConditionIconId(prefs.getInt("airConditionIconId", -100));
        		List<ForecastWeatherInfo> forecastWeatherInfos = new ArrayList<ForecastWeatherInfo>();
        		// Always rebuilds exactly three forecast entries (indexes 0 to 2), whatever count
        		// was written. An index that was never written gives "0C", "0C", an empty text and
        		// icon -101.
        		for(int i = 0; i < 3; i++){
        			ForecastWeatherInfo info = new ForecastWeatherInfo();
        			info.setHighTemperature(prefs.getString("highTemperature_" + i, "0C"));
        			info.setLowTemperature(prefs.getString("lowTemperature_" + i, "0C"));
        			info.setWeatherText(prefs.getString("weatherText_" + i, ""));
        			info.setWeatherStateIconId(prefs.getInt("weatherStateIconId_" + i, -101));
        			forecastWeatherInfos.add(info);
        		}
        		weatherInfo.setForecastWeatherInfos(forecastWeatherInfos);
        		weatherInfo.setCity(prefs.getString("city", ""));
    		}
    		
    	}
    	
    	return weatherInfo;
    }

    /**
     * Stores the city, district and area id under keys prefixed with location_; getLocation treats
     * a stored city as the sign that a location exists.
     */
    public void setLocation(LocationInfo locationInfo){
        if(null != prefs){
            Editor editor = prefs.edit();
            editor.putString("location_city", locationInfo.getCity());
            editor.putString("location_district", locationInfo.getDistrict());
            editor.putString("location_id", locationInfo.getAreaId());
            editor.commit();
        }
    }

    public LocationInfo getLocation(){
        LocationInfo locationInfo = null;
        if(null != prefs){
            // A null city means no location was saved, so the method returns null; any stored
            // value, even an empty string, produces an object.
            String value = prefs.getString("location_city", null);
            if(null != value){
                locationInfo = new LocationInfo();
                locationInfo.setCity(prefs.getString("location_city", ""));
                locationInfo.setDistrict(prefs.getString("location_district", ""));
                locationInfo.setAreaId(prefs.getString("location_id", ""));
            }
        }

        return locationInfo;
    }

    public void setLastUploadLogTime(long time){
        if(null != prefs){
            Editor editor = prefs.edit();
            editor.putLong("lastUploadLogTime", time);
            editor.commit();
        }
    }

    /**
     * A null activityInfo is ignored, and any stored activity stays untouched.
     */
    public void setActivityInfo(ActivityInfo activityInfo){
        if(null == activityInfo)
            return;

        if(null != prefs){
            Editor editor = prefs.edit();
            editor.putLong("activityStartTime", activityInfo.getStartTime());
            editor.putLong("activityEndTime", activityInfo.getEndTime());
            editor.putString("activityName", activityInfo.getName());
            editor.putString("activityURLStr", activityInfo.getUrl());
            editor.commit();
        }
    }

    public ActivityInfo getActivityInfo(){
        ActivityInfo activityInfo = null;
        if(null != prefs){
            String value = prefs.getString("activityName", null);
            // Presence depends on a non-empty name; after clearActivityInfo the name is null, so
            // this returns null.
            if(null != value && value.length() > 0){
                activityInfo = new ActivityInfo();
                activityInfo.setName(value);
                activityInfo.setStartTime(prefs.getLong("activityStartTime", 0));
                activityInfo.setEndTime(prefs.getLong("activityEndTime", 0));
                activityInfo.setUrl(prefs.getString("activityURLStr", null));
            }
        }

        return activityInfo;
    }

    /**
     * Zeroes both times and nulls the name and URL; the null name is what getActivityInfo checks
     * to report no activity.
     */
    public void clearActivityInfo(){
        if(null != prefs){
            Editor editor = prefs.edit();
            editor.putLong("activityStartTime", 0);
            editor.putLong("activityEndTime", 0);
            editor.putString("activityName", null);
            editor.putString("activityURLStr", null);
            editor.commit();
        }
    }

    public void setActivityClickDate(String day){
        if(null != prefs){
            Editor editor = prefs.edit();
            editor.putString("activityClickDate", day);
            editor.commit();
        }
    }

    /**
     * Returns the stored string as written by setActivityClickDate, or null if none was stored.
     */
    public String getActivityClickDate(){
        String date = null;
        if(null != prefs){
            date = prefs.getString("activityClickDate", null);
        }

        return date;
    }
    
    public void setPushInfoChannelId(String channelId) {
    	if (prefs != null) {
    		Editor editor = prefs.edit();
    		editor.putString("push_info_channel_id", channelId);
    		editor.commit();
    	}
    }
    
    public String getPushInfoChannelId() {
    	if (prefs != null) {
    		return prefs.getString("push_info_channel_id", null);
    	}
    	
    	return null;
    }
    
    public void setPushInfoUid(String uid) {
    	if (prefs != null) {
    		Editor editor = prefs.edit();
    		editor.putString("push_info_uid", uid);
    		editor.commit();
    	}
    }
    
    public String getPushInfoUid() {
    	if (prefs != null) {
    		return prefs.getString("push_info_uid", null);
    	}
    	
    	return null;
    }
    
    public void setTtsLowBattery(boolean isLowBattery) {
    	if (prefs != null) {
    		Editor editor = prefs.edit();
    		editor.putBoolean("tts_low_battery", isLowBattery);
    		editor.commit();
    	}
    }
    
    public void setTtsFullBattery(boolean isFullBattery) {
    	if (prefs != null) {
    		Editor editor = prefs.edit();
    		editor.putBoolean("tts_full_battery", isFullBattery);
    		editor.commit();
    	}
    }
    
    public void setUpdateWeatherByAutoLocation(boolean isAutoLocation) {
    	if (prefs != null) {
    		Editor editor = prefs.edit();
    		editor.putBoolean("updateWeatherByAutoLocation", isAutoLocation);
    		editor.commit();
    	}
    }
    
    /**
     * Defaults to true when unset and to false when prefs is missing, the same pattern as
     * isAicoverEnabled.
     */
    public boolean isUpdateWeatherByAutoLocation() {
    	if (prefs != null) {
    		return prefs.getBoolean("updateWeatherByAutoLocation", true);
    	}
    	
    	return false;
    }
}
