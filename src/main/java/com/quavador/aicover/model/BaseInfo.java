/*
 * Common base for searchable items. It stores a display name normalized by GrammarBuilder and a
 * processed form of it, the pinyin and T9 digit strings set by callers, and the type and position
 * of the last search match. COMPARATOR sorts items by those match fields and strings.
 */
package com.quavador.aicover.model;

import com.quavador.aicover.grammar.GrammarBuilder;

import java.util.Comparator;

public class BaseInfo {
	/**
	 * Until a match is recorded, TYPE_NONE and a position of Integer.MAX_VALUE sort the item after
	 * any matched one.
	 */
	private MatchType matchType = MatchType.TYPE_NONE;
	private int matchPosition = Integer.MAX_VALUE;
	private String name;
	private String processedName;
	private String firstLetterT9Number;
	private String fullPinyin;
	private String fullT9Number;
	public final static Comparator COMPARATOR = new BaseInfoComparator();

	public void setMatchType(MatchType matchType) {
		this.matchType = matchType;
	}

	public void setMatchPosition(int matchPosition) {
		this.matchPosition = matchPosition;
	}

	public String getProcessedName() {
		return processedName;
	}

	/**
	 * Equality is by name only; a null name makes an item unequal to all but itself, and hashCode
	 * returns 0 for a null or empty name.
	 */
	public boolean equals(Object o) {
		if (this != o) {
			if (o != null && o instanceof BaseInfo) {
				BaseInfo other = (BaseInfo) o;
				if (name == null || !name.equals(other.getName()))
					return false;
			} else {
				return false;
			}
		}
		return true;
	}

	public void setFirstLetterT9Number(String firstLetterT9Number) {
		this.firstLetterT9Number = firstLetterT9Number;
	}

	public void setFullPinyin(String fullPinyin) {
		this.fullPinyin = fullPinyin;
	}

	public void setFullT9Number(String fullT9Number) {
		this.fullT9Number = fullT9Number;
	}

	public int hashCode() {
		return name == null || name.length() <= 0 ? 0 : name.hashCode();
	}

	public MatchType getMatchType() {
		return matchType;
	}

	/**
	 * The name and processed name have no separate setters, so they always change together; the
	 * stored name is the normalized one, not rawName.
	 */
	public void setName(String rawName) {
		this.name = GrammarBuilder.getInstance().normalize(rawName);
		this.processedName = GrammarBuilder.getInstance().process(this.name);
	}

	public int getMatchPosition() {
		return matchPosition;
	}

	public String getFirstLetterT9Number() {
		return firstLetterT9Number;
	}

	public String getFullPinyin() {
		return fullPinyin;
	}

	public String getFullT9Number() {
		return fullT9Number;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns processedName, which BaseInfoComparator uses for name matches; subclass overrides of
	 * getProcessedName do not change it.
	 */
	public String getNormalizedName() {
		return processedName;
	}

	public String toString() {
		return "BaseInfo [matchType=" + matchType + ", matchPosition="
				+ matchPosition + ", name=" + name + ", proccessedName="
				+ processedName + ", firstLetterT9Number="
				+ firstLetterT9Number + ", fullPinyin=" + fullPinyin
				+ ", fullT9Number=" + fullT9Number + "]";
	}

	

}
