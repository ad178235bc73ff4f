/*
 * Frame layout that turns touch drags into either a horizontal slide of its content or move
 * callbacks. onInterceptTouchEvent records the down point and asks slideListener whether this
 * gesture may slide, then checkDrag picks a direction once movement passes the slop. A rightward
 * drag while sliding is allowed scrolls the content between 0 and -width, and release either
 * animates out to -width or springs back; any arrival at -width in scrollTo posts
 * SlideOutRunnable. Vertical drags and other horizontal drags never scroll and are reported
 * through OnMoveListener.onMove, ending with a call flagged as finished.
 */
package com.quavador.aicover.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.quavador.util.Logger;

public class SlidingPageLayout extends FrameLayout
{

	private static final String TAG = SlidingPageLayout.class.getName();

	private static final Interpolator SCROLL_INTERPOLATOR = new EaseOutQuintInterpolator();

	/**
	 * -1 means no pointer is tracked; getPointerIndex, ACTION_UP and ACTION_CANCEL set it back to
	 * this value.
	 */
	protected int activePointerId = -1;

	/**
	 * Obtained on the first touch event of a gesture and recycled by resetTouch when the gesture
	 * ends.
	 */
	protected VelocityTracker velocityTracker;

	private boolean isAnimating;
	/**
	 * Last value pushed to the children's drawing caches, so setScrollingCacheEnabled walks the
	 * children only on a change.
	 */
	private boolean scrollingCacheEnabled;
	/**
	 * True once a drag is accepted; onInterceptTouchEvent returns it, so children stop receiving
	 * the gesture from then on.
	 */
	private boolean isBeingDragged = false;
	/**
	 * Cleared by setOverflowTouch; while false, both touch handlers return false straight away.
	 */
	private boolean enabled = true;

	private boolean overflowTouch = false;

	/**
	 * Position of the last accepted step; checkDrag measures the slop from it, and each reported
	 * or scrolled step moves it forward.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Position at ACTION_DOWN, passed to shouldSlide, onMoveStart and every onMove call.
	 */
	private float downX;
	private float downY;

	/**
	 * Position before the latest reported step, passed to onMove as the previous point.
	 */
	private float previousX;
	private float previousY;

	/**
	 * Minimum move distance before a drag starts (half the scaled paging
	 * touch slop)
	 * */
	private int touchSlop;
	/**
	 * Minimum velocity when touch action up to trigger page scroll
	 */
	private int minFlingVelocity;

	/**
	 * Maximum velocity to initiate a fling, as measured in pixels per second.
	 */
	protected int maxFlingVelocity;

	/**
	 * Pixels per second at ACTION_UP, capped at maxFlingVelocity.
	 */
	private int velocityX;
	private int velocityY;

	private Scroller scroller;
	/**
	 * Chosen by checkDrag: 0 down, 1 up, 2 right while sliding is refused, 3 left, 4 right while
	 * sliding is allowed; set to -1 by a down in onTouchEvent. Only 4 scrolls the content, and the
	 * other four values go to the move listener.
	 */
	private int dragDirection;
	/**
	 * Answer from slideListener at the last intercepted down, true when there is no listener; it
	 * decides whether a rightward drag is 4 or 2.
	 */
	private boolean slideAllowed = true;

	/**
	 * A release must have moved farther than this to slide out: 80 dp, for example 240 px at
	 * density 3.
	 */
	private int minSlideDistance = 0;

	/**
	 * Package-private so SlideOutRunnable can call it.
	 */
	OnSlideListener slideListener = null;
	private OnMoveListener moveListener = null;
	private PowerManager powerManager;

	public SlidingPageLayout(Context context)
	{
		this(context, null);
	}

	public SlidingPageLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SlidingPageLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Returns the pointer's index in this event, or -1 when it is absent; in that case it also
	 * forgets the active pointer, which callers detect by checking the field.
	 */
	private int getPointerIndex(MotionEvent event, int pointerId)
	{
		int pointerIndex = MotionEventCompat
				.findPointerIndex(event, pointerId);
		if (pointerIndex == -1)
		{
			activePointerId = -1;
		}
		return pointerIndex;
	}

