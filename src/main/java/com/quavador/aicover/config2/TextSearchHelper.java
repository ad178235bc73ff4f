/*
 * Runs the searcher once per keyword and merges the answers into one ranked list. Each item keeps
 * the best match that any keyword gave it.
 */
package com.quavador.aicover.config2;

import com.quavador.aicover.model.BaseInfo;
import com.quavador.aicover.model.MatchType;
import com.quavador.aicover.search.SearchType;
import com.quavador.aicover.search.Searcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Text search for several candidate words at once, such as the names a recogniser heard.
 */
public class TextSearchHelper {

	/**
	 * Every item found for any keyword, once, with the best match it had among the keywords, in
	 * BaseInfo.COMPARATOR order; an empty list when nothing matched.
	 */
	public static List searchByText(Searcher searcher, List keywords) {
		// Keyed by identity: the same object returned for two keywords counts once, while equal
		// but distinct objects stay separate.
		Map<BaseInfo, int[]> best = new IdentityHashMap<BaseInfo, int[]>();
		List<BaseInfo> hits = new ArrayList<BaseInfo>();
		if (searcher == null || keywords == null) {
			return hits;
		}
		for (Object keyword : keywords) {
			if (keyword == null) {
				continue;
			}
			List found = searcher.search(keyword.toString(), SearchType.SEARCH_TYPE_TEXT);
			if (found == null) {
				continue;
			}
			for (BaseInfo info : (List<BaseInfo>) found) {
				// The pair is copied out, so the kept best does not depend on what the fields hold
				// after later keywords.
				int[] match = { info.getMatchType().ordinal(), info.getMatchPosition() };
				int[] old = best.get(info);
				if (old == null) {
					hits.add(info);
					best.put(info, match);
				} else if (MatchType.values()[match[0]].getValue() < MatchType.values()[old[0]].getValue()
						|| (match[0] == old[0] && match[1] < old[1])) {
					best.put(info, match);
				}
			}
		}
		// The kept best is written back onto each item before sorting, because the comparator
		// reads the item's fields.
		for (BaseInfo info : hits) {
			int[] match = best.get(info);
			info.setMatchType(MatchType.values()[match[0]]);
			info.setMatchPosition(match[1]);
		}
		Collections.sort(hits, BaseInfo.COMPARATOR);
		return hits;
	}
}
