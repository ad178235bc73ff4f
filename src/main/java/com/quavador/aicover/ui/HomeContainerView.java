/*
 * Root layout of the cover screen: a center-cropped wallpaper sits under either a
 * SlidingPageLayout holding the home, voice-search and T9 panels, or, when a lock password is
 * stored, a ViewPager whose page 0 is where the password is entered. switchViewStatus builds
 * panels lazily, shows the target panel and then animates the previous one out. Vertical drags
 * flow from SlidingPageLayout through MoveAdapter into VerticalMoveAnimator, which calls back
 * isMoveable, isAnimatable, applyMove and createAnimationListener here; moveState is fixed on the
 * first animatable step and cleared in onMoveEnd. Touches keep a screen wake lock alive, and
 * reset, onStop and detach release it. With a password set, opening an app or the camera first
 * turns the pager to page 0 and queues the action in pendingAction until checkPassword accepts the
 * input.
 */
package com.quavador.aicover.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavador.aicover.R;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.config2.AnimationHelper;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.config2.SoundPlayer;
import com.quavador.aicover.config2.WallpaperHolder;
import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.grammar.StateListener;
import com.quavador.util.AppUtil;
import com.quavador.util.DeviceUtil;
import com.quavador.util.Logger;

public class HomeContainerView extends FrameLayout implements VerticalMoveListener {

    ViewPager pager;
    SlidingPageLayout slideLayout;
    OnSlideListener slideListener;
    LockPasswordView lockView;
    /**
     * Failed attempts since the last unlock or reset. At 5, input is disabled for five minutes,
     * and PagerPageListener stops re-enabling input while the count is 5 or more.
     */
    int wrongPasswordCount;
    /**
     * Cached lock password, where an empty value means no lock. reset reloads it from preferences
     * and swaps between the pager and the plain sliding layout when it appears or disappears.
     */
    String password;
    /**
     * Action to run once the password is accepted, set by launchOrQueue and deferOrGoHome. It is
     * dropped when the pager leaves page 0, on reset and on detach.
     */
    Runnable pendingAction;
    boolean touchLocked;

    HomeView homeView;
    private ASRSearchView asrSearchView;
    private T9SearchView t9SearchView;
    private ImageView wallpaper;
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    VerticalMoveAnimator gestureDispatcher;
    /**
     * Drag gesture in progress. It stays MOVE_NONE until isAnimatable resolves one from the home
     * view, and goes back to MOVE_NONE in onMoveEnd, reset and onAttachedToWindow.
     */
    private MoveTarget moveState = MoveTarget.MOVE_NONE;
    /**
     * Marks that the current camera drag has had its first step, so the cover dismissal in
     * beginCameraSlide happens once per drag; cleared when the camera move ends.
     */
    private boolean cameraSlideStarted;

    private OnPanelListener openAppListener;
    private ViewType viewStatus;

    private Runnable resetPasswordTask = new ResetPasswordTask(this);

    private PagerAdapter pagerAdapter = new HomePageAdapter(this);
    TouchSlideHandler slidePresenter = new TouchSlideHandler(this);
    private OnIntentListener openActivityListener = new HomeIntentHandler(this);
    private ASRSearchActionListener searchViewListener = new SearchPanelListener(this);
    private OnViewSwitchListener navigationListener = new ViewStatusNavigator(this);


    Handler handler = new Handler();
    /**
     * True between an acquire and its matching release, so repeated acquire calls never stack
     * extra holds on the lock.
     */
    private boolean wakeLockHeld = false;
    /**
     * Posted on handler as the release countdown. It releases only when the speech and SMS engines
     * are idle, otherwise it re-arms through keepScreenAwake.
     */
    Runnable releaseWakeLockTask = new ReleaseWakeLockTask(this);


    private StateListener asrStateListener = new AsrStateAdapter(this);

    private MoveEndAnimationListener moveEndListener = new MoveEndAnimationListener(this);
    private OnMoveListener moveListener = new MoveAdapter(this);

    /**
     * The single-argument form starts on Home, the only start state that also builds the password
     * pager.
     */
    public HomeContainerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Start states other than Home skip pager setup and attach only the sliding layout.
     */
    public HomeContainerView(Context context, ViewType viewStatus) {
        super(context);
        initView(context, viewStatus);
    }

