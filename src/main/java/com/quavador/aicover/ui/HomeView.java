/*
 * Drives the home screen: it wires the microphone, camera and overflow controls after inflation,
 * slides the bottom controls in and out, keeps the date and weather view current, and shows hint
 * overlays until they are recorded as shown. Weather is read from stored preferences on attach and
 * through a broadcast receiver that exists only while the view is attached. Both slide animations
 * hide the microphone button; onEnterEnd shows it again, and onExitEnd hides the whole view. Touch
 * positions passed in from outside are hit-tested against the camera button. Most setters and the
 * light calls forward to child views found in onFinishInflate, so they need inflation first.
 */
package com.quavador.aicover.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.quavador.aicover.R;
import com.quavador.aicover.config2.AnimationHelper;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.model.WeatherInfo;
import com.quavador.aicover.monitor.WeatherUpdateReceiver;
import com.quavador.util.DeviceUtil;

public class HomeView extends GuardedTouchView {

    ImageButton cameraButton;
    OnViewSwitchListener navigationListener;
    private ImageButton micButton;
    DateAndWeatherView dateAndWeatherView;
    private OverflowActionView overflowView;
    private View bottomContainer;
    private View bottomAnimationContainer;
    private View toolsClingView;
    private View micClingView;
    /**
     * Non-null exactly while registered; the null checks make repeated register or unregister
     * calls do nothing.
     */
    private WeatherUpdateReceiver weatherReceiver;

