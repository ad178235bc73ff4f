/*
 * Starts an intent from the home container at once or, when a lock view and a non-empty password
 * exist, turns the pager to page 0 and queues the start as the pending action.
 */
package com.quavador.aicover.ui;

import android.content.Intent;
import android.text.TextUtils;

class HomeIntentHandler implements OnIntentListener
{
	
	HomeIntentHandler(HomeContainerView owner){
		this.owner = owner;
	}
	final HomeContainerView owner;

	@Override
	public void onIntent(Intent intent)
	{
		owner.touchLocked = false;

		if (owner.pager != null && owner.lockView != null
				&& !TextUtils.isEmpty(owner.password))
		{
			owner.pager.setCurrentItem(0);
			owner.pendingAction = new PendingIntentRunnable(this, intent);
		}
		else
		{
			owner.startAppAndRelease(intent);

		}
	}

}