    /**
     * 滑动动画结束后，根据当前滑动类型完成界面切换
     */
    void onMoveEnd(int orient, boolean forward) {
        switch (moveState) {
            case MOVE_TO_SHOW_TOOLS:
            case MOVE_TO_HIDE_TOOLS:
                homeView.resetTouch(orient, forward);
                break;
            // When forward is false the T9 panel takes over: the home view is hidden, T9 is told
            // it came from Home, and the current status becomes T9Search.
            case MOVE_TO_T9:
                EventLog.onEvent(getContext(), "slide_T9_start_search", "none");
                t9SearchView.resetTouch(orient, forward);
                if (!forward) {
                    homeView.setAnimation(null);
                    homeView.setVisibility(View.GONE);
                    t9SearchView.setFromViewStatus(ViewType.Home);
                    t9SearchView.resetTouch(1, false);
                    viewStatus = ViewType.T9Search;
                }
                break;
            case MOVE_TO_CAMERA:
                EventLog.onEvent(getContext(), "turn_on_camera", "none");
                moveState = MoveTarget.MOVE_NONE;
                cameraSlideStarted = false;
                slideLayout.setAnimation(null);
                // When forward is false the camera slide counts as completed, so the cover is left
                // through deferOrGoHome, which may first ask for the password.
                if (!forward) {
                    deferOrGoHome();
                }
                break;
            default:
                break;
        }
        // Cleared in every case, so the next drag resolves a fresh target in isAnimatable.
        moveState = MoveTarget.MOVE_NONE;
    }

    private void init(Context context) {
        initView(context, ViewType.Home);
    }

