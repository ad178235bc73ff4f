/*
 * Callbacks VerticalMoveAnimator uses in order: isMoveable, getMoveDistance, isAnimatable (only
 * when not released), createAnimationListener (only on release), then applyMove with the computed
 * values.
 */
package com.quavador.aicover.ui;

import android.view.animation.Animation;

public interface VerticalMoveListener {
    Animation.AnimationListener createAnimationListener(float x, float y, int orient,boolean drop);
    void applyMove(float moveTargetValue, float moveFromValue, float alphaTargetValue, float alphaFromValue, long duration, Animation.AnimationListener animationListener);
    boolean isMoveable(float x, float y, int orient);
    int getMoveDistance(float x, float y, int orient);
    boolean isAnimatable(float x, float y, int orient);

}
