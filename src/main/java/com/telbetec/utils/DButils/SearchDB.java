/*
 * Opens the SQLite file "Search" at version 1 and creates one Search table holding a store_id and
 * a name per autoincrement row; onUpgrade does nothing, so a version bump keeps the old table.
 */
package com.telbetec.utils.DButils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDB extends SQLiteOpenHelper {

    public SearchDB(Context context) {
        super(context, "Search", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Search(id INTEGER PRIMARY KEY AUTOINCREMENT,store_id VARCHAR(20),name VARCHAR(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
