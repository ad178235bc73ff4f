/*
 * Searches the loaded contacts for a keyword. Text searches go to FuzzySearcher and T9 digit
 * searches to PinyinSearcher, both over the same contact list from ContactLoader.
 */
package com.quavador.aicover.search;

import android.content.Context;

import com.quavador.aicover.config2.FuzzySearcher;
import com.quavador.aicover.config2.PinyinSearcher;
import com.quavador.aicover.loader.ContactLoader;

import java.util.List;

public class LocalSearch implements Searcher {
	private Context context;
	
	public LocalSearch(Context context) {
		this.context = context;
	}
	
	private List searchText(String keyword) {
		return FuzzySearcher.search(keyword, ContactLoader.getInstance().getContacts(context), true);
	}
	
	private List searchT9(String keyword) {
		return PinyinSearcher.search(keyword, ContactLoader.getInstance().getContacts(context));
	}

	@Override
	public List search(String keyword, SearchType searchType) {
		// Stays null for any search type other than text or T9, and that null is returned to the
		// caller.
		List list = null;
		
		if (searchType == SearchType.SEARCH_TYPE_TEXT) {
			list = searchText(keyword);
		} else if (searchType == SearchType.SEARCH_TYPE_T9) {
			list = searchT9(keyword);
		}
		
		return list;
	}
}
