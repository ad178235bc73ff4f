/*
 * Posted by SlidingPageLayout when its scroll lands on the full width to the left; it reports
 * completion to the slide listener.
 */
package com.quavador.aicover.ui;

class SlideOutRunnable implements Runnable{
	
	SlideOutRunnable(SlidingPageLayout slidingView){
		this.slidingView = slidingView;
	}
	final SlidingPageLayout slidingView;
	@Override
	public void run() {
		slidingView.slideListener.onSlideComplete(slidingView);
	}
}
