package com.quavador.aicover.search;

/**
 * 搜索类型
 */
public enum SearchType {
	/**
	 * Searchers compare with ==, so any new value falls through to a null result.
	 */
	SEARCH_TYPE_TEXT, // 文本搜索
	SEARCH_TYPE_T9, // T9数字键搜索
}
