/*
 * Converts an sp text size to rounded pixels using the display's scaled density, capped at 250;
 * 14sp at 2.625 gives 37.
 */
package com.quavador.util;

import android.content.Context;

/**
 * Desc: 屏幕密度工具类
 */

public class DensityUtils {

	public static int sp2px(Context context, float spValue) {
	    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	    //字体缩放上限为 250
        float nScale = (fontScale > 250.0f) ? 250.0f : fontScale;
	    return (int) (spValue * nScale + 0.5f);
	}
}
