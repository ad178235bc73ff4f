/*
 * Keeps the app's "bingo" SQLite database as one shared instance and maps rows of its "apps" and
 * "waps" tables to AppInfo and WapInfo objects. Reads go through getReadableDatabase and return a
 * new list, or null when the table is empty or the query fails before the list exists. replaceApps
 * swaps the whole "apps" table inside one transaction. Both query methods close their cursor in a
 * finally block through closeCursor, and look up column indexes once per cursor before reusing
 * them for every row.
 */
package com.quavador.aicover.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.quavador.aicover.model.AppInfo;
import com.quavador.aicover.model.WapInfo;

import java.util.ArrayList;
import java.util.List;

public class AppDatabase extends DatabaseHelperBase {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static AppDatabase instance = null;

    private AppDatabase(Context context) {
        super(context, "bingo", null, 14);
    }

    /**
     * Synchronized so two threads calling at once cannot each build an instance; the context
     * passed on the first call is the one kept, and later contexts are ignored.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (null == instance) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    /**
     * Returns matching apps sorted by name ascending, with the ? placeholders in selection bound
     * from selectionArgs; a null selection returns every row. The result is null, not an empty
     * list, when no row matches.
     */
    private List queryApps(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        List apps = null;
        try {
            cursor = getReadableDatabase().query("apps", null, selection, selectionArgs, null,
                    null, "name asc");
            if (cursor != null && cursor.getCount() > 0) {

                int nameIdx = cursor.getColumnIndex("name");
                int pkgIdx = cursor.getColumnIndex("package_name");
                int signaturesIdx = cursor.getColumnIndex("signatures");
                int keywordsIdx = cursor.getColumnIndex("keywords");
                int versionNameIdx = cursor.getColumnIndex("version_name");
                int versionCodeIdx = cursor.getColumnIndex("version_code");
                int activityNameIdx = cursor.getColumnIndex("activity_name");
                int iconResIdx = cursor.getColumnIndex("icon_resource");

                AppInfo app;
                apps = new ArrayList(cursor.getCount());
                // moveToFirst comes before the isAfterLast loop; each pass reads one row and then
                // advances, so a 3-row cursor yields 3 AppInfo objects in name order.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    app = new AppInfo();
                    app.setName(cursor.getString(nameIdx));
                    app.setPkgName(cursor.getString(pkgIdx));
                    app.setSignatures(cursor.getString(signaturesIdx));
                    app.setKeywords(cursor.getString(keywordsIdx));
                    app.setVersionName(cursor.getString(versionNameIdx));
                    app.setVersionCode(cursor.getInt(versionCodeIdx));
                    app.setActivityName(cursor.getString(activityNameIdx));
                    app.setIconResource(cursor.getInt(iconResIdx));
                    apps.add(app);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // A failure is only printed; whatever list was built so far, or null, is still
            // returned.
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return apps;
    }

    /**
     * Accepts null and already closed cursors, so the finally blocks can call it without checks of
     * their own.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Reads the five listed columns of every "waps" row with no ordering clause, so the order is
     * whatever SQLite yields; returns null for an empty table or an early failure.
     */
    public List getWaps() {
        Cursor cursor = null;
        List waps = null;
        try {
            String[] projection = new String[] {
                    "name", "package_name",
                    "alias", "icon_name",
                    "url_str",
            };
            cursor = getReadableDatabase().query("waps", projection, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                WapInfo wap;

                int nameIdx = cursor.getColumnIndex("name");
                int pkgIdx = cursor.getColumnIndex("package_name");
                int aliasIdx = cursor.getColumnIndex("alias");
                int iconNameIdx = cursor.getColumnIndex("icon_name");
                int urlStrIdx = cursor.getColumnIndex("url_str");

                waps = new ArrayList(cursor.getCount());
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    wap = new WapInfo();
                    wap.setName(cursor.getString(nameIdx));
                    wap.setAlias(cursor.getString(aliasIdx));
                    wap.setPackageName(cursor.getString(pkgIdx));
                    wap.setIconName(cursor.getString(iconNameIdx));
                    wap.setUrlStr(cursor.getString(urlStrIdx));
                    // The alias doubles as the key that WapInfo.getProcessedName returns.
                    wap.setKey(wap.getAlias());
                    waps.add(wap);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return waps;
    }

    /**
     * Replaces the entire "apps" table with the given list and is synchronized so two replacements
     * cannot interleave their delete and inserts. A null or empty list returns false without
     * touching the table, so this method cannot clear it.
     */
    public synchronized boolean replaceApps(List apps) {
        if (apps == null || apps.size() == 0) {
            return false;
        }

        boolean result = false;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            // The delete belongs to the same transaction, so a later failure rolls it back
            // together with the inserts.
            db.delete("apps", null, null);
            DatabaseUtils.InsertHelper insert = new DatabaseUtils.InsertHelper(db, "apps");

            int nameIdx = insert.getColumnIndex("name");
            int pkgIdx = insert.getColumnIndex("package_name");
            int signaturesIdx = insert.getColumnIndex("signatures");
            int keywordsIdx = insert.getColumnIndex("keywords");
            int versionNameIdx = insert.getColumnIndex("version_name");
            int versionCodeIdx = insert.getColumnIndex("version_code");
            int activityNameIdx = insert.getColumnIndex("activity_name");
            int iconResIdx = insert.getColumnIndex("icon_resource");

            AppInfo app;
            for (int i = 0; i < apps.size(); i++) {
                // Each element must be an AppInfo; any other type throws ClassCastException, which
                // aborts and rolls back the whole replacement.
                app = (AppInfo)apps.get(i);
                insert.prepareForInsert();
                insert.bind(nameIdx, app.getName());
                insert.bind(pkgIdx, app.getPkgName());
                insert.bind(signaturesIdx, app.getSignatures());
                // The keywords column is filled from getProcessedName, not getKeywords, so the
                // value queryApps later passes to setKeywords can differ from what the object held
                // before saving.
                insert.bind(keywordsIdx, app.getProcessedName());
                insert.bind(versionNameIdx, app.getVersionName());
                insert.bind(versionCodeIdx, app.getVersionCode());
                insert.bind(activityNameIdx, app.getActivityName());
                insert.bind(iconResIdx, app.getIconResource());
                insert.execute();
            }
            insert.close();
            // Reached only when every row was executed without an exception; otherwise the
            // transaction rolls back and the table keeps its old rows.
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Commits only if setTransactionSuccessful was reached, otherwise rolls back; result
            // stays false in that case.
            db.endTransaction();
        }

        return result;
    }

    public List getAllApps() {
        return queryApps(null, null);
    }
}
