package com.quavador.aicover.config2;

import com.quavador.aicover.grammar.GrammarBuilder;
import com.quavador.aicover.model.BaseInfo;
import com.quavador.aicover.model.ContactInfo;
import com.quavador.aicover.model.MatchType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Text search of contacts, apps and web apps, for typed or spoken words. The keyword, cleaned as
 * names are, is looked for in the name and its other forms (aliases, normalized names), then its
 * pinyin in the pinyin of the name (so a homophone finds the name too), then the letters as
 * initials, then, for contacts, the digits in the phone numbers. Each hit gets its MatchType and
 * position, and the hits come back in BaseInfo.COMPARATOR order.
 */
public class FuzzySearcher {

	/**
	 * contacts: the items are contacts, whose phone numbers are searched too.
	 */
	public static List search(String keyword, List items, boolean contacts) {
		List<BaseInfo> hits = new ArrayList<BaseInfo>();
		String key = GrammarBuilder.cleanText(keyword);
		if (key == null || key.length() == 0 || items == null) {
			return hits;
		}
		String keyPinyin = hasChinese(key) ? PinyinUtils.cartesianJoin(PinyinUtils.toPinyinLists(key), ".") : null;
		for (BaseInfo info : (List<BaseInfo>) items) {
			if (info != null && match(key, keyPinyin, info, contacts)) {
				hits.add(info);
			}
		}
		Collections.sort(hits, BaseInfo.COMPARATOR);
		return hits;
	}

	/**
	 * Apps and, when waps is not null, web apps.
	 */
	public static List search(String keyword, List apps, List waps, boolean contacts) {
		return search(keyword, PinyinSearcher.concat(apps, waps), contacts);
	}

	static boolean match(String key, String keyPinyin, BaseInfo info, boolean contacts) {
		int pos = indexInForms(key, info.getName(), info.getProcessedName());
		MatchType type = MatchType.TYPE_NAME_MATCH;
		if (pos < 0 && keyPinyin != null) {
			pos = pinyinIndex(keyPinyin, info.getFullPinyin());
			type = MatchType.TYPE_FULL_PINYIN_MATCH;
		}
		if (pos < 0 && keyPinyin == null && isLetters(key)) {
			pos = PinyinSearcher.indexIn(initials(info.getFullPinyin()), key);
			type = MatchType.TYPE_FIRST_LETTER_MATCH;
			if (pos < 0) {
				pos = PinyinSearcher.indexIn(info.getFullPinyin() == null ? null : info.getFullPinyin().replace(".", ""), key);
				type = MatchType.TYPE_FULL_PINYIN_MATCH;
			}
		}
		if (pos < 0 && contacts && info instanceof ContactInfo) {
			pos = PinyinSearcher.indexInNumbers((ContactInfo) info, PinyinUtils.stripPunctuation(key));
			type = MatchType.TYPE_PHONE_MATCH;
		}
		return PinyinSearcher.setMatch(info, type, pos);
	}

	/**
	 * The smallest index of key in the cleaned name or in any of the ","-joined forms.
	 */
	private static int indexInForms(String key, String name, String forms) {
		int best = -1;
		List<String> all = new ArrayList<String>();
		all.add(name);
		if (forms != null) {
			Collections.addAll(all, forms.split(","));
		}
		for (String form : all) {
			String cleaned = GrammarBuilder.cleanText(form);
			int p = cleaned == null ? -1 : cleaned.indexOf(key);
			if (p >= 0 && (best < 0 || p < best)) {
				best = p;
			}
		}
		return best;
	}

	/**
	 * Whole syllables only: "zhang.san" is found in "zhang.san.feng" at 0, not in "zhang.sang".
	 * The position counts the syllables before the hit.
	 */
	private static int pinyinIndex(String keyPinyin, String fullPinyin) {
		if (fullPinyin == null || fullPinyin.length() == 0 || keyPinyin.length() == 0) {
			return -1;
		}
		int best = -1;
		for (String form : fullPinyin.split(",")) {
			String padded = "." + form + ".";
			for (String key : keyPinyin.split(",")) {
				int p = padded.indexOf("." + key + ".");
				if (p >= 0) {
					int syllables = p == 0 ? 0 : padded.substring(1, p + 1).split("\\.").length;
					if (best < 0 || syllables < best) {
						best = syllables;
					}
				}
			}
		}
		return best;
	}

	private static String initials(String fullPinyin) {
		if (fullPinyin == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String form : fullPinyin.split(",")) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			for (String syllable : form.split("\\.")) {
				if (syllable.length() > 0) {
					sb.append(syllable.charAt(0));
				}
			}
		}
		return sb.toString();
	}

	private static boolean hasChinese(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
				return true;
			}
		}
		return false;
	}

	private static boolean isLetters(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 'a' || c > 'z') {
				return false;
			}
		}
		return true;
	}
}
