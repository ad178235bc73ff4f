/*
 * Deferred action queued by HomeIntentHandler while the lock page is shown; it starts the stored
 * intent, then empties the owner's pending action slot.
 */
package com.quavador.aicover.ui;

import android.content.Intent;

class PendingIntentRunnable implements Runnable
{
	PendingIntentRunnable(HomeIntentHandler listener, Intent intent){
		this.listener = listener;
		this.intent = intent;
	}
	final HomeIntentHandler listener;
    final Intent intent;
	@Override
	public void run()
	{
		listener.owner.startAppAndRelease(intent);
		listener.owner.pendingAction = null;

	}
}