    private void initView(Context context, ViewType viewStatus) {
        // Order matters: slideLayout must exist before switchViewStatus adds the first panel to
        // it, and the wallpaper is added before the pager or sliding layout so it stays
        // underneath.
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        gestureDispatcher = new VerticalMoveAnimator();
        slideLayout = new SlidingPageLayout(getContext());
        slideLayout.setOnMoveListener(moveListener);

        wallpaper = new ImageView(getContext());
        // Using the same status as source and target builds the first panel. The early return is
        // skipped because no home or voice panel exists yet, and no hide animation runs because
        // the statuses match.
        switchViewStatus(viewStatus, viewStatus);

        addView(wallpaper , new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        wallpaper.setScaleType(ImageView.ScaleType.CENTER_CROP);
        WallpaperHolder.getInstance(context).showWallpaper(wallpaper);

        if (viewStatus == ViewType.Home) {
            password = AicoverPreferences.getInstance(getContext()).getLockPassword();
            pager = new ViewPager(getContext());
            pager.setOnPageChangeListener(new PagerPageListener(this));
            lockView = new LockPasswordView(getContext());
            lockView.setOnLockPasswordInputListener(new PasswordInputAdapter(this));

            // A stored password shows the pager instead of attaching the sliding layout directly.
            if (!TextUtils.isEmpty(password)) {
                showPager();
            } else {
                addView(slideLayout);
            }
        } else {
            addView(slideLayout);
        }
        gestureDispatcher.setMoveListener(this);
    }

    /**
     * 二级打开,如需密码先切换到密码界面，再打开；
     */
    void launchOrQueue(final Intent openIntent) {
        // Same test as deferOrGoHome: the pager and lock view exist only for a Home start, and the
        // password must be non-empty.
        if (pager != null && lockView != null && !TextUtils.isEmpty(password)) {
            pager.setCurrentItem(0);
            // The launch waits until onUnlocked posts it; moving the pager off page 0 drops it.
            pendingAction = new PendingSwitchRunnable(this, openIntent);
        } else {
            startActivityOrTip(openIntent);
        }
    }

    void startZoomFade(final View targetView, final Animation.AnimationListener callback) {
        // Grows the view to 1.8 times its size around its center while fading it to transparent,
        // both over 300 ms. AnimationSet(false) keeps each animation's own interpolator.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.8f, 1, 1.8f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(scaleAnimation);
        animSet.addAnimation(alphaAnimation);
        animSet.setAnimationListener(callback);
        targetView.startAnimation(animSet);
    }

    private void showT9Search(final ViewType lastViewStatus) {
        // The T9 panel is inflated into the sliding layout only once; later calls just update
        // where it was opened from.
        if (t9SearchView == null) {
            t9SearchView = (T9SearchView) View.inflate(getContext(), R.layout.t9_search_view, null);
            t9SearchView.setNavigationListener(navigationListener);
            t9SearchView.setSearchViewListener(searchViewListener);
            slideLayout.addView(t9SearchView);
            t9SearchView.setLaunchFromViewStatus(homeView != null ? ViewType.Home : ViewType.ASRSearch);
        }
        t9SearchView.setFromViewStatus(lastViewStatus);
        // From Home, the home view stays in front, because the T9 drag slides the home view itself
        // away (see applyMove). From other states, T9 is raised and animates in.
        if (lastViewStatus == ViewType.Home) {
            slideLayout.bringChildToFront(homeView);
        } else {
            slideLayout.bringChildToFront(t9SearchView);
            t9SearchView.animateIn(lastViewStatus);
        }
    }

    void switchViewStatus(ViewType fromStatus, ViewType targetStatus) {
        // Asking for the current state is ignored once any home or voice panel exists.
        if (fromStatus == targetStatus && (homeView != null || asrSearchView != null)) {
            return;
        }
        // Leaving voice search for Home when no home panel was ever built finishes the hosting
        // Activity instead of building one.
        if (fromStatus == ViewType.ASRSearch && targetStatus == ViewType.Home && homeView == null
                && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
            return;
        }
        this.viewStatus = targetStatus;

        switch (targetStatus) {
            case Home:
                if (homeView == null) {
                    homeView = (HomeView) View.inflate(getContext(), R.layout.home_view, null);
                    homeView.setNavigationListener(navigationListener);
                    homeView.setOnOpenActivityListener(openActivityListener);
                    homeView.setOnTouchStateChangedListener(new OverflowTouchAdapter(this));
                    slideLayout.addView(homeView);
                    homeView.setLaunchFromViewStatus(ViewType.Home);
                } else {
                    homeView.setAnimation(null);
                    homeView.setVisibility(View.VISIBLE);
                    // Coming back from T9 skips the show animation; handleBack passes
                    // BackFromT9Search for that case.
                    if (fromStatus != ViewType.BackFromT9Search) {
                        homeView.showWithAnimation(fromStatus);
                    }
                }
                break;
            case ASRSearch:
                if (asrSearchView == null) {
                    asrSearchView = (ASRSearchView) View.inflate(getContext(), R.layout.asr_search_view, null);
                    asrSearchView.setNavigationListener(navigationListener);
                    asrSearchView.setSearchViewListener(searchViewListener);
                    slideLayout.addView(asrSearchView);
                    asrSearchView.setLaunchFromViewStatus(homeView != null ? ViewType.Home : ViewType.ASRSearch);
                } else {
                    slideLayout.bringChildToFront(asrSearchView);
                }
                if (fromStatus != ViewType.ASRSearch) {
                    asrSearchView.showFromStatus(fromStatus);
                }
                break;
            case T9Search:
                showT9Search(fromStatus);
                break;
            // Camera never becomes the current state. The status falls back to Home, the cover is
            // dismissed unless the panel listener is active, and returning skips the hide step
            // below.
            case Camera:
                this.viewStatus = ViewType.Home;
                if (openAppListener != null && openAppListener.isActive()) {
                    return;
                }
                DeviceUtil.dismissCover(getContext());
                return;
            // Meaningful only as a source state; as a target, nothing is shown.
            case BackFromT9Search:
                break;
        }

        // Hides the previous panel. BackFromT9Search animates T9 out the same way as T9Search, and
        // Camera as a source hides nothing.
        if (fromStatus != targetStatus) {
            switch (fromStatus) {
                case Home:
                    homeView.hideWithAnimation(targetStatus);
                    break;
                case ASRSearch:
                    asrSearchView.hideToStatus(targetStatus);
                    break;
                case T9Search:
                case BackFromT9Search:
                    t9SearchView.animateOut(targetStatus);
                    break;
            }
        }
    }

    /**
     * 解锁密码校验：
     */
    void checkPassword(String pwd) {
        if (TextUtils.isEmpty(password)) {
            password = AicoverPreferences.getInstance(getContext()).getLockPassword();
        }
        // A null stored password ends the check without counting an attempt.
        if (password == null) {
            return;
        }
        // The counter rises before the comparison, so a correct entry also counts, but onUnlocked
        // zeroes it. Example: the fourth wrong entry leaves 4 and the normal error tip; the fifth
        // leaves 5, disables input and posts resetPasswordTask for 300000 ms.
        wrongPasswordCount += 1;
        if (!password.equals(pwd)) {
            if (wrongPasswordCount < 5) {
                lockView.setInputTipAndClear(getResources().getString(R.string.lock_password_input_error_tip));
            } else {
                lockView.setInputTipAndClear(getResources().getString(R.string.lock_password_input_retry_error_tip));
                //5次输错，延迟5分钟输入
                lockView.disableInput();
                // Removing before posting keeps only one pending re-enable timer.
                handler.removeCallbacks(resetPasswordTask);
                handler.postDelayed(resetPasswordTask, 5 * 60 * 1000);
            }
        } else {
            onUnlocked();
        }
    }

    /**
     * Slides the whole sliding layout for the camera drag, decelerating toward the end.
     */
    private void startSlideAnimation(float beginX, float endX, float beginY, float endY, long duration, final Animation.AnimationListener listener) {
        TranslateAnimation translateAnimation = AnimationHelper.createTranslateAnimation(0, 0, beginX, endX, duration, true,
                new DecelerateInterpolator(), listener);
        slideLayout.startAnimation(translateAnimation);
    }

    /**
     * 直接打开或提示
     */
    final void startActivityOrTip(Intent openIntent) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the launch work when the view's context is not an
            // Activity.
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(openIntent);
            postOpenAppCallback();
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.app_not_found_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same decelerating slide applied to the home view only, which the T9 drag uses.
     */
    private void startHomeSlideAnimation(float beginX, float endX, float beginY, float endY, long duration, final Animation.AnimationListener listener) {
        TranslateAnimation translateAnimation = AnimationHelper.createTranslateAnimation(0, 0, beginX, endX, duration, true,
                new DecelerateInterpolator(), listener);
        homeView.startAnimation(translateAnimation);
    }

    /**
     * Launches without adding NEW_TASK and without catching errors, then runs the app-open
     * teardown at once.
     */
    final void startAppAndRelease(Intent openIntent) {
        getContext().startActivity(openIntent);
        finishAppOpen();
    }

    /**
     * Returns false only on the first call of a camera drag, so isAnimatable reports that step as
     * not animatable. That first call also dismisses the cover when the panel listener is active.
     * Later calls return true until onMoveEnd clears the flag.
     */
    private boolean beginCameraSlide(float x, float y, int orient) {
        boolean result = true;
        if (!cameraSlideStarted) {
            cameraSlideStarted = true;
            result = false;
            if (openAppListener != null && openAppListener.isActive()) {
                DeviceUtil.dismissCover(getContext());
            }
        }
        return result;
    }

    /**
     * Resets the attempt count. With no queued action, the slide presenter is told the slide
     * completed (null argument); otherwise the queued action is posted to run after the current
     * input event.
     */
    private void onUnlocked() {
        wrongPasswordCount = 0;
        if (pendingAction == null) {
            slidePresenter.onSlideComplete(null);
        } else {
            post(pendingAction);
        }
    }

    /**
     * Called by the five-minute timer and on detach. It clears the attempt count and re-enables
     * input with the default tip, and does nothing without a lock view.
     */
    final void resetLockInput() {
        if (lockView != null) {
            wrongPasswordCount = 0;
            lockView.enableInput();
            lockView.setInputTipAndClear(getResources().getString(R.string.lock_password_input_tip));
        }
    }

    /**
     * Detaches the sliding layout, attaches the pager once, re-sets the adapter and opens on page
     * 1, away from the password page. Sliding is disabled on the presenter while the pager is
     * shown.
     */
    private void showPager() {
        if (pager != null) {
            if (slideLayout.getParent() != null) {
                ((ViewGroup) slideLayout.getParent()).removeView(slideLayout);
            }
            if (pager.getParent() == null) {
                addView(pager);
            }
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(1);
            slidePresenter.setSlideEnabled(false);
        }
    }

    /**
     * Reverse of showPager, used when the password is removed: the pager goes, sliding is
     * re-enabled, and the sliding layout is attached directly to this view.
     */
    private void showMainView() {
        if (pager != null) {
            if (slideLayout.getParent() != null) {
                ((ViewGroup) slideLayout.getParent()).removeView(slideLayout);
            }
            if (pager.getParent() != null) {
                removeView(pager);
            }
            slidePresenter.setSlideEnabled(true);
            addView(slideLayout);
        }
    }


    // 用户试图启动或者已经启动第三方应用

    /**
     * 用户启动Activity(语音/点击）成功打开后
     */
    private void postOpenAppCallback() {
        // Only with a panel listener; the runnable is posted 1 ms later so it runs after the
        // current launch call returns.
        if (openAppListener != null) {
            postDelayed(new FinishAppOpenRunnable(this), 1L);
        }
    }

    /**
     * Plays the unlock sound, turns off the home light and tells the panel listener to hide.
     * Nothing happens without a listener.
     */
    final void finishAppOpen() {
        if (openAppListener != null) {
            stopVoiceAndHome();
            openAppListener.onHide();
        }
    }

    final void stopVoiceAndHome() {
        SoundPlayer.getInstance(getContext()).playUnlockSound();
        if (homeView != null) {
            homeView.turnOffLight();
        }
    }

    /**
     * Camera counterpart of launchOrQueue: with a password, the pager turns to page 0 and a
     * ResetRunnable waits for unlock; otherwise goHome runs now.
     */
    private void deferOrGoHome() {
        if (pager != null && lockView != null && !TextUtils.isEmpty(password)) {
            pager.setCurrentItem(0);
            pendingAction = new ResetRunnable(this);
        } else {
            goHome();
        }
    }

    final void hideSlideView() {
        if (slideLayout != null) {
            slideLayout.slideOut();
        }
    }

    /**
     * Dismisses the cover only when no active panel listener is present, then runs the app-open
     * teardown.
     */
    final void goHome() {
        if (openAppListener == null || !openAppListener.isActive()) {
            DeviceUtil.dismissCover(getContext());
        }
        finishAppOpen();
    }

    /**
     * Called on every touch: it reports user activity, holds the lock and restarts the release
     * countdown. Removing before posting leaves one countdown, so the screen-off delay always
     * counts from the latest touch.
     */
    final void keepScreenAwake() {
        powerManager.userActivity(SystemClock.uptimeMillis(), false);
        acquireWakeLock();
        handler.removeCallbacks(releaseWakeLockTask);
        long delayShutDown = AppUtil.getScreenOffDelay(getContext());
        Logger.debug("WakeLock", "WakeLock post delay ms :" + delayShutDown);
        handler.postDelayed(releaseWakeLockTask, delayShutDown);
    }

    /**
     * Releases only a lock this view acquired. The lock object is dropped, so the next acquire
     * creates a new one.
     */
    final void releaseWakeLock() {
        Logger.debug("WakeLock", "releaseWakeLock mIsAcquired:" + wakeLockHeld);
        if (wakeLockHeld && wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
            wakeLockHeld = false;
        }
    }

    /**
     * wakeLockHeld makes repeated calls idempotent; SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at
     * full brightness while held.
     */
    final void acquireWakeLock() {
        Logger.debug("WakeLock", "acquireWakeLock mIsAcquired:" + wakeLockHeld);
        if (!wakeLockHeld) {
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "voicecover");
            }
            wakeLock.acquire();
            wakeLockHeld = true;
        }
    }

    /**
     * VerticalMoveListener
     */
    @Override
    public Animation.AnimationListener createAnimationListener(float x, float y, int orient, boolean forward) {
        // One shared listener. Each call overwrites its pending values, so only the latest move's
        // orient and forward flag are used.
        moveEndListener.setPending(orient, forward);
        return moveEndListener;
    }

    /**
     * Re-attaches the voice panel's listeners, as onPause does.
     */
    public void stopAsr() {
        if (asrSearchView != null) {
            asrSearchView.attachListeners();
        }
    }

    @Override
    public void applyMove(float beginX, float endX, float beginY, float endY, long duration, Animation.AnimationListener listener) {
        // Routes each animator step to whatever moves for the current gesture: the home view's
        // bottom area for tools, the home view for T9, the whole sliding layout for camera.
        // MOVE_NONE moves nothing.
        switch (moveState) {
            case MOVE_TO_SHOW_TOOLS:
            case MOVE_TO_HIDE_TOOLS:
                homeView.startBottomAnimation(beginX, endX, beginY, endY, duration, listener);
                break;
            case MOVE_TO_T9:
                startHomeSlideAnimation(beginX, endX, beginY, endY, duration, listener);
                break;
            case MOVE_TO_CAMERA:
                startSlideAnimation(beginX, endX, beginY, endY, duration, listener);
                break;
        }
    }

    public void reset(int distance) {
        // Returns the cover to its home state: scroll reset, home panel in front, voice search
        // cancelled with listeners detached and hidden, T9 hidden, wallpaper refreshed.
        if (slideLayout != null) {
            slideLayout.resetScroll();
            if (homeView != null) {
                viewStatus = ViewType.Home;
                homeView.showHomeContent();
                slideLayout.bringChildToFront(homeView);
                if (asrSearchView != null) {
                    asrSearchView.cancelSearch();
                    asrSearchView.detachListeners();
                    asrSearchView.setVisibility(View.GONE);
                }
                if (t9SearchView != null) {
                    t9SearchView.setVisibility(View.GONE);
                }
                if (wallpaper != null) {
                    WallpaperHolder.getInstance(getContext()).showWallpaper(wallpaper);
                }
            }
            if (pager != null) {
                // Compares the new password with the old cached value, so the assignment must come
                // after. A removed password switches to the plain sliding layout, and a newly set
                // one switches to the pager.
                String newPwd = AicoverPreferences.getInstance(getContext()).getLockPassword();
                if (TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(password)) {
                    showMainView();
                } else if (!TextUtils.isEmpty(newPwd) && TextUtils.isEmpty(password)) {
                    showPager();
                }
                password = newPwd;
            }
        }
        // Stops the release timer and releases a held lock.
        moveState = MoveTarget.MOVE_NONE;
        // Any launch waiting for unlock is dropped.
        pendingAction = null;
        EngineManager.getInstance(getContext()).cancelAsr();
        //取消亮度计时
        handler.removeCallbacks(releaseWakeLockTask);
        releaseWakeLock();
    }

    @Override
    public boolean isMoveable(float x, float y, int orient) {
        // A drag may start when a gesture is already under way, or when the home panel is visible
        // and current and the home view's isTouchOnCamera accepts the point.
        return moveState != MoveTarget.MOVE_NONE ||
                (homeView != null && homeView.getVisibility() == View.VISIBLE && viewStatus == ViewType.Home
                        && homeView.isTouchOnCamera(x, y, orient));
    }

    @Override
    public int getMoveDistance(float x, float y, int orient) {
        switch (moveState) {
            case MOVE_NONE:
                break;
            case MOVE_TO_CAMERA:
                break;
            case MOVE_TO_T9:
                break;
            case MOVE_TO_SHOW_TOOLS:
                break;
            case MOVE_TO_HIDE_TOOLS:
                break;
        }

        // Every move state yields the full display height in pixels; the switch above selects
        // nothing.
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * HomeContainerView
     */
    public void onPause() {
        if (wallpaper != null) {
            WallpaperHolder.getInstance(getContext()).showWallpaper(wallpaper);
        }
        if (asrSearchView != null) {
            asrSearchView.attachListeners();
        }
    }

    /**
     * Detaches voice listeners and drops the wake lock along with its pending timer, so the screen
     * can turn off while stopped.
     */
    public void onStop() {
        if (asrSearchView != null) {
            asrSearchView.detachListeners();
        }
        handler.removeCallbacks(releaseWakeLockTask);
        releaseWakeLock();
    }

    @Override
    //动态设置滑动动画

    public boolean isAnimatable(float x, float y, int orient) {
        // moveState is resolved only on the first call of a drag; later calls keep it and return
        // true. Tools moves defer to the home view, T9 builds its panel first and then defers to
        // it, and camera returns false on its first step through beginCameraSlide.
        boolean animatable = true;
        if (moveState == MoveTarget.MOVE_NONE) {
            moveState = homeView.resolveMoveAction(x, y, orient);
            switch (moveState) {
                case MOVE_TO_SHOW_TOOLS:
                case MOVE_TO_HIDE_TOOLS:
                    animatable = homeView.consumeTouch(x, y, orient);
                    break;
                case MOVE_TO_T9:
                    DeviceUtil.onSlideStart(getContext());
                    //创建新界面
                    showT9Search(ViewType.Home);
                    //开始滑动
                    animatable = t9SearchView.consumeTouch(x, y, orient);
                    break;
                case MOVE_TO_CAMERA:
                    DeviceUtil.onSlideStart(getContext());
                    if (homeView != null) {
                        homeView.turnOffLight();
                    }
                    //开始滑动
                    animatable = beginCameraSlide(x, y, orient);
                    break;
            }
        }

        return animatable;
    }

    public void onStartAsr() {
        if (asrSearchView != null) {
            asrSearchView.cancelSearch();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Before normal dispatch, every touch restarts the wake-lock countdown, but only when a
        // home panel exists.
        if (homeView != null) {
            keepScreenAwake();
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isTouchLocked() {
        return touchLocked;
    }

    public boolean isHomeShown() {
        return viewStatus == ViewType.Home;
    }

    public boolean handleBack() {
        // Returns whether back was consumed. Home lets it through. Voice search consumes it when
        // canGoBack is true or when it can switch to an existing Home. T9 always consumes it and
        // returns to where it was opened from, skipping Home's show animation.
        boolean consumed = false;
        switch (viewStatus) {
            case Home:
                break;
            case ASRSearch:
                if (asrSearchView.canGoBack()) {
                    consumed = true;
                } else if (homeView != null) {
                    consumed = true;
                    switchViewStatus(ViewType.ASRSearch, ViewType.Home);
                }
                break;
            case T9Search:
                consumed = true;
                if (t9SearchView != null) {
                    ViewType fromViewStatus = t9SearchView.getFromViewStatus();
                    switchViewStatus(ViewType.BackFromT9Search, fromViewStatus);
                }
                break;
            default:
                consumed = true;
                break;
        }
        return consumed;
    }

    public ViewType getCurrentViewStatus() {
        return viewStatus;
    }

    public boolean isLightOn() {
        return homeView != null && homeView.isLightOn();
    }


    @Override
    /**
     * Activity 内的子View，需在相应生命周期中，注册监听； 否则应保持在untached 状态
     */
    protected void onAttachedToWindow() {
        // Re-registers the navigation listeners cleared on detach. With a home panel, this view
        // also becomes the engine's state listener, so recognition drives the wake lock.
        super.onAttachedToWindow();
        if (homeView != null) {
            homeView.setNavigationListener(navigationListener);
            EngineManager.getInstance(getContext()).setStateListener(asrStateListener);
        }
        if (asrSearchView != null) {
            asrSearchView.setNavigationListener(navigationListener);
            asrSearchView.cancelSearch();
        }
        if (t9SearchView != null) {
            t9SearchView.setNavigationListener(navigationListener);
        }
        // Any drag cut off by detaching starts over.
        moveState = MoveTarget.MOVE_NONE;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (homeView != null) {
            homeView.setNavigationListener(null);
        }
        if (asrSearchView != null) {
            asrSearchView.setNavigationListener(null);
        }
        if (t9SearchView != null) {
            t9SearchView.setNavigationListener(null);
        }
        // The view unregisters and drops the lock only if the engine still points at this view's
        // adapter, so a state listener registered later by another view stays in place.
        if (EngineManager.getInstance(getContext()).getStateListener() == asrStateListener) {
            EngineManager.getInstance(getContext()).setStateListener(null);
            //取消亮度计时
            handler.removeCallbacks(releaseWakeLockTask);
            releaseWakeLock();
        }
        // A lock view still in the hierarchy has its five-minute timer cancelled and its input
        // restored.
        if (lockView != null && lockView.getParent() != null) {
            handler.removeCallbacks(resetPasswordTask);
            resetLockInput();
        }
        pendingAction = null;
        super.onDetachedFromWindow();
    }

    //************************listener behavior************************
    public void setOnOpenAppListener(OnPanelListener listener) {
        this.openAppListener = listener;
    }

    public void setOnSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
        // Stores the outer listener, but the sliding layout gets the presenter, so slide events
        // pass through TouchSlideHandler; slideLayout must already exist, which both constructors
        // ensure.
        slideLayout.setOnSlideListener(slidePresenter);
    }
}