    public HomeView(Context context) {
        super(context);
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Wraps AnimationHelper with zero horizontal movement, so only the vertical offset and alpha
     * change over the given duration.
     */
    private AnimationSet createBottomAnimation(float fromYDelta, float toYDelta, float fromAlpha, float toAlpha, long duration, Animation.AnimationListener listener, Interpolator interpolator) {
        return AnimationHelper.createAnimationSet(0, 0, fromYDelta, toYDelta, fromAlpha, toAlpha, duration, true, interpolator, listener);
    }

    void playDropAnimation(View v) {
        // Starts one third of the view's height above its place and bounces down over 300 ms; a 90
        // px tall view starts at -30, and a 100 px one at -33 because of integer division.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -v.getHeight() / 3, 0);
        translateAnimation.setDuration(300L);
        translateAnimation.setInterpolator(new BounceInterpolator());
        v.startAnimation(translateAnimation);
    }

    private void refreshWeather() {
        // show the stored weather data
        WeatherInfo weatherInfo = AicoverPreferences.getInstance(getContext()).getWeather();
        dateAndWeatherView.updateWeather(weatherInfo);
    }

    private void registerWeatherReceiver() {
        // A second call while registered returns without registering again.
        if (weatherReceiver != null) {
            return;
        }
        weatherReceiver = new HomeViewWeatherMonitor(this);
        IntentFilter filter = new IntentFilter();
        // Only this action is listened for; HomeViewWeatherMonitor, bound to this view, handles
        // it.
        filter.addAction("com.quavador.updateWeather");
        getContext().registerReceiver(weatherReceiver, filter);
    }

    private void unregisterWeatherReceiver() {
        if (weatherReceiver != null) {
            getContext().unregisterReceiver(weatherReceiver);
            weatherReceiver = null;
        }
    }

    /**
     * Only orient 1 with a point inside the camera button counts as a camera move. Any other
     * orient yields MOVE_NONE.
     */
    public MoveTarget resolveMoveAction(float x, float y, int orient) {
        // Coordinates are truncated to int before the hit test, so 10.9 is checked as 10.
        if (orient == 1 && DeviceUtil.isPointInView(cameraButton, (int) x, (int) y)) {
            return MoveTarget.MOVE_TO_CAMERA;
        } else {
            return MoveTarget.MOVE_NONE;
        }
    }

    public void startBottomAnimation(float x, float y, float xVel, float yVel, long animDuration,
            Animation.AnimationListener listener) {
    }

    public void showWithAnimation(ViewType lastCurrent) {
        setVisibility(View.VISIBLE);
        // The mic button stays hidden during the slide and reappears in onEnterEnd.
        micButton.setVisibility(View.GONE);
        int height = getResources().getDimensionPixelSize(R.dimen.bottom_container_height);
        // Starts offset by the bottom container height in pixels, so the container rises from
        // fully below into place while fading from 0 to 1 alpha over 200 ms.
        AnimationSet set = createBottomAnimation(height, 0, 0, 1, 200,
                enterAnimationListener, new AccelerateInterpolator());
        bottomAnimationContainer.startAnimation(set);
    }

    public boolean isTouchOnCamera(float x, float y, int orient) {
        // Same hit test as resolveMoveAction, answered as a boolean.
        if (orient == 1 && DeviceUtil.isPointInView(cameraButton, (int) x, (int) y)) {
            return true;
        } else {
            return false;
        }
    }

    public void hideWithAnimation(ViewType lastCurrent) {
        micButton.setVisibility(View.GONE);
        int height = getResources().getDimensionPixelSize(R.dimen.bottom_container_height);
        // Mirror of showWithAnimation: moves down by the container height and fades out; the view
        // itself is hidden only in onExitEnd.
        AnimationSet set = createBottomAnimation(0, height, 1, 0, 200,
                exitAnimationListener, new DecelerateInterpolator());
        bottomAnimationContainer.startAnimation(set);
    }
    
    @Override
    protected void onExitEnd() {
        super.onExitEnd();
        // Clears the finished animation from the container before hiding the whole view.
        bottomAnimationContainer.setAnimation(null);
        setVisibility(View.GONE);
    }

    @Override
    protected void onEnterEnd() {
        super.onEnterEnd();
        micButton.setVisibility(View.VISIBLE);
        bottomAnimationContainer.setAnimation(null);
    }

    public void showHomeContent() {
        setVisibility(View.VISIBLE);
        micButton.setVisibility(View.VISIBLE);
    }

    public void showToolsCling() {
        if (toolsClingView != null) {
            toolsClingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when the cling is visible: it hides it and stores the given flag. A hidden or
     * missing cling leaves the preference as it is.
     */
    public void dismissToolsCling(boolean shown) {
        if (toolsClingView != null && toolsClingView.getVisibility() == View.VISIBLE) {
            toolsClingView.setVisibility(View.GONE);
            AicoverPreferences.getInstance(getContext()).setHomeToolsClingShown(shown);
        }
    }

    /**
     * True until preferences record that the tools cling has been shown.
     */
    public boolean shouldShowToolsCling() {
        return !AicoverPreferences.getInstance(getContext()).isHomeToolsClingShown();
    }

    public void showMicCling() {
        if (micClingView != null) {
            micClingView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissMicCling(boolean shown) {
        if (micClingView != null && micClingView.getVisibility() == View.VISIBLE) {
            micClingView.setVisibility(View.GONE);
            AicoverPreferences.getInstance(getContext()).setHomeMicrophoneClingShown(shown);
        }
    }

    public boolean shouldShowMicCling() {
        return !AicoverPreferences.getInstance(getContext()).isHomeMicrophoneClingShown();
    }

    public boolean isLightOn() {
        // False while the overflow view has not been found by inflation.
        return overflowView != null && overflowView.isLightOn();
    }

    public void turnOffLight() {
        if (overflowView != null) {
            overflowView.turnOffLight();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers first, then reloads stored weather on every attach, since broadcasts sent
        // while detached reach no receiver here.
        registerWeatherReceiver();
        refreshWeather();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterWeatherReceiver();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        micButton = (ImageButton) findViewById(R.id.home_micphone_button);
        micButton.setSoundEffectsEnabled(false);
        micButton.setOnClickListener(new ASRSearchClickListener(this));
        cameraButton = (ImageButton) findViewById(R.id.home_camera_button);
        cameraButton.setOnClickListener(new HomeViewTapListener(this));
        overflowView = (OverflowActionView) findViewById(R.id.home_overflow_view);
        overflowView.setOnStartTouchListener(new HomeViewTouchListener(this));
        bottomAnimationContainer = findViewById(R.id.home_bottom_animation_container);
        bottomContainer = findViewById(R.id.home_bottom_container);
        dateAndWeatherView = (DateAndWeatherView) findViewById(R.id.home_time_and_date_view);
        micClingView = findViewById(R.id.home_micphone_cling_view);
        toolsClingView = findViewById(R.id.home_tools_cling_view);
        // Each cling starts from preferences: it is shown if not yet recorded, otherwise dismissed
        // with false, which writes only if the cling happens to be visible.
        if (shouldShowToolsCling()) {
            showToolsCling();
        } else {
            dismissToolsCling(false);
        }

        if (shouldShowMicCling()) {
            showMicCling();
        } else {
            dismissMicCling(false);
        }
    }

    public void setNavigationListener(OnViewSwitchListener listener) {
        this.navigationListener = listener;

    }

    /**
     * Either child may be null before inflation, and then the listener is not passed on to it.
     */
    public void setOnOpenActivityListener(OnIntentListener listener) {
        if (dateAndWeatherView != null) {
            dateAndWeatherView.setOnOpenActivityListener(listener);
        }

        if (overflowView != null) {
            overflowView.setOnOpenActivityListener(listener);
        }
    }

    /**
     * Unlike the setter above, this has no null check, so onFinishInflate must have run.
     */
    public void setOnTouchStateChangedListener(OverflowStateListener listener) {
        overflowView.setOnTouchStateChangedListener(listener);
    }
}
