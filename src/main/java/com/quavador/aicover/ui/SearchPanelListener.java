/*
 * Reacts to the search panel, cancelling speech recognition first on both close and launch.
 * Closing either returns to the lock page with a queued back action when a password is set, or
 * hides the slide view. Launching turns the light off, locks touch only for intents aimed at the
 * web app activity, then starts the intent directly or after a zoom-fade animation on the tapped
 * view.
 */
package com.quavador.aicover.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quavador.aicover.activity.ShowWapappActivity;
import com.quavador.aicover.config2.IntentUtils;
import com.quavador.aicover.grammar.EngineManager;

class SearchPanelListener implements ASRSearchActionListener
{
	SearchPanelListener(HomeContainerView owner){
		this.owner = owner;
	}
	final HomeContainerView owner;

	@Override
	public void onClose()
	{
		EngineManager.getInstance(owner.getContext()).cancelAsr();

		owner.touchLocked = false;
		if (owner.pager != null && owner.lockView != null
				&& !TextUtils.isEmpty(owner.password))
		{
			owner.pager.setCurrentItem(0);
			owner.pendingAction = new PendingBackRunnable(this);
		}
		else
		{
			owner.hideSlideView();
		}
	}

	@Override
	public void onLaunchIntent(View view, Intent intent)
	{
		EngineManager.getInstance(owner.getContext()).cancelAsr();

		if (owner.homeView != null)
		{
			owner.homeView.turnOffLight();
		}

		// A null intent or any other target leaves touch unlocked.
		if (intent != null
				&& IntentUtils
						.matchesComponent(intent, ShowWapappActivity.class))
		{
			owner.touchLocked = true;
		}
		else
		{
			owner.touchLocked = false;
		}

		// With no source view there is nothing to animate, so the intent starts immediately (behind
		// the lock page when a password is set).
		if (view == null)
		{
			owner.launchOrQueue(intent);
		}
		else
		{
			owner.startZoomFade(view, new IntentAnimationListener(this, intent));
		}
	}


	@Override
	public void onDismiss()
	{
		// Dismissal only keeps the screen on; the lock and pending state stay as they are.
		owner.keepScreenAwake();

	}
}
