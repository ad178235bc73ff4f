package com.quavador.aicover.config2;

import android.content.Context;

import com.quavador.aicover.grammar.GrammarBuilder;
import com.quavador.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Finds the other forms a contact may be called by: each run of Chinese characters or of
 * letters and digits in the name, and the given name of a Chinese full name (the name less its
 * one- or two-character surname). The names are worked on in BATCHES batches, one NameNormTask
 * thread each.
 */
public class NameNormalizer {

	public static String logTag = NameNormalizer.class.getSimpleName();

	static final int BATCHES = 8;
	/** A load waits at most this long for its batches. */
	private static final long TIMEOUT_MS = 60000;

	/** Two-character surnames; any other Chinese name takes its first character as surname. */
	private static final String[] COMPOUND_SURNAMES = { "欧阳", "司马", "上官", "诸葛", "东方", "皇甫", "尉迟",
			"公孙", "慕容", "令狐", "长孙", "宇文", "夏侯", "司徒", "端木", "独孤", "南宫", "西门" };

	final Context context;
	List<ArrayList<String>> nameBatches = new ArrayList<ArrayList<String>>();
	List<Map<String, String>> resultMaps = new ArrayList<Map<String, String>>();
	private CountDownLatch pending;

	public NameNormalizer(Context context) {
		this.context = context;
	}

	/**
	 * Name to its forms joined by ","; names with no form are left out.
	 */
	public Map normalizeNames(Collection names) {
		Map<String, String> result = new HashMap<String, String>();
		if (names == null || names.isEmpty()) {
			return result;
		}
		release();
		for (int i = 0; i < BATCHES; i++) {
			nameBatches.add(new ArrayList<String>());
			resultMaps.add(new HashMap<String, String>());
		}
		int i = 0;
		for (Object name : names) {
			nameBatches.get(i++ % BATCHES).add((String) name);
		}
		pending = new CountDownLatch(BATCHES);
		for (int id = 1; id <= BATCHES; id++) {
			new Thread(new NameNormTask(this, id), "NameNorm-" + id).start();
		}
		try {
			if (!pending.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
				Logger.warn(logTag, "timed out; " + pending.getCount() + " batches unfinished");
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		for (Map<String, String> map : resultMaps) {
			synchronized (map) {
				result.putAll(map);
			}
		}
		return result;
	}

	void onTaskFinished() {
		if (pending != null) {
			pending.countDown();
		}
	}

	public void release() {
		nameBatches = new ArrayList<ArrayList<String>>();
		resultMaps = new ArrayList<Map<String, String>>();
	}

	/**
	 * "欧阳娜娜" gives "欧阳娜娜,娜娜"; "张三丰" gives "张三丰,三丰"; "李雷lucy" gives "李雷,lucy"; "张三"
	 * gives "张三" (a one-character given name is no form). Null or "" when nothing is left.
	 */
	public static String normalizeName(String name) {
		String cleaned = GrammarBuilder.cleanText(name);
		if (cleaned == null || cleaned.length() == 0) {
			return null;
		}
		Set<String> forms = new LinkedHashSet<String>();
		int start = 0;
		for (int i = 1; i <= cleaned.length(); i++) {
			if (i == cleaned.length() || isHan(cleaned.charAt(i)) != isHan(cleaned.charAt(start))) {
				String run = cleaned.substring(start, i);
				if (run.length() > 1) {
					forms.add(run);
					if (isHan(run.charAt(0))) {
						String given = givenName(run);
						if (given != null && given.length() > 1) {
							forms.add(given);
						}
					}
				}
				start = i;
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String form : forms) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(form);
		}
		return sb.toString();
	}

	/**
	 * The given name of a Chinese full name of two to four characters; null for other lengths.
	 */
	private static String givenName(String run) {
		if (run.length() < 2 || run.length() > 4) {
			return null;
		}
		for (String surname : COMPOUND_SURNAMES) {
			if (run.startsWith(surname) && run.length() > surname.length()) {
				return run.substring(surname.length());
			}
		}
		return run.substring(1);
	}

	private static boolean isHan(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}
}
