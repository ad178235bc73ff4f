/*
 * Base for this app's asset-backed SQLite helpers. Subclasses pass their file name and version
 * straight through to SQLiteAssetHelper, which does the copying and opening.
 */
package com.quavador.aicover.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * A database shipped as an asset (assets/databases/<name>), copied on first open.
 */
public abstract class DatabaseHelperBase extends SQLiteAssetHelper {

    public DatabaseHelperBase(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
