/*
 * Runs a combined contact and app search for a voice request and shows the merged results. The
 * caller stores its inputs with setSearchData before execute. execute starts a SearchAllFilter,
 * whose performFiltering reads those fields, and whose publishResults calls showResults later on
 * the Filter's result thread. execute meanwhile returns Searching at once. showResults either says
 * an empty tip, or adds cards for the results, stops the callback and speaks a prompt.
 */
package com.quavador.aicover.session;

import android.content.Context;

import com.quavador.aicover.R;
import com.quavador.aicover.config2.CardBuilder;
import com.quavador.aicover.search.LocalSearch;
import com.quavador.aicover.search.SearchDispatcher;
import com.quavador.util.Logger;

import java.util.List;

public class SearchAllAction extends BaseAction{
	List localItems;
	List cloudItems;
	boolean includeAll;
	String listSuffix;
	SearchDispatcher appSearcher;
	LocalSearch contactSearcher;
	boolean onLockScreen;
	public SearchAllAction(Context context){
		super(context);
		appSearcher = new SearchDispatcher(context);
		contactSearcher = new LocalSearch(context);
	}
	/**
	 * appCount is not read. Cards are built from the whole mixed list, so contacts and apps appear
	 * together. Without a context or callback, only an error is logged.
	 */
	final void showResults(List apps, int appCount){
		if (getContext() == null || callback == null){
			Logger.e("ASRActionSearchAll", "listener is null");
			return;
		}
		if (apps == null || apps.size() == 0){
			showEmptyTip();
		} else{
			CardBuilder.addAllCards(getContext(), apps, callback, true, true, false);
			callback.stop();
			speak(getContext().getString( R.string.asr_session_search_all_tts));
		}
	}
	private void showEmptyTip() {
		say(getContext().getString(R.string.asr_session_search_all_empty_tip));
	}
	@Override
	public SessionType getType() {
		return SessionType.SearchAll;
	}
	@Override
	public SessionState execute() {
		SearchAllFilter filter = new SearchAllFilter(this);
		filter.filter(null);
		return SessionState.Searching;
	}
	

	public void setSearchData(List localItems, List cloudItems, boolean includeAll, String listSuffix, boolean onLockScreen) {
		this.localItems = localItems;
		this.cloudItems = cloudItems;
		this.includeAll = includeAll;
		this.listSuffix = listSuffix;
		this.onLockScreen = onLockScreen;
	}

}
