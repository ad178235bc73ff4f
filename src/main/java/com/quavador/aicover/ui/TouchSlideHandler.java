/*
 * Sits between the sliding layout and the home container. A slide is allowed only while enabled
 * and when the container's slide listener, if there is one, agrees. On completion it stops voice
 * and returns home, unlocks touch, ends the event session and forwards completion.
 */
package com.quavador.aicover.ui;

import android.view.View;

import com.quavador.aicover.config2.EventLog;

class TouchSlideHandler implements OnSlideListener
{
	TouchSlideHandler(HomeContainerView owner){
		this.owner = owner;
		enabled = true;
	}
	final HomeContainerView owner;
	private boolean enabled;

	@Override
	public void onSlideComplete(View view)
	{
		if (owner.slideListener != null)
		{
			owner.stopVoiceAndHome();

			owner.touchLocked = false;

			EventLog.stopSession();
			owner.slideListener.onSlideComplete(view);
		}
	}

	public void setSlideEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public boolean shouldSlide(float downX, float downY)
	{
		return enabled
				&& (owner.slideListener == null || owner.slideListener
						.shouldSlide(downX, downY));
	}
}
