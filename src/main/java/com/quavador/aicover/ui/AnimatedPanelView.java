/*
 * Base panel whose idle flag is false from the start to the end of its enter or exit animation,
 * driven by the two animation listeners it creates. It also keeps the view types it was opened
 * from; isLaunchedFromHome is true only when the launch origin is Home, and false while that
 * origin is still null.
 */
package com.quavador.aicover.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public abstract class AnimatedPanelView extends RelativeLayout {
    protected boolean idle = true;
    /**
     * The view the panel was launched from, as opposed to fromViewStatus, which is the view it was
     * last switched from.
     */
    private ViewType launchFromViewStatus;
    private ViewType fromViewStatus;
    protected Animation.AnimationListener enterAnimationListener = new EnterAnimationListener(this);
    protected Animation.AnimationListener exitAnimationListener = new ExitAnimationListener(this);

    public AnimatedPanelView(Context context) {
        super(context);
    }

    public AnimatedPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onExitStart() {
        idle = false;
    }

    public ViewType getFromViewStatus() {
        return this.fromViewStatus;
    }

    protected void onExitEnd() {
        idle = true;
    }

    protected void onEnterStart() {
        idle = false;
    }

    protected void onEnterEnd() {
        idle = true;
    }

    public boolean isLaunchedFromHome() {
        return launchFromViewStatus == ViewType.Home;
    }

    public boolean isIdle() {
        return idle;
    }

    public void setFromViewStatus(ViewType viewStatus) {
        fromViewStatus = viewStatus;
    }

    public void setLaunchFromViewStatus(ViewType viewStatus) {
        this.launchFromViewStatus = viewStatus;
    }

}
