/*
 * Deferred action that sends the owner home and then clears its pending action.
 */
package com.quavador.aicover.ui;

class ResetRunnable implements Runnable
{
	ResetRunnable(HomeContainerView owner){
		this.owner = owner;
	}
	final HomeContainerView owner;
	@Override
	public void run()
	{
		owner.goHome();
		owner.pendingAction = null;

	}
}
