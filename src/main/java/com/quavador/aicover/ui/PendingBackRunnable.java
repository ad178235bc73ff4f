/*
 * Deferred action that completes the slide with no view, then empties the owner's pending action
 * slot.
 */
package com.quavador.aicover.ui;

class PendingBackRunnable implements Runnable
{
	PendingBackRunnable(SearchPanelListener listener){
		this.listener = listener;
		
	}
	
	final SearchPanelListener listener;
	@Override
	public void run()
	{
		listener.owner.slidePresenter.onSlideComplete(null);
		listener.owner.pendingAction = null;

	}
}
