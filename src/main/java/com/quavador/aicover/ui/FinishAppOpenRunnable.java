/*
 * Runnable that finishes an app-open sequence on a HomeContainerView by calling its finishAppOpen.
 */
package com.quavador.aicover.ui;

/**
 * Unlike the pending runnables, this leaves owner.pendingAction untouched.
 */
class FinishAppOpenRunnable implements Runnable
{

	FinishAppOpenRunnable(HomeContainerView owner){
		this.owner = owner;
	}
	final HomeContainerView owner;
	@Override
	public void run()
	{
		owner.finishAppOpen();
	}
}
