/*
 * Orders BaseInfo items for search results. Items with a lower match type value come first. Within
 * one type, a lower score comes first, the score being the match position plus the length of the
 * string that matched, and WapInfo items get 150 added.
 */
package com.quavador.aicover.model;

import java.util.Comparator;

final class BaseInfoComparator implements Comparator {
	public int compareInfos(BaseInfo info1, BaseInfo info2) {
		int result = 1;

		int matchType1 = info1.getMatchType().getValue();
		int matchType2 = info2.getMatchType().getValue();
		if (matchType1 > matchType2) {
			result = 1;

		} else if (matchType1 < matchType2) {
			result = -1;

		} else {
			// Held as long so that the default position Integer.MAX_VALUE plus 150 and a length
			// does not wrap negative.
			long matchPosition1 = info1.getMatchPosition();
			long matchPosition2 = info2.getMatchPosition();

			// Example: two name matches at position 0, an app with a processed name of length 4
			// and a WapInfo of length 2, score 4 and 152, so the app comes first.
			if (info1 instanceof WapInfo) {

				matchPosition1 += 150;
			}
			if (info2 instanceof WapInfo) {

				matchPosition2 += 150;
			}

			// Checking one type is enough because both are equal here; phone matches and TYPE_NONE
			// add no length.
			if (matchType1 == MatchType.TYPE_NAME_MATCH.getValue()) {

				if (info1.getNormalizedName() != null) {
					matchPosition1 += info1.getNormalizedName().length();
				}
				if (info2.getNormalizedName() != null) {
					matchPosition2 += info2.getNormalizedName().length();
				}

			} else if (matchType1 == MatchType.TYPE_FIRST_LETTER_MATCH
					.getValue()) {

				if (info1.getFirstLetterT9Number() != null) {
					matchPosition1 += info1.getFirstLetterT9Number()
							.length();
				}
				if (info2.getFirstLetterT9Number() != null) {
					matchPosition2 += info2.getFirstLetterT9Number()
							.length();
				}

			} else if (matchType1 == MatchType.TYPE_FULL_PINYIN_MATCH
					.getValue()) {

				if (info1.getFullPinyin() != null) {
					matchPosition1 += info1.getFullPinyin().length();
				}
				if (info2.getFullPinyin() != null) {
					matchPosition2 += info2.getFullPinyin().length();
				}

			}

			if (matchPosition1 < matchPosition2)
				result = -1;
			else if (matchPosition1 == matchPosition2)
				result = 0;
			else {
				result = 1;
			}

		}

		return result;

	}

	@Override
	public int compare(Object o1, Object o2) {

		BaseInfo info1 = (BaseInfo) o1;
		BaseInfo info2 = (BaseInfo) o2;

		return compareInfos(info1, info2);
	}
}
