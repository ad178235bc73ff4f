/*
 * A collapsible menu of quick switches (settings, mobile data, ringer, Wi-Fi and torch) behind a
 * menu button. Construction inflates the layout, attaches a touch listener to the button and
 * builds visibleItems from the overflow flag in preferences, with the settings item always first.
 * expand pops the items in from last to first and refreshes each switch's on/off look from system
 * state. hideItems pops them out from first to last and reports completion on the last one. Each
 * toggle method flips one system setting, logs an event and refreshes that item's look.
 */
package com.quavador.aicover.ui;

import static android.net.wifi.WifiManager.WIFI_STATE_DISABLED;
import static android.net.wifi.WifiManager.WIFI_STATE_DISABLING;
import static android.net.wifi.WifiManager.WIFI_STATE_ENABLED;
import static android.net.wifi.WifiManager.WIFI_STATE_ENABLING;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavador.aicover.R;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.config2.FlashCallback;
import com.quavador.aicover.config2.FlashlightController;
import com.quavador.util.DeviceUtils;
import com.quavador.util.MobileDataUtil;

import java.util.ArrayList;

public class OverflowActionView extends LinearLayout {
    private FlashlightController lightController;
    private FlashCallback lightListener;

    View.OnTouchListener startTouchListener;
    private View.OnTouchListener menuTouchListener;

    OnIntentListener onOpenActivityListener;
    OverflowStateListener onTouchStateChangedListener;

    View rootView;
    View toolsLayout;
    ImageView menuButton;
    OverflowActionItemView settingItem;
    OverflowActionItemView dataItem;
    OverflowActionItemView ringerItem;
    OverflowActionItemView wifiItem;
    OverflowActionItemView torchItem;
    View dividerView;

    /**
     * Raw list of OverflowActionItemView in menu order, settings first. An item's index sets its
     * stagger delay in expand and hideItems.
     */
    ArrayList visibleItems;
    Handler handler;

    boolean releaseHandled;
    /**
     * Starts at 0, which matches none of the five single-bit actions hideItem handles.
     */
    int selectedAction;

    private View clingView = null;

    public OverflowActionView(Context context) {
        super(context);

        // These fields must be set before initViews, which attaches menuTouchListener to the
        // button and fills visibleItems.
        this.selectedAction = 0;
        this.visibleItems = new ArrayList();
        this.handler = new Handler();
        this.lightListener = new TorchSwitchCallback(this);
        this.menuTouchListener = new OverflowTouchListener(this);

        this.initViews(context);
    }

    public OverflowActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.selectedAction = 0;
        this.visibleItems = new ArrayList();
        this.handler = new Handler();
        this.lightListener = new TorchSwitchCallback(this);
        this.menuTouchListener = new OverflowTouchListener(this);

