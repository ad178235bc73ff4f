package com.quavador.aicover.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.model.ForecastWeatherInfo;
import com.quavador.aicover.model.LocationInfo;
import com.quavador.aicover.model.WeatherInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AppServer;

/** The weather screen: its empty state, an update from the server, and the cached weather. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    private AppServer server;
    private AicoverPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = Jobs.startServer();
        prefs = Jobs.freshPreferences();
        LocationInfo beijing = new LocationInfo();
        beijing.setCity("北京");
        beijing.setAreaId("101010100");
        prefs.setLocation(beijing);
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
        server.stop();
    }

    private static String text(WeatherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void emptyScreenFetchesWeatherWithAqiAndKeepsIt() {
        WeatherActivity activity = Jobs.open(WeatherActivity.class);
        View content = activity.findViewById(R.id.weather_content_layout);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weather_empty_layout).getVisibility());

        activity.findViewById(R.id.weather_empty_layout).performClick();
        Jobs.waitUntil(() -> content.getVisibility() == View.VISIBLE);

        TextView aqi = activity.findViewById(R.id.weather_aqi_textview);
        assertEquals(View.VISIBLE, aqi.getVisibility());
        assertEquals(String.format(activity.getString(R.string.api_format), "86"), aqi.getText().toString());
        assertEquals("北京", text(activity, R.id.weather_location_textview));

        // Opened again, the screen shows the weather kept from the update.
        WeatherActivity again = Jobs.open(WeatherActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.weather_content_layout).getVisibility());
        assertEquals(String.format(again.getString(R.string.temperature_range), "-4", "5"),
                text(again, R.id.weather_temperature_range_textview));
    }

    @Test
    public void cachedWeatherWithoutPm25HidesTheAqi() {
        WeatherInfo info = new WeatherInfo();
        info.setWeatherStateIconId(1);
        info.setTemperature("12");
        info.setPm25("");
        info.setCity("北京");
        List<ForecastWeatherInfo> forecasts = new ArrayList<>();
        ForecastWeatherInfo today = new ForecastWeatherInfo();
        today.setLowTemperature("3");
        today.setHighTemperature("14");
        forecasts.add(today);
        info.setForecastWeatherInfos(forecasts);
        prefs.setWeather(info);

        WeatherActivity activity = Jobs.open(WeatherActivity.class);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.weather_content_layout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.weather_aqi_textview).getVisibility());
        assertEquals(String.format(activity.getString(R.string.temperature_degree), "12"),
                text(activity, R.id.weather_current_temperature_textview));
    }
}
