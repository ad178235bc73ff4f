/*
 * Stores, for each name, its full pinyin spelling and two T9 digit strings in "PinYin.db", reached
 * through a lazily created singleton. Each row becomes a ContentInfo whose label, value and extra
 * hold fullpinyin, fullt9number and firstt9number. getPinyinMap and savePinyinMap convert between
 * that map and the table in opposite directions. removeMissingNames prunes rows whose name is no
 * longer listed, and a version change drops the table and recreates it empty.
 */
package com.quavador.aicover.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quavador.aicover.model.ContentInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PinyinDatabase extends SQLiteOpenHelper {

    private final static int DATABASE_VERSION = 1;

    private static PinyinDatabase instance = null;

    private PinyinDatabase(Context context) {
        super(context, "PinYin.db", null, DATABASE_VERSION);
    }

    public static synchronized PinyinDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new PinyinDatabase(context);
        }
        return instance;
    }

    /**
     * Keys are names and values are ContentInfo objects; for a name stored twice, the last row
     * read wins. getColumnIndexOrThrow throws when a column is missing instead of returning -1.
     */
    public Map getPinyinMap() {
        SQLiteDatabase db = getReadableDatabase();
        Map pinyinMap = new HashMap();
        Cursor cr = db.query("pinyin", new String[] {
                "name", "fullpinyin",
                "fullt9number", "firstt9number"
        }, null, null, null, null, null);
        while (cr != null && cr.moveToNext()) {
            ContentInfo content = new ContentInfo();
            content.setLabel(cr.getString(cr.getColumnIndexOrThrow("fullpinyin")));
            content.setValue(cr.getString(cr.getColumnIndexOrThrow("fullt9number")));
            content.setExtra(cr.getString(cr.getColumnIndexOrThrow("firstt9number")));
            pinyinMap.put(cr.getString(cr.getColumnIndexOrThrow("name")),
                    content);
        }
        if (cr != null) {
            cr.close();
        }
        return pinyinMap;
    }

    /**
     * For names x and y this runs DELETE FROM pinyin WHERE name NOT IN ('x','y'); an empty
     * collection leaves only the rows whose name is empty or NULL.
     */
    public void removeMissingNames(Collection names) {
        SQLiteDatabase db = getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("\'");
        for (String key : (Collection<String>) names) {
            if (sb.length() > 1) {
                sb.append("','");
            }
            // Double single quotes so the name stays inside the SQL string literal
            sb.append(key == null ? null : key.replace("'", "''"));
        }
        sb.append("\'");
        String where = "name" + " NOT IN (" + sb.toString() + ")";
        db.execSQL("DELETE FROM " + "pinyin" + " WHERE "
                + where);
    }

    /**
     * Skips empty keys and null values, but a ContentInfo with null fields is still saved, with
     * NULL in those columns. Each entry is inserted as a new row, so saving the same name twice
     * stores it twice. An exception in the loop is printed and the whole batch is rolled back.
     */
    public void savePinyinMap(Map pinyinMap) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Map.Entry e : (Set<Map.Entry>)pinyinMap.entrySet()) {
                if (TextUtils.isEmpty((CharSequence)e.getKey())) {
                    continue;
                }
                if (e.getValue() == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("name", (String)e.getKey());
                values.put("fullpinyin",
                        ((ContentInfo)e.getValue()).getLabel());
                values.put("fullt9number",
                        ((ContentInfo)e.getValue()).getValue());
                values.put("firstt9number",
                        ((ContentInfo)e.getValue()).getExtra());

                db.insert("pinyin",
                        null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("pinyin");
        sb.append(" (");
        sb.append("_id INTEGER PRIMARY KEY,");
        sb.append("name TEXT,");
        sb.append("fullpinyin TEXT,");
        sb.append("fullt9number TEXT,");
        sb.append("firstt9number TEXT");
        sb.append(" )");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "pinyin");
        onCreate(db);
    }
}
