/*
 * Animation listener that hands its stored intent to the search listener's owner for launching or
 * queuing once the zoom-fade ends; start and repeat do nothing.
 */
package com.quavador.aicover.ui;

import android.content.Intent;
import android.view.animation.Animation;

class IntentAnimationListener implements Animation.AnimationListener
{
	
	IntentAnimationListener(SearchPanelListener listener, Intent intent){
		this.listener = listener;
		this.intent = intent;
	}
	final SearchPanelListener listener;
	final Intent intent;
	@Override
	public void onAnimationEnd(Animation animation)
	{
		listener.owner.launchOrQueue(intent);
		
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