	/**
	 * When the lifted pointer is the active one, hands tracking to another pointer and clears the
	 * velocity history so the speed does not jump. Only lastX is refreshed here; onTouchEvent
	 * reads both coordinates again afterwards.
	 */
	private void onSecondaryPointerUp(MotionEvent event)
	{
		Logger.d(TAG, "onSecondaryPointerUp called");
		final int pointerIndex = MotionEventCompat.getActionIndex(event);
		final int pointerId = MotionEventCompat.getPointerId(event,
				pointerIndex);

		if (pointerId == activePointerId)
		{
			// Lifting index 0 passes tracking to index 1; lifting any other index passes it to
			// index 0.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastX = MotionEventCompat.getX(event, newPointerIndex);
			activePointerId = MotionEventCompat.getPointerId(event,
					newPointerIndex);
			if (velocityTracker != null)
			{
				velocityTracker.clear();
			}
		}
	}

	/**
	 * Decides whether movement since lastX/lastY is a drag. A horizontal move past touchSlop that
	 * beats the vertical move always starts one; a vertical move starts one only if the move
	 * listener is absent or accepts it. A refused vertical move, or a tie past the slop such as
	 * xDiff = yDiff = 20 with a slop of 8, sets hasMoved instead, and onTouchEvent then returns
	 * false for the move.
	 */
	private void checkDrag(MotionEvent event)
	{
		int activePointerId = this.activePointerId;
		int pointerIndex = getPointerIndex(event, activePointerId);
		// The index is -1 when the tracked pointer is missing from this event, so no coordinates
		// can be read.
		if (activePointerId == -1 || pointerIndex == -1)
		{
			return;
		}

		final float currentX = MotionEventCompat.getX(event, pointerIndex);
		final float xDiff = Math.abs(currentX - lastX);

		final float currentY = MotionEventCompat.getY(event, pointerIndex);
		final float yDiff = Math.abs(currentY - lastY);

		// With touchSlop 8, a move of 12 px right and 5 px down is horizontal.
		if (xDiff > touchSlop && xDiff > yDiff)
		{
			if (currentX > lastX)
			{
				if (!slideAllowed)
				{
					dragDirection = 2;
				}
				else
				{
					dragDirection = 4;
				}
			}
			else
			{
				dragDirection = 3;
			}

			markBeingDragged();
			lastX = currentX;
			lastY = currentY;
		}
		else
		{
			if (yDiff > touchSlop && yDiff > xDiff)
			{
				// Screen y grows downward, so 0 is a downward drag and 1 an upward one.
				int direction = currentY > lastY ? 0 : 1;
				if (moveListener == null
						|| moveListener.onMoveStart(downX, downY, direction))
				{
					dragDirection = direction;
					markBeingDragged();
					lastX = currentX;
					lastY = currentY;
				}
				else
				{
					hasMoved = true;
				}
			}
			else if (xDiff > touchSlop)
			{
				hasMoved = true;
			}
		}
	}

	private void initView()
	{
		setWillNotDraw(false);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setFocusable(true);
		Context context = getContext();
		powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);

