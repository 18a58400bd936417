/*
 * Opens the SQLite file "FacilityBase" at version 1 and creates the Facility table on first use;
 * DButils reads every row of that table through this helper.
 */
package com.telbetec.utils.DButils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FacilityBase extends SQLiteOpenHelper {

    public FacilityBase(Context context) {
        super(context, "FacilityBase", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names must match the names DButils passes to getColumnIndex, otherwise that
        // lookup yields -1 and the read fails.
        db.execSQL("CREATE TABLE Facility(id INTEGER PRIMARY KEY AUTOINCREMENT,facilityid VARCHAR(20)," +
                "raw INTEGER,quality INTEGER,allf INTEGER,mac VARCHAR(20),type VARCHAR(20),name VARCHAR(20),key VARCHAR(20),lock INTEGER,password INTEGER,facid INTEGER,subdevice INTEGER)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
