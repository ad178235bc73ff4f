/*
 * Deferred action that passes the stored intent to the owner's startActivityOrTip, then empties
 * the owner's pending action slot.
 */
package com.quavador.aicover.ui;

import android.content.Intent;

class PendingSwitchRunnable implements Runnable
{
	PendingSwitchRunnable(HomeContainerView owner,Intent intent){
		this.owner = owner;
		this.intent = intent;
	}
	final HomeContainerView owner;
	final Intent intent;

	@Override
	public void run()
	{
		owner.startActivityOrTip(intent);
		owner.pendingAction = null;

	}
}
