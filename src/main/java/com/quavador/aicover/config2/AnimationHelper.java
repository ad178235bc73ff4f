/*
 * Builds view animations that share duration, an optional fill-after that keeps the view at its
 * end state, an interpolator and a listener. createAnimationSet puts a translate and an alpha
 * animation into a set from createEmptyAnimationSet, so position and opacity change together over
 * the same duration.
 */
package com.quavador.aicover.config2;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {
	public static AlphaAnimation createAlphaAnimation(float fromAlpha,
			float toAlpha, long duration, boolean fillEnabled,
			Interpolator interpolator, Animation.AnimationListener listener) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setDuration(duration);
		// Fill-after takes effect only when fill is enabled, so both flags are set; without them
		// the view jumps back when the animation ends.
		if (fillEnabled) {
			alphaAnimation.setFillEnabled(true);
			alphaAnimation.setFillAfter(true);
		}

		alphaAnimation.setInterpolator(interpolator);
		alphaAnimation.setAnimationListener(listener);
		return alphaAnimation;
	}

	public static AnimationSet createAnimationSet(float fromLeft, float toLeft,
			float fromTop, float toTop, float fromAlpha, float toAlpha,
			long duration, boolean fillEnabled, Interpolator interpolator,
			Animation.AnimationListener listener) {
		// The children get a null interpolator and listener: the set shares its interpolator, so
		// that one drives both children, and only the set calls the listener.
		AnimationSet animationSet = createEmptyAnimationSet(duration,
				fillEnabled, interpolator, listener);
		TranslateAnimation animTranslate = createTranslateAnimation(fromLeft,
				toLeft, fromTop, toTop, duration, fillEnabled, null, null);
		AlphaAnimation animAlpha = createAlphaAnimation(fromAlpha, toAlpha,
				duration, fillEnabled, null, null);
		animationSet.addAnimation(animTranslate);
		animationSet.addAnimation(animAlpha);
		return animationSet;
	}

	public static AnimationSet createEmptyAnimationSet(long duration,
			boolean fillEnabled, Interpolator interpolator,
			Animation.AnimationListener listener) {
		// true makes every child use the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setDuration(duration);
		if (fillEnabled) {
			animationSet.setFillEnabled(true);
			animationSet.setFillAfter(true);
		}

		animationSet.setInterpolator(interpolator);
		animationSet.setAnimationListener(listener);
		return animationSet;
	}

	public static TranslateAnimation createTranslateAnimation(float fromLeft,
			float toLeft, float fromTop, float toTop, long duration,
			boolean fillEnabled, Interpolator interpolator,
			Animation.AnimationListener listener) {
		TranslateAnimation animation = new TranslateAnimation(fromLeft,
				toLeft, fromTop, toTop);
		animation.setDuration(duration);
		if (fillEnabled) {
			animation.setFillEnabled(true);
			animation.setFillAfter(true);
		}

		animation.setInterpolator(interpolator);
		animation.setAnimationListener(listener);
		return animation;
	}
}
