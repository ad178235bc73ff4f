/*
 * Builds a single in-memory list of WapInfo rows read from AppDatabase, and adds pinyin and T9
 * digit strings to some rows on first use. Later calls return the same cached list.
 */
package com.quavador.aicover.loader;

import android.content.Context;

import com.quavador.aicover.config2.PinyinUtils;
import com.quavador.aicover.database.AppDatabase;
import com.quavador.aicover.model.WapInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactCache {

    private static ContactCache instance;
    private List items;


    private ContactCache() {

    }

    public static synchronized ContactCache getInstance() {
        if (instance == null) {
            instance = new ContactCache();
        }
        return instance;
    }

    /**
     * The list is read from the database only while the cache is null or empty, so a non-empty
     * result is computed once. The cached list object itself is returned, so every caller shares
     * it.
     */
    public List loadItems(Context context) {

        if (items == null || items.size() == 0) {
            AppDatabase db = AppDatabase.getInstance(context);
            items = db.getWaps();
            for (WapInfo wap : (List<WapInfo>) items) {
                // Only rows whose alias, with spaces removed, contains the row's name get the full
                // pinyin and both T9 strings; all other rows keep what the database gave them.
                if (wap.getAlias().replaceAll(" ","").contains(wap.getName())) {
                    ArrayList pinyins = PinyinUtils.toPinyinLists(wap.getNormalizedName());
                    String pinyin = PinyinUtils.cartesianJoin(pinyins, ".");
                    wap.setFullPinyin(pinyin);
                    ArrayList group = PinyinUtils.toDigitGroups(pinyins);

                    String first = PinyinUtils.toInitialsCombinations(group);
                    wap.setFirstLetterT9Number(first);
                    String full = PinyinUtils.joinCombinations(group);
                    wap.setFullT9Number(full);
                }
            }
        }

        return items;
    }



}
