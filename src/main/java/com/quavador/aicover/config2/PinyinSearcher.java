/*
 * Matches typed T9 digits against the prepared digit forms of apps, web apps and contacts, and
 * returns the hits sorted. search walks the items and asks match about each one. match tries each
 * form in turn and stops at the first that holds the digits. setMatch then writes the outcome onto
 * the item itself, so every item examined carries a match type and position afterwards, whether it
 * is a hit or not. The comparator sorts on those fields.
 */
package com.quavador.aicover.config2;

import com.quavador.aicover.model.BaseInfo;
import com.quavador.aicover.model.ContactInfo;
import com.quavador.aicover.model.MatchType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * T9 search: the typed digits are looked for in the T9 digits of the initials, then of the whole
 * pinyin, then (contacts) in the phone numbers. Each hit gets its MatchType and the index where
 * the digits start, and the hits come back in BaseInfo.COMPARATOR order.
 */
public class PinyinSearcher {

	public static List search(String digits, List items) {
		List<BaseInfo> hits = new ArrayList<BaseInfo>();
		// Empty or null input gives an empty list, and no item's match fields are touched.
		if (digits == null || digits.length() == 0 || items == null) {
			return hits;
		}
		for (BaseInfo info : (List<BaseInfo>) items) {
			if (info != null && match(digits, info)) {
				hits.add(info);
			}
		}
		Collections.sort(hits, BaseInfo.COMPARATOR);
		return hits;
	}

	/**
	 * Apps and, when waps is not null, web apps.
	 */
	public static List search(String digits, List apps, List waps) {
		return search(digits, concat(apps, waps));
	}

	static List concat(List apps, List waps) {
		List all = new ArrayList();
		if (apps != null) {
			all.addAll(apps);
		}
		if (waps != null) {
			all.addAll(waps);
		}
		return all;
	}

	static boolean match(String digits, BaseInfo info) {
		// Initials are tried first. So "27" against the initials "97,27" hits the second form at 0
		// and ranks as a first-letter match, even if the full pinyin also holds it.
		int pos = indexIn(info.getFirstLetterT9Number(), digits);
		MatchType type = MatchType.TYPE_FIRST_LETTER_MATCH;
		if (pos < 0) {
			pos = indexIn(info.getFullT9Number(), digits);
			type = MatchType.TYPE_FULL_PINYIN_MATCH;
		}
		// Only contacts get a third chance. An app that fails both T9 forms keeps pos -1 and is
		// marked as no match.
		if (pos < 0 && info instanceof ContactInfo) {
			pos = indexInNumbers((ContactInfo) info, digits);
			type = MatchType.TYPE_PHONE_MATCH;
		}
		return setMatch(info, type, pos);
	}

	/**
	 * Records the hit on the item for BaseInfoComparator; no hit (pos < 0) ranks it last.
	 */
	static boolean setMatch(BaseInfo info, MatchType type, int pos) {
		if (pos < 0) {
			info.setMatchType(MatchType.TYPE_NONE);
			info.setMatchPosition(Integer.MAX_VALUE);
			return false;
		}
		info.setMatchType(type);
		info.setMatchPosition(pos);
		return true;
	}

	/**
	 * The smallest index of digits in any of the contact's numbers; -1 when none holds them.
	 */
	static int indexInNumbers(ContactInfo contact, String digits) {
		int pos = -1;
		for (String number : contact.getNumbers()) {
			int p = number == null || digits.length() == 0 ? -1 : number.indexOf(digits);
			if (p >= 0 && (pos < 0 || p < pos)) {
				pos = p;
			}
		}
		return pos;
	}

	/**
	 * The smallest index of key in any of the ","-joined forms; -1 when none holds it.
	 */
	static int indexIn(String forms, String key) {
		int best = -1;
		if (forms == null || forms.length() == 0) {
			return best;
		}
		for (String form : forms.split(",")) {
			int p = form.indexOf(key);
			if (p >= 0 && (best < 0 || p < best)) {
				best = p;
			}
		}
		return best;
	}
}
