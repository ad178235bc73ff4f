/*
 * Switches an ASRSearchView from voice search to T9 keypad search. It disables the T9 button,
 * dismisses its cling, cancels any running recognition, and only then asks the navigation
 * listener, if one is set, to swap the views.
 */
package com.quavador.aicover.ui;

import android.view.View;

import com.quavador.aicover.grammar.EngineManager;

class T9ButtonClickListener implements View.OnClickListener
{
	T9ButtonClickListener(ASRSearchView searchView){
		this.searchView = searchView;
		
	}
	
	final ASRSearchView searchView;
	@Override
	public void onClick(View view)
	{
		// The T9 button is disabled first so it takes no further clicks. ASR is stopped before the
		// view switch.
		searchView.t9Button.setEnabled(false);
		searchView.dismissT9Cling(true);
		EngineManager.getInstance(searchView.getContext()).cancelAsr();
		
		if (searchView.navigationListener != null)
		{
			searchView.navigationListener.onViewSwitched(ViewType.ASRSearch,
					ViewType.T9Search);
		}
	}
}
