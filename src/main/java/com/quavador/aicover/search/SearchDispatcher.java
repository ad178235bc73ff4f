package com.quavador.aicover.search;

import android.content.Context;

import com.quavador.aicover.config2.FuzzySearcher;
import com.quavador.aicover.config2.PinyinSearcher;
import com.quavador.aicover.loader.ContactCache;
import com.quavador.aicover.loader.InstalledAppFinder;

import java.util.List;

/**
 * Searches installed apps, and optionally the waps, either by typed text or by T9 digit keys.
 */
public class SearchDispatcher implements Searcher {
	private Context context;
	
	public SearchDispatcher(Context context) {
		this.context = context;
	}
	
	private List searchText(String keyword, boolean searchWaps) {
		return FuzzySearcher.search(keyword, InstalledAppFinder.getInstance().getApps(context), searchWaps ? ContactCache.getInstance().loadItems(context) : null, false);
	}
	
	private List searchT9(String keyword, boolean searchWaps) {
		return PinyinSearcher.search(keyword, InstalledAppFinder.getInstance().getApps(context), searchWaps ? ContactCache.getInstance().loadItems(context) : null);
	}
	
	@Override
	public List search(String keyword, SearchType searchType) {
		// Waps are included by default.
		return search(keyword, searchType, true);
	}
	
	/**
	 * Returns null for any search type other than TEXT or T9. When searchWaps is false,
	 * waps are passed as null, so only apps are searched.
	 */
	public List search(String keyword, SearchType searchType, boolean searchWaps) {
		List list = null;
		
		if (searchType == SearchType.SEARCH_TYPE_TEXT) {
			list = searchText(keyword, searchWaps);
		} else if (searchType == SearchType.SEARCH_TYPE_T9) {
			list = searchT9(keyword, searchWaps);
		}
		
		return list;
	}
}
