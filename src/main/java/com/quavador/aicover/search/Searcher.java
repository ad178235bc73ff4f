/*
 * Common contract for keyword searches, with the search mode chosen by a SearchType value.
 */
package com.quavador.aicover.search;

import java.util.List;

public interface Searcher {
	List search(String keyword, SearchType searchType);
}
