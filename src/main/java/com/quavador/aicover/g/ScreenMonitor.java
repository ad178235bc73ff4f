/*
 * Connects system broadcasts to the cover window. The constructor creates the CoverWindowManager,
 * which starts CoverService, then registers receivers for screen off, screen on and phone state;
 * phone state events are fed to PhoneCallListener. Each registration is guarded by a flag so it
 * happens once. unregisterAllReceivers clears those flags, so unregistering never repeats. The
 * screen-on receiver shows the cover when no call is active and schedules CoverStartTask, while
 * call events hide and restore it. Receivers and tasks reach coverWindow and context through
 * package-private fields.
 */
package com.quavador.aicover.g;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.quavador.aicover.monitor.CallStateListener;
import com.quavador.aicover.monitor.PhoneStateReceiver;

public class ScreenMonitor {
    private boolean screenOffRegistered;
    private boolean screenOnRegistered;
    private PhoneStateReceiver phoneStateReceiver;
    private boolean phoneRegistered;
    CoverWindowManager coverWindow;
    Context context;
    /**
     * Static, so it is bound to the looper of the thread that first loads this class, and every
     * monitor shares it.
     */
    private static Handler handler = new Handler();

    private final CallStateListener phoneStateCallback;
    private final BroadcastReceiver screenOffReceiver;
    private final BroadcastReceiver screenOnReceiver;

    public ScreenMonitor(Context context) {
        this.screenOffRegistered = false;
        this.screenOnRegistered = false;
        this.phoneRegistered = false;
        // The listeners only store this reference here; context is assigned before any receiver is
        // registered, so they can use it.
        this.phoneStateCallback = new PhoneCallListener(this);
        this.screenOffReceiver = new ScreenOffReceiver(this);
        this.screenOnReceiver = new ScreenOnReceiver(this);
        this.context = context;
        this.coverWindow = new CoverWindowManager(context);
        this.registerScreenOffReceiver();
        this.registerScreenOnReceiver();
        this.registerPhoneStateReceiver();
    }

    /**
     * CoverStartTask runs 500 ms later and checks the call state and feature flag again at that
     * time.
     */
    final void scheduleCoverStart() {
        /**将Runnable加入队列*/
        handler.postDelayed(new CoverStartTask(this), 500L);
    }

    final boolean isCallIdle() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only CALL_STATE_IDLE counts; while a call rings or is off-hook, showCover does nothing.
        return telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }

    private synchronized void registerPhoneStateReceiver() {
        if (!this.phoneRegistered) {
            // Outgoing-call and phone-state actions share one filter; the receiver is created once
            // and reused if registration happens again.
            IntentFilter phoneFilter = new IntentFilter("android.intent.action.NEW_OUTGOING_CALL");
            phoneFilter.addAction("android.intent.action.PHONE_STATE");
            if (phoneStateReceiver == null) {
                phoneStateReceiver = new PhoneStateReceiver(phoneStateCallback);
            }
            context.registerReceiver(phoneStateReceiver, phoneFilter);
            phoneRegistered = true;
        }
    }

    private synchronized void unregisterPhoneStateReceiver() {
        if (phoneStateReceiver != null && phoneRegistered) {
            context.unregisterReceiver(phoneStateReceiver);
            phoneRegistered = false;
        }
    }

    private synchronized void registerScreenOnReceiver() {
        if (this.screenOnRegistered == false) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.setPriority(999999);
            context.registerReceiver(screenOnReceiver, filter);
            this.screenOnRegistered = true;
        }
    }

    private synchronized void registerScreenOffReceiver() {
        if (this.screenOffRegistered == false) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.setPriority(999999);
            context.registerReceiver(screenOffReceiver, filter);
            this.screenOffRegistered = true;
        }
    }

    /**
     * Each receiver is unregistered only if its flag says it is registered, so calling this twice
     * does no harm.
     */
    private synchronized void unregisterAllReceivers() {
        if (screenOnReceiver != null && this.screenOnRegistered) {
            context.unregisterReceiver(screenOnReceiver);
            this.screenOnRegistered = false;
        }
        if (screenOffReceiver != null && this.screenOffRegistered) {
            context.unregisterReceiver(screenOffReceiver);
            this.screenOffRegistered = false;
        }
        unregisterPhoneStateReceiver();
    }

    public void onScreenOn() {
        this.coverWindow.onScreenTurnedOn();
    }

    public void onScreenOff(int lockScreen) {
        this.coverWindow.onScreenTurnedOff(lockScreen);
    }

    /**
     * The call check here is the only extra gate before the window manager decides between window
     * and activity mode.
     */
    public void showCover(boolean showInKeyguard) {
        if (this.isCallIdle()) {
            this.coverWindow.showCover(showInKeyguard);
        }
    }

    public void hideCover() {
        this.coverWindow.hideCover();
    }

    public void showCoverIfAllowed() {
        this.showCover(true);
    }

    public boolean isCoverShowing() {
        return this.coverWindow.isCoverShowing();
    }

    /**
     * Receivers are unregistered first, so later screen or call broadcasts no longer reach this
     * monitor once the cover is hidden.
     */
    public void destroy() {
        this.unregisterAllReceivers();
        this.coverWindow.hideCover();
    }

}
