/*
 * Turns vertical drag and release positions into a translate and alpha target for a panel. All
 * measurements and the final apply step go through a VerticalMoveListener. A move is only
 * attempted when a listener is set and reports the position as moveable. While dragging, the panel
 * follows the finger with no animation; on release (drop), an animation runs from one rest end to
 * the target; a non-animatable position is pinned at its rest end.
 */
package com.quavador.aicover.ui;

import android.view.animation.Animation;

import com.quavador.util.Logger;

/**
 * 控制View上下滑动效果的事件监听类，
 * 提供动画效果控制的回调函数，
 * 根据动画效果的最终状态来修改View的位置
 */
public class VerticalMoveAnimator {
    /**
     * Every check, distance and apply call goes through this listener; with none set, moves are
     * logged and skipped.
     */
    private VerticalMoveListener moveListener;

    /**
     * 上下移动动画效果实现函数
     *
     * @param y      当前touch事件y轴的坐标
     * @param offset View指定上下移动范围
     * @param orient 0：上，1：下
     */
    private void animateMove(float x, float y, float positionY, float offset,
                             int orient, boolean drop) {
        if (moveListener == null) {
            Logger.error("VerticalMoveViewCompat",
                    "mVerticalMoveAnimationListener is null");
            return;
        }

        if (!moveListener.isMoveable(x, y, orient)) {
            Logger.error("VerticalMoveViewCompat", "isMoveable false");
            return;
        }

        float moveTargetValue = 0;
        float moveFromValue = 0;
        float alphaTargetValue = 0;
        float alphaFromValue = 0;
        long duration = 0;
        // Translation runs from -distance (fully moved up, alpha 0) to 0 (fully shown, alpha 1).
        int distance = moveListener.getMoveDistance(x, y, orient);

        Animation.AnimationListener animationListener = null;
        // On release the target is computed even if the listener reports the position as not
        // animatable; isAnimatable is not called then.
        if (drop || moveListener.isAnimatable(x, y, orient)) {
            if (orient == 1) {
                // For example, with distance 400, orient 1, y 150 and offset 50, the target is
                // -100, which lies within [-400, 0], so alpha becomes 300/400 = 0.75.
                moveTargetValue = -y + offset;
            } else if (orient == 0) {
                moveTargetValue = -distance + offset - y;
            }

            if (moveTargetValue < -distance) {
                moveTargetValue = -distance;
            } else if (moveTargetValue > 0) {
                moveTargetValue = 0;
            }

            // Maps the clamped target linearly to alpha. A distance of 0 gives a float NaN here,
            // not an exception.
            alphaTargetValue = (distance + moveTargetValue) / (float) distance;

            if (drop) {
                // Picks the starting end from which side of offset the release happened. In the
                // example above, with positionY 80 and offset 50, the start is -400 and alpha 0;
                // |(-400) - (-100)| = 300 > 50, so the move lasts 200 ms.
                if ((orient == 1 && positionY >= offset) || (orient == 0 && positionY <= offset)) {
                    if (orient == 1) {
                        moveFromValue = -distance;
                        alphaFromValue = 0.0f;
                    } else if (orient == 0) {
                        moveFromValue = 0;
                        alphaFromValue = 1.0f;
                    }
                    // Gaps of 50 or less snap with duration 0 instead of animating.
                    duration = Math.abs(moveFromValue - moveTargetValue) > 50 ? 200 : 0;
                    animationListener = moveListener.createAnimationListener(x, y, orient, false);

                } else {
                    if (orient == 1) {
                        moveFromValue = 0;
                        alphaFromValue = 1.0f;
                    } else if (orient == 0) {
                        moveFromValue = -distance;
                        alphaFromValue = 0.0f;
                    }
                    // Since the target is at most 0, this is above 50 whenever the distance itself
                    // exceeds 50.
                    duration = (distance - moveTargetValue) > 50 ? 200 : 0;
                    animationListener = moveListener.createAnimationListener(x, y, orient, true);
                }
            } else {
                // 非松手时直接跟随移动，不做动画
                moveFromValue = moveTargetValue;
                alphaFromValue = alphaTargetValue;
                duration = 0;
            }
        } else {
            // Not animatable and not released: the panel stays at its rest end, shown for a
            // downward move and hidden for an upward one.
            if (orient == 1) {
                moveFromValue = 0;
                moveTargetValue = 0;
                alphaFromValue = 1.0f;
                alphaTargetValue = 1.0f;
            } else if (orient == 0) {
                moveFromValue = -distance;
                moveTargetValue = -distance;
                alphaFromValue = 0.0f;
                alphaTargetValue = 0.0f;
            }
        }

        moveListener.applyMove(moveTargetValue, moveFromValue, alphaTargetValue, alphaFromValue, duration, animationListener);
    }

    /**
     * 根据对事件的判断采用不同的动画效果来实现上下移动view
     *
     * @param x           当前事件触发点的x坐标
     * @param y           当前事件触发点的y坐标
     * @param orient      当前orientation 0:上移 1：下移
     * @param drop        down 动作
     */
    public void moveView(float x, float y, float screenWidth, float positionY, float screenHeight,
                         float offset, int orient, boolean animated, boolean drop) {
        // Any orientation other than 0 or 1 is ignored, and no listener call is made.
        if (orient == 0 || orient == 1)
            animateMove(x, y, positionY, offset, orient, drop);
    }

    public void setMoveListener(VerticalMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public boolean isMoveable(float x, float y, int orient) {
        // Reports false when no listener is set.
        return moveListener != null ? moveListener.isMoveable(x, y, orient) : false;
    }
}
