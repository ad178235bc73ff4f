/*
 * Draws a pressed-state drawable centred behind the text while a finger is down, and reports a
 * finished tap through TouchedListener and performClick. onTouchEvent sets and clears the pressed
 * flag and follows a single active pointer id through multi-touch events. draw reads that flag on
 * each frame. While the view is disabled, any press is dropped and events go straight to TextView.
 */
package com.quavador.aicover.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.util.Logger;

public class CircleBackgroudTextView extends TextView {

	public CircleBackgroudTextView(Context context) {
		super(context);
	}

	public CircleBackgroudTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CircleBackgroudTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TouchedListener touchedListener;
	/**
	 * Shared between onTouchEvent and draw; each change to it is followed by invalidate so the
	 * circle appears or vanishes on the next frame.
	 */
	private boolean pressed;

	@Override
	public void draw(Canvas canvas) {
		if (pressed) {
			canvas.save();
			// The drawable is looked up again on every frame while pressed. Bounds centre it on
			// the view: a 200x100 view with an 80x80 drawable gives (60, 10, 140, 90). Integer
			// division can lose a pixel for odd sizes.
			Drawable drawable = getContext().getResources().getDrawable(R.drawable.lock_password_keyboard_item_bg_pressed);
			drawable.setBounds(getWidth() / 2 - drawable.getIntrinsicWidth() / 2, getHeight() / 2 - drawable.getIntrinsicHeight() / 2, getWidth() / 2 + drawable.getIntrinsicWidth() / 2,
					getHeight() / 2 + drawable.getIntrinsicHeight() / 2);
			drawable.draw(canvas);
			canvas.restore();
		}
		// Called after the circle so the text is painted on top of it.
		super.draw(canvas);
	}

	public void setOnTouchedListener(TouchedListener listener) {
		this.touchedListener = listener;
	}

	private boolean isPointerInside(MotionEvent event, int index) {
		float x = MotionEventCompat.getX(event, index);
		float y = MotionEventCompat.getY(event, index);
		// Coordinates are relative to the view, and a point exactly on the right or bottom edge
		// still counts as inside.
		return !(x < 0 || y < 0 || x > getWidth() || y > getHeight());
	}

	/**
	 * INVALID_POINTER_ID means no pointer is being tracked.
	 */
	protected int mActivePointerId = MotionEvent.INVALID_POINTER_ID;

	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		if (!isEnabled()) {
			// Clears a press left over from before the view was disabled, so no stale circle stays
			// drawn.
			if (pressed) {
				pressed = false;
				invalidate();
			}
			handled = super.onTouchEvent(event);
		} else {
			Logger.d("CircleBackgroudTextView", "onTouchEvent....mActivePointerId=" + mActivePointerId + " event" + event);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				mActivePointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
				if (mActivePointerId != MotionEvent.INVALID_POINTER_ID && !pressed) {
					pressed = true;
					invalidate();
					// Returning here skips super.onTouchEvent for this DOWN but still claims the
					// gesture, so later events arrive. A DOWN while already pressed breaks out and
					// goes to super.
					return true;
				}
			}
				break;
			case MotionEvent.ACTION_POINTER_DOWN: {
				final int actionIndex = MotionEventCompat.getActionIndex(event);
				// The newest finger becomes the tracked pointer, replacing the previous one.
				mActivePointerId = MotionEventCompat.getPointerId(event, actionIndex);
			}
				break;
			case MotionEvent.ACTION_MOVE: {

				final int pointerIndex = MotionEventCompat.findPointerIndex(event, mActivePointerId);
				// -1 means the tracked id is not in this event. Resetting to INVALID_POINTER_ID
				// makes later moves also find no index, so they stop checking the bounds.
				if (pointerIndex == -1) {
					mActivePointerId = MotionEvent.INVALID_POINTER_ID;
				} else {
					Logger.d("CircleBackgroudTextView", "onTouchEvent....mActivePointerId=" + mActivePointerId + " index=" + pointerIndex);
					// A finger that leaves the view aborts the press: the circle goes and nothing
					// fires.
					if (pressed) {
						if (!isPointerInside(event, pointerIndex)) {
							pressed = false;
							invalidate();
						}
					}
				}
			}
				break;

			case MotionEvent.ACTION_POINTER_UP: {
				final int actionIndex = MotionEventCompat.getActionIndex(event);
				final int pointerId = MotionEventCompat.getPointerId(event, actionIndex);

				if (pointerId == mActivePointerId) {
					// This was our active pointer going up. Choose a new
					// active pointer.
					final int newPointerIndex = actionIndex == 0 ? 1 : 0;
					mActivePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
				}
			}
				break;

			// Empty case: UP falls through into CANCEL, so both end a press; only UP completes it.
			case MotionEvent.ACTION_UP: {
			}
			case MotionEvent.ACTION_CANCEL: {
				// The listener and performClick run only when a press still showing is lifted, so a
				// press that was already cleared or is cancelled fires nothing.
				if (pressed) {
					pressed = false;
					invalidate();
					// CANCEL also reaches this block, so the action is checked again to fire only
					// on UP.
					if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
						if (touchedListener != null) {
							touchedListener.onTouched(this);
						}
						performClick();
					}
				}
			}
				break;
			}

			// Runs for every action except a DOWN that returned early, so TextView's own touch
			// handling still applies.
			handled = super.onTouchEvent(event);
		}

		return handled;
	}
}
