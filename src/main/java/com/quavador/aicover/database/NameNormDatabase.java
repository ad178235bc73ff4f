/*
 * Keeps a table that maps a name to a normalized result string in its own "NameNorm.db" database,
 * reached through a lazily created singleton. getNameNorms loads the whole table into a HashMap,
 * saveNameNorms adds entries in one transaction, and removeMissingNames deletes rows whose name is
 * absent from a given collection. On any version change the table is dropped and rebuilt, losing
 * its rows.
 */
package com.quavador.aicover.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NameNormDatabase extends SQLiteOpenHelper {

    private final static int DATABASE_VERSION = 1;

    private static NameNormDatabase instance = null;

    private NameNormDatabase(Context context) {
        super(context, "NameNorm.db", null, DATABASE_VERSION);
    }

    public static synchronized NameNormDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new NameNormDatabase(context);
        }
        return instance;
    }

    /**
     * If several rows share a name, the HashMap keeps the result of the last one the cursor
     * returns.
     */
    public Map getNameNorms() {

        SQLiteDatabase db = getReadableDatabase();
        Map nameNorms = new HashMap();
        Cursor cr = db.query("namenorm", new String[] {
                "name", "result"
        }, null, null, null, null, null);

        while (cr != null && cr.moveToNext()) {
            nameNorms.put(
                    cr.getString(cr.getColumnIndexOrThrow("name")),
                    cr.getString(cr.getColumnIndexOrThrow("result")));
        }
        if (cr != null) {
            cr.close();
        }
        return nameNorms;
    }

    /**
     * Builds a quoted, comma separated list and deletes every row whose name lies outside it; for
     * names a and b the statement is DELETE FROM namenorm WHERE name NOT IN ('a','b'). An empty
     * collection yields NOT IN (''), which removes every row except those whose name is empty or
     * NULL.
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
        db.execSQL("DELETE FROM " + "namenorm" + " WHERE "
                + where);
    }

    /**
     * Entries with an empty or null key or value are skipped. Rows are only ever added: name has
     * no unique constraint, so saving a name already stored adds a second row. An exception thrown
     * in the loop is printed and the whole batch is rolled back.
     */
    public void saveNameNorms(Map nameNorms) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Map.Entry e : (Set<Map.Entry>)nameNorms.entrySet()) {
                if (TextUtils.isEmpty((CharSequence)e.getKey())) {
                    continue;
                }
                if (TextUtils.isEmpty((CharSequence)e.getValue())) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("name", (String)e.getKey());
                values.put("result", (String)e.getValue());
                db.insert("namenorm",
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
        sb.append("namenorm");
        sb.append(" (");
        sb.append("_id INTEGER PRIMARY KEY,");
        sb.append("name TEXT,");
        sb.append("result TEXT");
        sb.append(" )");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "namenorm");
        onCreate(db);
    }
}
