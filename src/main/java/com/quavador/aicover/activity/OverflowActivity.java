/*
 * Shows four quick-tool switches for data, ringer, wifi and torch, backed by bits 2, 4, 8 and 0x10
 * of one int kept in AicoverPreferences. onCreate reads the int once, and applySwitchStates
 * mirrors each bit onto its switch. onClick flips the tapped switch's bit, updates that switch,
 * logs an on or off event and saves the whole int.
 */
package com.quavador.aicover.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavador.aicover.R;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.config2.WallpaperHolder;
import com.quavador.aicover.ui.TextSwitchView;

public class OverflowActivity extends Activity implements View.OnClickListener {

    private ImageView backgroundImage;
    private TextSwitchView dataSwitch;
    private TextSwitchView ringerSwitch;
    private TextSwitchView wifiSwitch;
    private TextSwitchView torchSwitch;

    /**
     * Only the four bits above are ever changed here; other bits, such as 1, keep whatever value
     * was loaded and are written back with each save.
     */
    private int flags;

    /**
     * Example: flags 0x0A checks data (2) and wifi (8) and unchecks ringer and torch.
     */
    private void applySwitchStates(int flags) {
        if ((flags & 2) != 0)
            dataSwitch.setChecked(true);
        else
            dataSwitch.setChecked(false);
        if ((flags & 4) != 0)
            ringerSwitch.setChecked(true);
        else
            ringerSwitch.setChecked(false);
        if ((flags & 8) != 0)
            wifiSwitch.setChecked(true);
        else
            wifiSwitch.setChecked(false);
        if ((flags & 0x10) != 0)
            torchSwitch.setChecked(true);
        else
            torchSwitch.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.overflow_data_switch_view:
                // Example: with flags 6 and a data tap, 6 & 2 is nonzero, so flags becomes 4 and
                // the switch is unchecked.
                if ((flags & 2) != 0) {
                    flags &= ~2;
                    dataSwitch.setChecked(false);
                    EventLog.logEvent(this, "setting_fast_tool_date_off", "none");
                } else {
                    flags |= 2;
                    dataSwitch.setChecked(true);
                    EventLog.logEvent(this, "setting_fast_tool_date_on", "none");
                }
                break;
            case R.id.overflow_ringer_switch_view:
                if ((flags & 4) != 0) {
                    flags &= ~4;
                    ringerSwitch.setChecked(false);
                    EventLog.logEvent(this, "setting_sound_off", "none");
                } else {
                    flags |= 4;
                    ringerSwitch.setChecked(true);
                    EventLog.logEvent(this, "setting_sound_on", "none");
                }
                break;
            case R.id.overflow_wifi_switch_view:
                if ((flags & 8) != 0) {
                    flags &= ~8;
                    wifiSwitch.setChecked(false);
                    EventLog.logEvent(this, "setting_wifi_off", "none");
                } else {
                    flags |= 8;
                    wifiSwitch.setChecked(true);
                    EventLog.logEvent(this, "setting_wifi_on", "none");
                }
                break;
            case R.id.overflow_torch_switch_view:
                if ((flags & 0x10) != 0) {
                    flags &= ~0x10;
                    torchSwitch.setChecked(false);
                    EventLog.logEvent(this, "setting_light_off", "none");
                } else {
                    flags |= 0x10;
                    torchSwitch.setChecked(true);
                    EventLog.logEvent(this, "setting_light_on", "none");
                }
                break;

        }

        // Saved after every click through the application context; an id outside the four cases
        // saves the value unchanged.
        AicoverPreferences.getInstance(getApplicationContext()).setOverflowFlag(flags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overflow);
        dataSwitch = (TextSwitchView) findViewById(R.id.overflow_data_switch_view);
        ringerSwitch = (TextSwitchView) findViewById(R.id.overflow_ringer_switch_view);
        wifiSwitch = (TextSwitchView) findViewById(R.id.overflow_wifi_switch_view);
        torchSwitch = (TextSwitchView) findViewById(R.id.overflow_torch_switch_view);
        backgroundImage = (ImageView) findViewById(R.id.wallpaper_background_imageview);

        dataSwitch.setOnClickListener(this);
        ringerSwitch.setOnClickListener(this);
        wifiSwitch.setOnClickListener(this);
        torchSwitch.setOnClickListener(this);

        // Read only here, so a change made elsewhere while this screen is open does not show until
        // the screen is created again.
        flags = AicoverPreferences.getInstance(getApplicationContext()).getOverflowFlag();
        applySwitchStates(flags);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background is refreshed from the shared WallpaperHolder on each resume, so a newly
        // chosen wallpaper appears.
        WallpaperHolder.getInstance(this).showWallpaper(backgroundImage);
    }
}
