package com.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Opens a database that ships in assets/databases/&lt;name&gt;: on first use the bundled copy is
 * written to the app's database folder (SQLiteAssetHelper). scan.db ships with the APP_SCAN_CONFIG,
 * APP_INFO and VERSION_INFO tables and the app folders scanned before any config is fetched.
 */
public class DbOpenHelper extends SQLiteAssetHelper {

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
