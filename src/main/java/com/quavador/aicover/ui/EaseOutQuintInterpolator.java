/*
 * Ease-out animation curve: the value rises fast at first and then settles slowly onto the end
 * value.
 */
package com.quavador.aicover.ui;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator {

		@Override
		public float getInterpolation(float input) {
			// Computes 1 + (t - 1)^5: 0 at t=0, 0.96875 at t=0.5 and 1 at t=1.
			float shifted = input - 1.0f;
			return shifted * (shifted * shifted * shifted * shifted) + 1.0f;

		}

	}
