/*
 * Reports the end of a move animation back to a HomeContainerView. It passes the orientation and
 * direction last stored through setPending, so those values must be stored before the animation
 * finishes. Start and repeat events do nothing.
 */
package com.quavador.aicover.ui;

import android.view.animation.Animation;

class MoveEndAnimationListener implements Animation.AnimationListener
{
	MoveEndAnimationListener(HomeContainerView owner){
		this.owner = owner;
	}
	
	final HomeContainerView owner;
	private int orient;
	private boolean forward;

	/**
	 * Call this before the animation ends. Otherwise onAnimationEnd uses the last values stored,
	 * which start as orient 0 and forward false.
	 */
	public void setPending(int orient, boolean forward)
	{
		this.orient = orient;
		this.forward = forward;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		owner.onMoveEnd(orient, forward);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}
