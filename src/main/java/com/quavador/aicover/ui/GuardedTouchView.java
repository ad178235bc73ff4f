/*
 * Abstract animated panel whose consumeTouch returns false on the first call after creation or a
 * reset, and true on every later call. resetTouch clears that state and sets the inherited idle
 * flag.
 */
package com.quavador.aicover.ui;

import android.content.Context;
import android.util.AttributeSet;

public abstract class GuardedTouchView extends AnimatedPanelView {
    private boolean touchArmed = false;

    public GuardedTouchView(Context context) {
        super(context);
    }

    public GuardedTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GuardedTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * x, y and orient are not read here. The result depends only on touchArmed.
     */
    public boolean consumeTouch(float x, float y, int orient) {
        if (!touchArmed) {
            touchArmed = true;
            return false;
        }
        return true;
    }

    public void resetTouch(int orient, boolean isShow) {
        touchArmed = false;
        idle = true;
    }
}
