/*
 * Kinds of search match, ranked by value: lower values sort first in BaseInfoComparator, and
 * TYPE_NONE's Integer.MAX_VALUE puts unmatched items last.
 */
package com.quavador.aicover.model;

public enum MatchType {

	TYPE_NONE(Integer.MAX_VALUE), 
	TYPE_NAME_MATCH(0), //全匹配
	TYPE_FIRST_LETTER_MATCH(1), //首字母匹配
	TYPE_FULL_PINYIN_MATCH(2), // 拼音匹配
	TYPE_PHONE_MATCH(3); // 电话号码匹配
	
	int value = -1;
	
	MatchType(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
