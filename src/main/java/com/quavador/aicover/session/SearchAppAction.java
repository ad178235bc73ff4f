/*
 * Runs an app search for a voice request, then either shows the matches or passes them on to open
 * an app. setSearchData stores the inputs and the mode, and execute starts a SearchAppFilter,
 * whose publishResults calls dispatchResults. In Search mode, matches become cards and the
 * callback stops, or an empty tip is said. In Open mode, an OpenAppAction is posted carrying this
 * action's view and callback.
 */
package com.quavador.aicover.session;

import android.content.Context;

import com.quavador.aicover.R;
import com.quavador.aicover.config2.CardBuilder;
import com.quavador.aicover.search.SearchDispatcher;
import com.quavador.util.Logger;

import java.util.List;

public class SearchAppAction extends BaseAction{
	List localItems;
	List cloudItems;
	boolean includeAll;
	String listSuffix;
	SearchDispatcher appSearcher;
	boolean onLockScreen;
	/**
	 * Defaults to Search, so results show as cards unless setSearchData passes Open.
	 */
	private AppSearchMode mode = AppSearchMode.Search;
	public SearchAppAction(Context context){
		super(context);
		appSearcher = new SearchDispatcher(context);
	}
	void dispatchResults(List apps){
		if (getContext() == null || callback == null){
			Logger.e("ASRActionSearchApp", "listener is null");
			return;
		}
		// Open mode hands off to OpenAppAction even when no app matched, so the empty tip is
		// never spoken in this mode. That action also gets the input list and the cloud list
		// alongside the matches.
		if (mode == AppSearchMode.Open){
			OpenAppAction action = new OpenAppAction(getContext());
			action.setApps(localItems, apps, cloudItems);
			action.setView(view);
			action.setCallback(callback);
			callback.postAction(action, 0L);
		}else{
			if (apps == null || apps.size() == 0){
				showEmptyTip();
			} else{
				// Unlike SearchAllAction, no prompt is spoken after the cards are added.
				CardBuilder.addAllCards(getContext(), apps, callback, false, true, false);
				callback.stop();
			}
		}
	}
	private void showEmptyTip() {
		say(getContext().getString(R.string.asr_session_search_app_empty_tip));
	}
	@Override
	public SessionType getType() {
		return SessionType.SearchApp;
	}
	@Override
	public SessionState execute() {
		SearchAppFilter filter = new SearchAppFilter(this);
		filter.filter(null);
		return SessionState.Searching;
	}

	public void setSearchData(List localItems, List cloudItems, boolean includeAll,
			String listSuffix, boolean onLockScreen, AppSearchMode mode) {
		this.localItems = localItems;
		this.cloudItems = cloudItems;
		this.includeAll = includeAll;
		this.listSuffix = listSuffix;
		this.onLockScreen = onLockScreen;
		this.mode = mode;
	}

}
