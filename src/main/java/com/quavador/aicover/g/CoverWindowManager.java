/*
 * Manages the full-screen cover overlay. It builds a portrait, non-focusable, translucent
 * TYPE_PHONE layout once and starts CoverService with the search action on construction. It adds
 * or removes a lazily created HomeContainerView through the WindowManager. showCover adds that
 * view or, in keyguard-activity mode without overlay permission, drops any view and launches
 * KeyguardActivity. hideCover removes the view, cancels speech recognition through EngineManager
 * and forgets the view once it has no window, so the next show builds a fresh one. Screen on/off
 * callbacks only reset or stop recognition in the existing view.
 */
package com.quavador.aicover.g;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.quavador.aicover.activity.KeyguardActivity;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.service.CoverService;
import com.quavador.aicover.ui.HomeContainerView;
import com.quavador.aicover.ui.OnPanelListener;
import com.quavador.aicover.ui.OnSlideListener;
import com.quavador.util.AppUtil;
import com.quavador.util.DeviceUtil;
import com.quavador.util.Logger;

/**
 * Owns the cover overlay window. When useKeyguardActivity is true and overlay permission is
 * missing, the cover is shown through KeyguardActivity instead, and no window is added.
 */
@TargetApi(19)
public class CoverWindowManager {

    private final static String LOG_TAG = CoverWindowManager.class.getName();

    private final WindowManager windowManager;
    private HomeContainerView coverView;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Read once when the class loads; combined with the overlay permission it selects window mode
     * or activity mode in both showCover and isCoverShowing.
     */
    public static final boolean useKeyguardActivity = DeviceUtil.useKeyguardActivity();

    /**
     * Both listeners keep a reference to this manager so that a finished slide or a panel hide
     * request closes the cover through hideCover.
     */
    private OnSlideListener slideListener = new SlideListener(this);
    private OnPanelListener openAppListener = new OpenAppListener(this);
    final Context context;

    public CoverWindowManager(final Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();
        startCoverService();
    }


    @SuppressLint("NewApi")
    private synchronized void addCoverView() {
        // The view and its listeners are set up only once and reused across shows until
        // releaseCoverViewIfHidden drops the reference.
        if (this.coverView == null) {
            this.coverView = new HomeContainerView(this.context);
            this.coverView.setOnSlideListener(slideListener);
            this.coverView.setOnOpenAppListener(openAppListener);
        }
        try {
            // A view that already has a window token is attached, so it is not added a second
            // time; any exception from addView is only printed.
            if (this.coverView.getWindowToken() == null) {
                this.windowManager.addView(this.coverView, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initLayoutParams() {
        this.layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }


    /**
     * Cancels any speech recognition in progress; hide, screen-off and some screen-on paths all
     * call this.
     */
    private void clearCoverState() {
        EngineManager.getInstance(context).cancelAsr();
    }

    private void startCoverService() {
        Intent coverDrawerSearchIntent = new Intent(context, CoverService.class);
        coverDrawerSearchIntent.setAction(CoverService.ACTION_SEARCH);
        context.startService(coverDrawerSearchIntent);
    }

    private void releaseCoverViewIfHidden() {
        // Runs after the removal in hideCover, so a removed view is dropped and a still-attached
        // one keeps its reference.
        if (!isCoverShowing()) {
            coverView = null;
        }
    }

    @SuppressLint("NewApi")
    public synchronized void hideCover() {
        // In activity mode without permission isCoverShowing is false, so nothing is removed and
        // only recognition is cancelled.
        if (isCoverShowing()) {
            this.windowManager.removeViewImmediate(this.coverView);
        }
        clearCoverState();
        releaseCoverViewIfHidden();
    }

    public void onScreenTurnedOff(int lockScreen) {
        clearCoverState();
        if (coverView != null) {
            coverView.reset(lockScreen);
        }
        Logger.debug(LOG_TAG, "onScreenTurnedOff");
    }

    @SuppressLint("NewApi")
    public synchronized void showCover(boolean showInKeyguard) {
        // Without overlay support the cover is shown as a keyguard activity instead of a window
        if ((CoverWindowManager.useKeyguardActivity && !DeviceUtil.hasOverlayPermission(context))) {
            if (showInKeyguard) {
                // Any view left from window mode is dropped before the activity takes over, so a
                // later window show starts with a new view.
                if (coverView != null) {
                    hideCover();
                    coverView = null;
                }
                Intent i = new Intent(context, KeyguardActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
            // Returns even when showInKeyguard is false, so in this mode that call shows nothing.
            return;
        }
            addCoverView();
            // Hides the navigation bar in sticky immersive mode while keeping the layout stable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                this.coverView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }

    public void onScreenTurnedOn() {
        // Recognition is cancelled only when AppUtil asks for it and the feature is enabled in
        // preferences.
        if (AppUtil.shouldCancelAsr(context)) {
            if (AicoverPreferences.getInstance(context).isAicoverEnabled()) {
                clearCoverState();
            }
        }

        if (coverView != null) {
            coverView.stopAsr();
            Logger.debug(LOG_TAG, "onScreenTurnedOn");
        }
    }

    public synchronized boolean isCoverShowing() {
        // True only in window mode with an attached view; for example, activity mode without
        // permission gives false whatever coverView holds.
        return (!useKeyguardActivity || DeviceUtil.hasOverlayPermission(context)) && coverView != null && coverView.getWindowToken() != null;
    }
}
