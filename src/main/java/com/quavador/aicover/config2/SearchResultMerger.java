/*
 * Builds one list for a voice search: the local results from TextSearchHelper for all keywords,
 * filtered and in its order, then the cloud apps in the order given. The package names of the kept
 * local apps form the set that screens out cloud duplicates.
 */
package com.quavador.aicover.config2;

import com.quavador.aicover.model.AppDetailInfo;
import com.quavador.aicover.model.AppInfo;
import com.quavador.aicover.model.BaseInfo;
import com.quavador.aicover.model.MatchType;
import com.quavador.aicover.search.SearchDispatcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app results of a voice search: installed apps and web apps found for the candidate words,
 * then the cloud apps the recogniser sent.
 */
public class SearchResultMerger {

	/**
	 * includeAll: there are no cloud apps, so every local hit is kept; with cloud apps only the
	 * local hits on a name or alias are kept, and the cloud apps follow them, less those whose
	 * package is among the local hits.
	 */
	public static List mergeResults(SearchDispatcher searcher, List keywords, List cloudApps, boolean includeAll) {
		List<BaseInfo> merged = new ArrayList<BaseInfo>();
		Set<String> packages = new HashSet<String>();
		for (BaseInfo info : (List<BaseInfo>) TextSearchHelper.searchByText(searcher, keywords)) {
			// Only TYPE_NAME_MATCH passes this test when includeAll is false. Only the packages of
			// kept hits go into the set that screens the cloud list.
			if (includeAll || info.getMatchType() == MatchType.TYPE_NAME_MATCH) {
				merged.add(info);
				if (info instanceof AppInfo) {
					packages.add(((AppInfo) info).getPkgName());
				}
			}
		}
		if (cloudApps != null) {
			for (Object app : cloudApps) {
				// Entries that are not AppDetailInfo are skipped.
				if (app instanceof AppDetailInfo && !packages.contains(((AppDetailInfo) app).getPackageName())) {
					merged.add((AppDetailInfo) app);
				}
			}
		}
		return merged;
	}
}
