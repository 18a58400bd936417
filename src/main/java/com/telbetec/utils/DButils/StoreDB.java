/*
 * Opens the SQLite file "Store" at version 1 and creates a Store table with the same columns as
 * ChooseStore plus sp_name; StroeData holds these fields in memory, plus rec_id.
 */
package com.telbetec.utils.DButils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StoreDB extends SQLiteOpenHelper {

    public StoreDB(Context context) {
        super(context, "Store", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Store(id INTEGER PRIMARY KEY AUTOINCREMENT,store_id VARCHAR(20)," +
                "num INTEGER,attr VARCHAR(20),shop_price VARCHAR(20),goods_name VARCHAR(20),goods_img VARCHAR(20),goods_attr_id VARCHAR(20),sp_name VARCHAR(20))");
    }

    /**
     * Empty, so a higher version number leaves the existing Store table untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
