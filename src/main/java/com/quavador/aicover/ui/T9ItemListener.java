/*
 * Handles taps in the T9 result list. The close action clears the search text, and a tapped
 * contact opens in the result view with the digit panel attached. Any other item becomes an intent
 * that goes to the search view's listener for launching. Every item click is logged with a lock or
 * desktop prefix.
 */
package com.quavador.aicover.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavador.aicover.activity.SearchActivity;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.config2.IntentUtils;
import com.quavador.aicover.model.BaseInfo;
import com.quavador.aicover.model.ContactInfo;

class T9ItemListener implements ResultActionListener
{
	
	T9ItemListener(T9SearchView searchView){
		this.searchView = searchView;
	}
	
	final T9SearchView searchView;
	@Override
	public void onCloseClick(View view) {
		searchView.clearSearchText();
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			BaseInfo baseInfo) {
		// Without an adapter or an item, the click does nothing and nothing is logged.
		if(searchView.adapter != null && baseInfo != null){
			if (baseInfo instanceof ContactInfo){
				EventLog.logEvent(searchView.getContext(), searchView.isLaunchedFromHome()?"lock_T9_search_result_contacts_click":"desktop_T9_search_result_contacts_click", baseInfo.getName());
				searchView.resultView.setDigitPanelInstance(searchView.digitPanel);
				searchView.resultView.showContact(
						(ContactInfo) baseInfo, searchView.searchViewListener,
						searchView.isLaunchedFromHome());
				
			}else{
				EventLog.logEvent(searchView.getContext(), searchView.isLaunchedFromHome()?"lock_T9_search_result_apps_click":"desktop_T9_search_result_apps_click", baseInfo.getName());
				// A null intent or a missing listener ends the click after the event is logged.
				Intent intent = IntentUtils.createItemIntent(searchView.getContext(), baseInfo);
				if (intent != null && searchView.searchViewListener != null)
				{
					// An item that resolves to SearchActivity is not launched; the typed text is
					// cleared instead.
					if (IntentUtils.matchesComponent(intent, SearchActivity.class))
					{
						searchView.clearSearchText();
					}
					else
					{
						if(searchView.searchViewListener != null){
							
							searchView.searchViewListener.onLaunchIntent(view, intent);
						}
					}
				}
			}
		}
	}
}