        this.initViews(context);
    }

    void hideItem(int action) {
        this.hideItem(action, null);
    }

    // action values are the same bits as the overflow flag
    final void hideItem(int action, OnDoneCallback listener) {
        // Any value other than 1, 2, 4, 8 or 16 does nothing, and the listener is then never
        // called.
        switch (action) {
        case 1:
            this.settingItem.fadeOut(listener);
            break;
        case 2:
            this.dataItem.fadeOut(listener);
            break;
        case 4:
            this.ringerItem.fadeOut(listener);
            break;
        case 8:
            this.wifiItem.fadeOut(listener);
            break;
        case 16:
            this.torchItem.fadeOut(listener);
            break;
        default:
            break;
        }
    }

    private void initViews(Context context) {
        // With a non-null root, View.inflate attaches the layout to this view and returns that
        // root, so rootView is this view itself.
        this.rootView = View.inflate(context,
                R.layout.overflow_action_view, this);
        this.menuButton = (ImageView)this.rootView.findViewById(
                R.id.overflow_menu_imageview);
        this.toolsLayout = this.rootView.findViewById(R.id.overflow_tools_layout);
        this.dataItem = (OverflowActionItemView)this.rootView.findViewById(
                R.id.overflow_data_item_view);
        this.ringerItem = (OverflowActionItemView)this.rootView.findViewById(
                R.id.overflow_ringer_item_view);
        this.wifiItem = (OverflowActionItemView)this.rootView.findViewById(
                R.id.overflow_wifi_item_view);
        this.torchItem = (OverflowActionItemView)this.rootView.findViewById(
                R.id.overflow_torch_item_view);
        this.settingItem = (OverflowActionItemView)this.rootView.findViewById(
                R.id.overflow_setting_item_view);
        this.dividerView = this.findViewById(R.id.overflow_divider_view);
        this.clingView = this.rootView.findViewById(R.id.overflow_cling_view);

        this.menuButton.setOnTouchListener(this.menuTouchListener);

        this.loadVisibleItems();

        // Created last, after the items exist. updateTorchItem and isLightOn treat a null
        // controller as off.
        this.lightController = new FlashlightController(this.getContext(), this);
    }

    /**
     * The divider is hidden only when more than the settings item is shown. Delays grow by 50 ms
     * per index, so three items start at 0, 50 and 100 ms. Only the last item, which starts
     * latest, carries the listener, so it fires once, after the final pop. Settings is always in
     * the list, so the list is never empty here.
     */
    void hideItems(OnDoneCallback listener) {
        if (this.visibleItems.size() > 1) {
            this.dividerView.setVisibility(View.GONE);
        }

        for (int i = 0; i < this.visibleItems.size(); i++) {
            if (i == this.visibleItems.size() - 1) {
                ((OverflowActionItemView)this.visibleItems.get(i)).popOut(
                        i * 50, listener);
            } else {
                ((OverflowActionItemView)this.visibleItems.get(i)).popOut(
                        i * 50);
            }
        }
    }

    /**
     * Compares raw screen coordinates against the view's on-screen bounds, with both edges
     * inclusive. For example, a view at (100,200) sized 50x40 accepts x from 100 to 150 and y from
     * 200 to 240.
     */
    final boolean isPointInView(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }

    // bits of the overflow flag select which switches are shown
    private void loadVisibleItems() {
        // Bit 1 is never checked, so settings is always added. This runs once per instance, so a
        // later change to the preference does not change this instance's items.
        this.visibleItems.add(this.settingItem);
        int flag = AicoverPreferences.getInstance(
                this.getContext()).getOverflowFlag();
        if ((flag & 2) != 0) {
            this.visibleItems.add(this.dataItem);
        } else {
            this.dataItem.setVisibility(View.GONE);
        }
        if ((flag & 4) != 0) {
            this.visibleItems.add(this.ringerItem);
        } else {
            this.ringerItem.setVisibility(View.GONE);
        }
        if ((flag & 8) != 0) {
            this.visibleItems.add(this.wifiItem);
        } else {
            this.wifiItem.setVisibility(View.GONE);
        }
        if ((flag & 0x10) != 0) {
            this.visibleItems.add(this.torchItem);
        } else {
            this.torchItem.setVisibility(View.GONE);
        }
    }

    /**
     * The reverse stagger of hideItems: the last item starts at 0 ms and the first at (size-1)*50.
     * With four items the delays for indices 0 to 3 are 150, 100, 50 and 0. The divider task is
     * posted at size*50 ms (200 ms for four items), after the last pop has begun.
     */
    final void expand() {
        for (int i = this.visibleItems.size() - 1; i >= 0; i--) {
            ((OverflowActionItemView)this.visibleItems.get(i)).popIn(
                    (this.visibleItems.size() - i - 1) * 50);
        }

        new Handler().postDelayed(new DividerShowTask(this),
                this.visibleItems.size() * 50);

        // All four switch looks are refreshed even when some items are hidden, because hidden
        // items still exist in the layout.
        this.updateDataItem();
        this.updateRingerItem();
        this.updateWifiItem();
        this.updateTorchItem();
    }

    /**
     * Reads the current state and writes its opposite. It then rereads the state for the item's
     * look, so the icon shows what the system reports after the write.
     */
    final void toggleMobileData() {
        if (MobileDataUtil.getMobileDataStatus(this.getContext()))    {
            MobileDataUtil.setMobileDataStatus(this.getContext(), false);

            EventLog.logEvent(this.getContext(), "date_touch_off", "none");
        } else {
            MobileDataUtil.setMobileDataStatus(this.getContext(), true);

            EventLog.logEvent(this.getContext(), "date_touch_on", "none");
        }

        this.updateDataItem();
    }

    /**
     * Silent and vibrate both go to normal; normal goes to silent, never to vibrate. Any other
     * mode is left unchanged, but the item is still refreshed.
     */
    final void toggleSound() {
        switch (DeviceUtils.getRingerMode(this.getContext())) {
        case AudioManager.RINGER_MODE_SILENT:
        case AudioManager.RINGER_MODE_VIBRATE:
            DeviceUtils.setRingerMode(this.getContext(),
                    AudioManager.RINGER_MODE_NORMAL);
            EventLog.logEvent(getContext(), "sound_touch_mute2sound", "none");
            break;
        case AudioManager.RINGER_MODE_NORMAL:
            DeviceUtils.setRingerMode(this.getContext(),
                    AudioManager.RINGER_MODE_SILENT);
            EventLog.logEvent(getContext(), "sound_touch_sound2mute", "none");
            break;
        default:
            break;
        }
        this.updateRingerItem();
    }

    /**
     * The torch item is not refreshed here. turnOn and turnOff receive lightListener, which was
     * built with this view.
     */
    final void toggleLight() {
        if (this.lightController.isOn()) {
            this.lightController.turnOff(this.lightListener);
            EventLog.logEvent(getContext(), "light_touch_off", "none");
        } else {
            this.lightController.turnOn(this.lightListener);
            EventLog.logEvent(getContext(), "light_touch_on", "none");
        }
    }

    /**
     * Only the settled states switch. While Wi-Fi is enabling or disabling, a tap does nothing
     * except refresh the icon.
     */
    final void toggleWifi() {
        switch (DeviceUtils.getWifiState(this.getContext())) {
        case WIFI_STATE_DISABLED:
            DeviceUtils.setWifiEnabled(this.getContext(), true);
            EventLog.logEvent(getContext(), "Wifi_click_on", "none");
            break;
        case WIFI_STATE_ENABLED:
            DeviceUtils.setWifiEnabled(this.getContext(), false);
            EventLog.logEvent(getContext(), "Wifi_click_off", "none");
            break;
        default:
            break;
        }
        this.updateWifiItem();
    }

    private void updateDataItem() {
        if (MobileDataUtil.getMobileDataStatus(this.getContext())) {
            this.dataItem.setOpened(true);
        } else {
            this.dataItem.setOpened(false);
        }
    }

    /**
     * Vibrate mode matches no case, so the item keeps whatever look it had.
     */
    private void updateRingerItem() {
        switch (DeviceUtils.getRingerMode(this.getContext())) {
        case AudioManager.RINGER_MODE_NORMAL:
            this.ringerItem.setOpened(true);
            break;
        case AudioManager.RINGER_MODE_SILENT:
            this.ringerItem.setOpened(false);
            break;
        default:
            break;
        }
    }

    /**
     * Transitional states show their target: disabling reads as off and enabling as on. Unknown
     * states leave the look alone.
     */
    private void updateWifiItem() {
        switch (DeviceUtils.getWifiState(this.getContext())) {
        case WIFI_STATE_DISABLING:
        case WIFI_STATE_DISABLED:
            this.wifiItem.setOpened(false);
            break;
        case WIFI_STATE_ENABLING:
        case WIFI_STATE_ENABLED:
            this.wifiItem.setOpened(true);
            break;
        default:
            break;
        }
    }

    final void updateTorchItem() {
        if ((this.lightController != null) && this.lightController.isOn()) {
            this.torchItem.setOpened(true);
        } else {
            this.torchItem.setOpened(false);
        }
    }

    public boolean isLightOn() {
        return (this.lightController != null) && this.lightController.isOn();
    }

    public void turnOffLight() {
        if (this.lightController.isOn()) {
            this.lightController.turnOff(this.lightListener);
        }
    }

    /**
     * True until hideCling has hidden a visible cling once. showCling does not check this value
     * itself.
     */
    public boolean shouldShowCling() {
        return !AicoverPreferences.getInstance(this.getContext()).isOverflowClingShown();
    }

    public void showCling() {
        if (this.clingView != null) {
            this.clingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideCling() {
        // The preference is written only when a visible cling is actually hidden. After that,
        // shouldShowCling returns false.
        if ((this.clingView != null) &&
                (this.clingView.getVisibility() == View.VISIBLE)) {
            this.clingView.setVisibility(View.GONE);
            AicoverPreferences.getInstance(this.getContext()).setOverflowClingShown(true);
        }
    }

    public void setOnOpenActivityListener(OnIntentListener listener) {
        this.onOpenActivityListener = listener;
    }

    public void setOnStartTouchListener(View.OnTouchListener listener) {
        this.startTouchListener = listener;
    }

    public void setOnTouchStateChangedListener(OverflowStateListener listener) {
        this.onTouchStateChangedListener = listener;
    }
}
