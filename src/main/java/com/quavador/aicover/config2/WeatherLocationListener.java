/*
 * Receives location results for the weather flow. When automatic location is on in preferences, a
 * received location is saved and used to request weather. A location error schedules a weather
 * update in one minute.
 */
package com.quavador.aicover.config2;

import android.content.Context;

import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.model.LocationInfo;
import com.quavador.util.Logger;
import com.baidu.location.BDLocation;

public class WeatherLocationListener implements LocationCallback {

    public Context context;

    public WeatherLocationListener(Context context){
        this.context = context;
    }


    @Override
    public void onLocationStart() {
        Logger.info("GetWeatherInfo", "start get location");
    }

    @Override
    public void onLocationStop() {
        //don't do anything
    }

    @Override
    public void onLocationError(int errorCode) {
        // 延时查询并返回
        if (context != null) {
            Logger.warn("GetWeatherInfo", "onFail -> errorCode : "+errorCode);
            WeatherUtils.scheduleWeatherUpdate(context, 60 * 1000);
        }
    }

    /**
     * 定位完成
     * @param location 定位结果 {@link com.baidu.location.BDLocation}
     */
    @Override
    public void onLocationReceived(BDLocation location) {
        if (context != null) {
            // With automatic location off, the result is only logged and the stored location is
            // kept.
            if(AicoverPreferences.getInstance(context).isUpdateWeatherByAutoLocation()) {
                // Only the city and district are taken from the location fix.
                LocationInfo locationInfo = new LocationInfo(location.getCity(), location.getDistrict());
                AicoverPreferences.getInstance(context).setLocation(locationInfo);
                WeatherUtils.requestWeather(context, locationInfo);
            }
            Logger.info("GetWeatherInfo", "地理位置："
                    + location.getCity());
        }
    }

}
