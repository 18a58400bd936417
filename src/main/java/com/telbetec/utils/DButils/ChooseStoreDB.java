/*
 * Opens the SQLite database file "ChooseStore" at schema version 1 and, the first time it is
 * opened, creates one ChooseStore table of goods rows keyed by an autoincrement id.
 */
package com.telbetec.utils.DButils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChooseStoreDB extends SQLiteOpenHelper {

    public ChooseStoreDB(Context context) {
        super(context, "ChooseStore", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ChooseStore(id INTEGER PRIMARY KEY AUTOINCREMENT,store_id VARCHAR(20)," +
                "num INTEGER,attr VARCHAR(20),shop_price VARCHAR(20),goods_name VARCHAR(20),goods_img VARCHAR(20),goods_attr_id VARCHAR(20))");
    }

    /**
     * The body is empty, so raising the version in the constructor leaves the existing table and
     * its columns exactly as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
