/*
 * Turns names into the strings that T9 search looks in. toPinyinLists splits a name into reading
 * groups, and toDigitGroups maps each reading to keypad digits. combinations then multiplies the
 * groups out, capped at MAX_COMBINATIONS, and join removes repeats and joins the result with
 * commas. Each step takes the groups the previous one returns.
 */
package com.quavador.aicover.config2;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Pinyin, initials and T9 digit forms of names. A name becomes a list of groups, one per
 * character: the readings of a Chinese character (all of them for a polyphone), a letter in lower
 * case, or a digit; other characters are left out. A form with several readings is written as
 * each combination, joined by ",".
 */
public class PinyinUtils {

	/** At most this many combinations are written for one name. */
	static final int MAX_COMBINATIONS = 16;

	/** T9 key of each letter a to z. */
	private static final String T9_KEYS = "22233344455566677778889999";

	/**
	 * Configured once in the static block: lower case, no tones, and ü written as v. So a reading
	 * holds only a to z, and each of its letters has a T9 key.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * "重庆" gives [[zhong, chong], [qing]]; "QQ2" gives [[q], [q], [2]].
	 */
	public static ArrayList toPinyinLists(String text) {
		ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();
		if (text == null) {
			return lists;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			ArrayList<String> readings = new ArrayList<String>();
			// ASCII keeps only letters and digits, in lower case. Every other character goes to
			// pinyin4j, which gives no readings for a non-Chinese one, so it drops out like ASCII
			// punctuation.
			if (c < 128) {
				if (Character.isLetterOrDigit(c)) {
					readings.add(String.valueOf(Character.toLowerCase(c)));
				}
			} else {
				String[] pinyins = null;
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
				if (pinyins != null) {
					for (String p : pinyins) {
						// Without tones, several tones of one syllable give the same reading, so
						// repeats are dropped: a character read hao3 and hao4 keeps only "hao".
						if (!readings.contains(p)) {
							readings.add(p);
						}
					}
				}
			}
			if (!readings.isEmpty()) {
				lists.add(readings);
			}
		}
		return lists;
	}

	/**
	 * Each combination of readings, its syllables joined by separator: "zhong.qing,chong.qing".
	 */
	public static String cartesianJoin(ArrayList pinyinLists, String separator) {
		return join(combinations(pinyinLists, separator, false));
	}

	/**
	 * The groups with each reading turned into its T9 digits: [[94664, 24664], [7464]].
	 */
	public static ArrayList toDigitGroups(ArrayList pinyinLists) {
		ArrayList<ArrayList<String>> groups = new ArrayList<ArrayList<String>>();
		for (List<String> readings : (List<List<String>>) pinyinLists) {
			ArrayList<String> digits = new ArrayList<String>();
			for (String reading : readings) {
				String d = toT9(reading);
				if (!digits.contains(d)) {
					digits.add(d);
				}
			}
			groups.add(digits);
		}
		return groups;
	}

	/**
	 * The T9 digits of the initials, each combination: "97,27" for [[94664, 24664], [7464]].
	 */
	public static String toInitialsCombinations(ArrayList digitGroups) {
		return join(combinations(digitGroups, "", true));
	}

	/**
	 * The T9 digits of the whole name, each combination: "946647464,246647464".
	 */
	public static String joinCombinations(ArrayList digitGroups) {
		return join(combinations(digitGroups, "", false));
	}

	/**
	 * Only letters and digits stay: "+86 138-0000" gives "861380000".
	 */
	public static String stripPunctuation(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isLetterOrDigit(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	static String toT9(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = Character.toLowerCase(text.charAt(i));
			if (c >= 'a' && c <= 'z') {
				// Each letter indexes T9_KEYS by its distance from 'a'. 'z' is 25 and gives 9, so
				// "zhong" becomes 94664. Digits pass through and anything else is dropped.
				sb.append(T9_KEYS.charAt(c - 'a'));
			} else if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Combinations in order, the first reading of each group first; initialsOnly keeps the first
	 * character of each reading.
	 */
	private static List<String> combinations(ArrayList groups, String separator, boolean initialsOnly) {
		List<String> result = new ArrayList<String>();
		// One empty prefix seeds the product. first makes the parts of the first kept group stand
		// alone, without a leading separator.
		result.add("");
		boolean first = true;
		for (List<String> group : (List<List<String>>) groups) {
			List<String> parts = new ArrayList<String>();
			for (String s : group) {
				// For digit groups, the first character of a reading is its initial's key. So
				// [[94664, 24664], [7464]] gives the parts [9, 2] then [7], and the combinations
				// 97 and 27.
				String part = initialsOnly ? s.substring(0, 1) : s;
				if (!part.isEmpty() && !parts.contains(part)) {
					parts.add(part);
				}
			}
			if (parts.isEmpty()) {
				continue;
			}
			List<String> next = new ArrayList<String>();
			for (String prefix : result) {
				for (String part : parts) {
					// Prefixes are taken in order, and nothing more is added once 16 entries
					// exist. Five characters with two readings each (32 combinations) therefore
					// keep only the 16 that start with the first reading of the first character.
					if (next.size() < MAX_COMBINATIONS) {
						next.add(first ? part : prefix + separator + part);
					}
				}
			}
			result = next;
			first = false;
		}
		// A group with no parts is skipped rather than emptying the product. When every group was
		// skipped, or there were none, the result is empty and join gives an empty string.
		return first ? new ArrayList<String>() : result;
	}

	private static String join(List<String> items) {
		StringBuilder sb = new StringBuilder();
		// With an empty separator, different combinations can spell the same string. The set
		// removes the repeats and keeps the order in which they were first seen.
		for (String item : new LinkedHashSet<String>(items)) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(item);
		}
		return sb.toString();
	}
}
