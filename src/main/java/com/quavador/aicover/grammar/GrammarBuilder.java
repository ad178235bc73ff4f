package com.quavador.aicover.grammar;

import android.content.Context;

import com.quavador.aicover.config2.PinyinUtils;
import com.quavador.aicover.loader.ContactCache;
import com.quavador.aicover.loader.ContactLoader;
import com.quavador.aicover.loader.InstalledAppFinder;
import com.quavador.aicover.model.BaseInfo;
import com.quavador.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Name cleaning and segmentation, and the local recogniser's grammar: the contact and app names
 * as "|"-joined word lists, filled into the asset template (see assets/grammar.xbnf).
 */
public class GrammarBuilder {

	private static final String TAG = "GrammarBuilder";
	/** Where the template takes the contact names. */
	static final String CONTACT_SLOT = "#CONTACT#";
	/** Where the template takes the app names. */
	static final String APP_SLOT = "#APP#";
	/** The template's word for a list with no names, which matches nothing. */
	static final String EMPTY_LIST = "<NULL>";

	private static GrammarBuilder instance;

	private GrammarBuilder() {
	}

	public static synchronized GrammarBuilder getInstance() {
		if (instance == null) {
			instance = new GrammarBuilder();
		}
		return instance;
	}

	/**
	 * The name as shown: trimmed, control and format characters dropped, each run of white space
	 * made one space.
	 */
	public String normalize(String rawName) {
		if (rawName == null) {
			return null;
		}
		return rawName.replaceAll("[\\p{Cc}\\p{Cf}]", " ").replaceAll("\\s+", " ").trim();
	}

	/**
	 * The name as matched and spoken: see cleanText.
	 */
	public String process(String name) {
		return cleanText(name);
	}

	/**
	 * Letters, digits and Chinese characters only, letters in lower case: "QQ 音乐!" gives "qq音乐".
	 */
	public static String cleanText(String text) {
		return text == null ? null : PinyinUtils.stripPunctuation(text).toLowerCase(Locale.ROOT);
	}

	/**
	 * The words of a text, one space between them: a word is a run of Chinese characters or a run
	 * of letters and digits, and anything else separates words. "QQ音乐-HD" gives "qq 音乐 hd".
	 */
	public static String segmentText(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length() + 4);
		int lastKind = 0; // 0 separator, 1 Chinese, 2 letter or digit
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int kind = !Character.isLetterOrDigit(c) ? 0
					: Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN ? 1 : 2;
			if (kind != 0) {
				if (kind != lastKind && sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(Character.toLowerCase(c));
			}
			lastKind = kind;
		}
		return sb.toString();
	}

	/**
	 * Every name a contact is known by (its name and normalized forms), "|"-joined.
	 */
	public String getContactGrammar(Context context) {
		Set<String> words = new LinkedHashSet<String>();
		for (BaseInfo contact : (List<BaseInfo>) ContactLoader.getInstance().getContacts(context)) {
			addWords(words, contact.getNormalizedName());
			addWords(words, contact.getProcessedName());
		}
		return join(words);
	}

	/**
	 * The aliases of the installed apps and the web apps, "|"-joined.
	 */
	public String getAppGrammar(Context context) {
		Set<String> words = new LinkedHashSet<String>();
		for (BaseInfo app : (List<BaseInfo>) InstalledAppFinder.getInstance().getApps(context)) {
			addWords(words, app.getProcessedName());
		}
		List waps = ContactCache.getInstance().loadItems(context);
		if (waps != null) {
			for (BaseInfo wap : (List<BaseInfo>) waps) {
				addWords(words, wap.getNormalizedName());
				addWords(words, wap.getProcessedName());
			}
		}
		return join(words);
	}

	/**
	 * The names of the installed apps, "|"-joined; "" with none.
	 */
	public String getAppListGrammar(Context context) {
		Set<String> words = new LinkedHashSet<String>();
		for (BaseInfo app : (List<BaseInfo>) InstalledAppFinder.getInstance().getApps(context)) {
			addWords(words, app.getNormalizedName());
		}
		return join(words);
	}

	/**
	 * The template asset with the names in its slots; null when the asset can't be read.
	 */
	public String loadTemplate(Context context, String contacts, String apps, String asset) {
		String template;
		InputStream in = null;
		try {
			in = context.getAssets().open(asset);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			template = new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Logger.warn(TAG, "can't read " + asset + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return template.replace(CONTACT_SLOT, orEmpty(contacts)).replace(APP_SLOT, orEmpty(apps));
	}

	private static String orEmpty(String names) {
		return names == null || names.length() == 0 ? EMPTY_LIST : names;
	}

	/**
	 * Each ","-joined form, cleaned; empty ones are left out.
	 */
	private static void addWords(Set<String> words, String forms) {
		if (forms == null) {
			return;
		}
		for (String form : forms.split(",")) {
			String word = cleanText(form);
			if (word.length() > 0) {
				words.add(word);
			}
		}
	}

	private static String join(Collection<String> words) {
		StringBuilder sb = new StringBuilder();
		for (String word : words) {
			if (sb.length() > 0) {
				sb.append('|');
			}
			sb.append(word);
		}
		return sb.toString();
	}
}
