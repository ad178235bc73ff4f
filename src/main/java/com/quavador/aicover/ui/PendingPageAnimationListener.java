package com.quavador.aicover.ui;

import android.view.animation.Animation;

class PendingPageAnimationListener implements Animation.AnimationListener
{
	PendingPageAnimationListener(HomeContainerView owner){
		this.owner = owner;
	}
	
	final HomeContainerView owner;
	private int pageIndex;
	private boolean animate;

	/**
	 * Call this before the animation ends. Otherwise onAnimationEnd uses the last values stored,
	 * which start as page 0 with no animation.
	 */
	public void setPending(int pageIndex, boolean animate)
	{
		this.pageIndex = pageIndex;
		this.animate = animate;
	}

	@Override
	public void onAnimationEnd(Animation arg0)
	{
		owner.onMoveEnd(pageIndex, animate);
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