		this.scroller = new Scroller(context, SCROLL_INTERPOLATOR);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		// Paging slop is scaled by the display density, so the slop is the same physical distance
		// on every screen.
		touchSlop = ViewConfigurationCompat
				.getScaledPagingTouchSlop(configuration) / 2;

		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		float density = context.getResources().getDisplayMetrics().density;
		minSlideDistance = (int) (80 * density);

	}

	/**
	 * Ends a gesture: clears the drag and moved flags and recycles the tracker, and onTouchEvent
	 * obtains a new one on the next event.
	 */
	private void resetTouch()
	{
		isBeingDragged = false;
		hasMoved = false;
		if (velocityTracker != null)
		{
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Toggles the drawing cache of every child that is not GONE, and only when the requested state
	 * differs from the current one.
	 */
	private void setScrollingCacheEnabled(boolean enabled)
	{
		if (scrollingCacheEnabled != enabled)
		{
			scrollingCacheEnabled = enabled;
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++)
			{
				final View child = getChildAt(i);
				if (child.getVisibility() != GONE)
				{
					child.setDrawingCacheEnabled(enabled);
				}
			}
		}
	}

	/**
	 * Maps a ratio in 0..1 to sin((x - 0.5) * 0.15π), which runs from about -0.233 to 0.233;
	 * smoothScrollTo uses it to shape the distance.
	 */
	float easeSine(float x)
	{
		return (float) Math.sin((float) ((x - 0.5f) * (Math.PI * 0.3f / 2)));
	}

	/**
	 * Animates to -width at eight times the minimum fling speed; arriving there makes scrollTo
	 * post the slide completion.
	 */
	public void slideOut()
	{
		smoothScrollTo(-getWidth(), 0, minFlingVelocity * 8);
		resetTouch();
	}

	/**
	 * Starts a scroller animation from the current offset. The duration is four times the time
	 * needed to cover an eased distance at the given speed, capped at 600 ms, and 600 ms when the
	 * speed is 0. For example, with width 1080, deltaX -1080 and velocity 8000 the distance is 540
	 * + 540 * 0.233 ≈ 666, so 4 * round(83.25) = 332 ms.
	 */
	void smoothScrollTo(final int finalX, int finalY, int initialVelocity)
	{
		// With no children there is nothing to move, so no animation starts.
		if (getChildCount() == 0)
		{
			return;
		}

		int oldX = getScrollX();
		int oldY = getScrollY();
		int deltaX = finalX - oldX;
		int deltaY = finalY - oldY;
		if (deltaX != 0 || deltaY != 0)
		{
			isAnimating = true;
			int width = getWidth();
			int halfWidth = width / 2;

			float distanceRatio = Math.min(1f, 1.0f * Math.abs(deltaX) / width);
			float distance = halfWidth + halfWidth * easeSine(distanceRatio);
			int velocity = Math.abs(initialVelocity);
			int duration = 600;
			if (velocity > 0)
			{
				duration = 4 * Math.round(1000
						* Math.abs(distance / (float) velocity));
			}
			duration = Math.min(duration, 600);
			scroller.startScroll(oldX, oldY, deltaX, deltaY, duration);
			// Invalidating leads to computeScroll, which steps the scroller on each frame.
			invalidate();
		}
	}

	/**
	 * Jumps back to offset 0 with no animation and leaves any running scroller alone.
	 */
	public void resetScroll()
	{
		scrollTo(0, 0);
	}

	public void markBeingDragged()
	{
		isBeingDragged = true;
	}

	/**
	 * While the scroller runs, applies its current offset through the overridden scrollTo and
	 * invalidates again so the next frame continues. Landing on -width aborts the scroller inside
	 * scrollTo, which ends the loop.
	 */
	@Override
	public void computeScroll()
	{
		if (!scroller.isFinished())
		{
			if (scroller.computeScrollOffset())
			{
				int oldX = getScrollX();
				int oldY = getScrollY();
				int x = scroller.getCurrX();
				int y = scroller.getCurrY();

				if (oldX != x || oldY != y)
				{
					scrollTo(x, y);
				}

				invalidate();
				return;
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_BACK
					|| keyCode == KeyEvent.KEYCODE_MENU)
			{
				// Back and menu key-down events are left unhandled here
				return false;
			}
		}

		// Every other key, and every key-up, goes through normal dispatch.
		return super.dispatchKeyEvent(event);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Children exist only after inflation, so the drawing cache is enabled on them here.
		setScrollingCacheEnabled(true);

	}

	/**
	 * Watches touches headed for children and returns true once a drag is accepted, so the rest of
	 * the gesture comes to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (!enabled)
		{
			return false;
		}
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action)
		{
			case MotionEvent.ACTION_MOVE:
				checkDrag(ev);
				break;
			case MotionEvent.ACTION_DOWN:
				final int pointerIndex = MotionEventCompat
						.getActionIndex(ev);
				activePointerId = MotionEventCompat.getPointerId(ev,
						pointerIndex);
				if (activePointerId == -1)
				{
					break;
				}

				// 记录当前的触摸 位置
				lastX = MotionEventCompat.getX(ev, pointerIndex);
				downX = lastX;
				lastY = MotionEventCompat.getY(ev, pointerIndex);
				downY = lastY;

				// A new gesture starts undecided; otherwise a flag left from the last gesture
				// would make this down be intercepted.
				isBeingDragged = false;

				// Asked once per gesture, at the down, not on each move.
				slideAllowed = slideListener == null ? true
						: slideListener.shouldSlide(downX, downY);
				break;

			case MotionEventCompat.ACTION_POINTER_UP:
				onSecondaryPointerUp(ev);
				break;
		}

		return isBeingDragged;
	}

	/**
	 * Set when movement passed the slop but did not become a drag; until resetTouch, moves that
	 * reach checkDrag in onTouchEvent return false.
	 */
	private boolean hasMoved = false;

	/**
	 * Handles gestures this view owns, either because no child consumed the down or because
	 * interception started. Every event feeds the velocity tracker; moves scroll the content for
	 * direction 4 and otherwise report to the move listener, and up or cancel ends the gesture.
	 * While enabled it returns true, except for moves after a refused drag.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		super.onTouchEvent(ev);

		if (!enabled)
		{
			return false;
		}

		final int action = ev.getAction();

		if (velocityTracker == null)
		{
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (action & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				// Each down counts as user activity, so the screen timeout restarts.
				powerManager.userActivity(SystemClock.uptimeMillis(), false);
				int pointerIndex = MotionEventCompat.getActionIndex(ev);
				activePointerId = MotionEventCompat.getPointerId(ev,
						pointerIndex);

				lastX = downX = ev.getX();
				lastY = downY = ev.getY();
				// Stays -1 until checkDrag picks a direction.
				dragDirection = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isBeingDragged)
				{
					checkDrag(ev);
					if (hasMoved)
					{
						return false;
					}
				}

				// Scroll to follow the motion event
				if (isBeingDragged)
				{
					pointerIndex = getPointerIndex(ev, activePointerId);
					if (activePointerId == -1)
					{
						break;
					}

					float x = MotionEventCompat.getX(ev, pointerIndex);
					float deltaX = lastX - x;
					if (dragDirection == 0 || dragDirection == 1
							|| dragDirection == 2 || dragDirection == 3)
					{
						float y = MotionEventCompat.getY(ev, pointerIndex);
						// A step shorter than 3 px along the drag's axis is not reported, and
						// lastX/lastY stay where they are, so small steps add up until one passes
						// the border.
						float border = 3.0f;
						boolean move = false;
						if (dragDirection == 2 || dragDirection == 3)
						{
							move = Math.abs(x - lastX) < border ? false : true;
						}
						if (dragDirection == 0 || dragDirection == 1)
						{
							move = Math.abs(y - lastY) < border ? false : true;
						}

						if (move)
						{
							previousX = lastX;
							previousY = lastY;

							lastX = x;
							lastY = y;

							if (moveListener != null)
							{
								moveListener.onMove(downX, downY, previousX,
										previousY, lastX, lastY, dragDirection,
										false, false);
							}
						}
						// These directions never scroll the content.
						break;
					}
					// A slide drag: the content follows the finger, and a move to the right lowers
					// the offset toward -width.
					lastX = x;
					float scrollX = getScrollX() + deltaX;
					// The offset stays within -width..0; for example, with width 1080 a scroll of
					// -1000 plus a 200 px move right gives -1200, clamped to -1080.
					float leftBound = -getWidth();
					float rightBound = 0;
					if (scrollX < leftBound)
					{
						scrollX = leftBound;
					}
					else if (scrollX > rightBound)
					{
						scrollX = rightBound;
					}
					// Add the reported float position into our touch history
					// so if the event batch had both move and up, we have all
					// of the original float pos data.
					lastX += scrollX - (int) scrollX;
					scrollTo((int) scrollX, getScrollY());
				}
				break;
			case MotionEvent.ACTION_UP:
				final VelocityTracker velocityTracker = this.velocityTracker;
				// Units of 1000 give the speed in pixels per second.
				velocityTracker.computeCurrentVelocity(1000,
						maxFlingVelocity);
				velocityX = (int) VelocityTrackerCompat.getXVelocity(
						velocityTracker, activePointerId);
				velocityY = (int) VelocityTrackerCompat.getYVelocity(
						velocityTracker, activePointerId);
				if (isBeingDragged)
				{
					if (dragDirection == 0 || dragDirection == 1
							|| dragDirection == 2 || dragDirection == 3)
					{
						if (moveListener != null)
						{
							// The final call sets speedUp when the speed along the drag's axis
							// exceeds minFlingVelocity.
							moveListener.onMove(downX, downY, previousX,
									previousY, lastX, lastY, dragDirection,
									(Math.abs(dragDirection == 2 || dragDirection == 3
											? velocityX : velocityY) > minFlingVelocity),
									true);
						}
					}
					else
					{
						int width = getWidth();
						// Slides out only with a rightward speed over 100 px/s and a total move
						// longer than minSlideDistance; for example, 300 px at density 3 (240 px)
						// and 500 px/s slides out, and anything less springs back to 0.
						if (activePointerId != -1 && velocityX > 100
								&& Math.abs(ev.getX() - downX) > minSlideDistance)
						{
							smoothScrollTo(-width, 0, velocityX);
						}
						else
						{
							smoothScrollTo(0, 0, velocityX);
						}

					}

					activePointerId = -1;
				}

				// Resets on every up, even when no drag started.
				resetTouch();
				break;
			case MotionEvent.ACTION_CANCEL:
				if (isBeingDragged)
				{
					activePointerId = -1;
					// On cancel, only vertical drags tell moveListener they finished, and a slide
					// drag snaps the page back to 0.
					if (dragDirection == 0 || dragDirection == 1)
					{
						if (moveListener != null)
						{
							moveListener.onMove(downX, downY, previousX,
									previousY, lastX, lastY, dragDirection,
									false, true);
						}
					}
					else if (dragDirection == 4)
					{
						smoothScrollTo(0, 0, 0);
					}
					resetTouch();
				}
				break;
			case MotionEventCompat.ACTION_POINTER_DOWN:
			{
				// A new finger becomes the active pointer and the reference point moves to it, so
				// the drag goes on from there without a jump.
				final int index = MotionEventCompat.getActionIndex(ev);
				final float x = MotionEventCompat.getX(ev, index);
				lastX = x;
				lastY = MotionEventCompat.getY(ev, index);
				activePointerId = MotionEventCompat
						.getPointerId(ev, index);
				break;
			}
			case MotionEventCompat.ACTION_POINTER_UP:
				onSecondaryPointerUp(ev);
				final int originalPointerIndex = getPointerIndex(ev,
						activePointerId);

				if (activePointerId == -1)
				{
					break;
				}

				// After a handover, lastX and lastY are read again from the pointer now active.
				lastX = MotionEventCompat.getX(ev, originalPointerIndex);
				lastY = MotionEventCompat.getY(ev, originalPointerIndex);
				break;
		}
		return true;
	}

	@Override
	public void scrollTo(int x, int y)
	{
		int oldX = getScrollX();
		super.scrollTo(x, y);
		int width = getMeasuredWidth();
		// Any scroll landing exactly on -width, by drag or animation, stops the scroller and posts
		// the slide completion, once per arrival there. A width of 0 never counts, so an unmeasured
		// layout at scroll 0 does not fire.
		if (getScrollX() == -width && oldX != -width && width != 0 && slideListener != null)
		{
			if (scroller != null && !scroller.isFinished())
			{
				scroller.abortAnimation();
			}
			post(new SlideOutRunnable(this));
			// The next intercepted down asks the slide listener again in any case.
			slideAllowed = true;
		}

	}

	public void setOnMoveListener(OnMoveListener moveListener)
	{
		this.moveListener = moveListener;
	}

	public void setOnSlideListener(OnSlideListener slideListener)
	{
		this.slideListener = slideListener;
	}

	/**
	 * While overflow touch is set, both touch handlers return false at once and children receive
	 * every event.
	 */
	public void setOverflowTouch(boolean touch)
	{
		this.overflowTouch = touch;
		enabled = !overflowTouch;
	}

}
