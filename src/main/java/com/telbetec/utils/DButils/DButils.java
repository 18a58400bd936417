/*
 * Reads the Facility table that FacilityBase creates. queryData turns every row into a
 * DeviceInfo2, in cursor order. Count returns how many rows there are. Each call opens its own
 * helper and database and closes both the cursor and the database before returning, so no handle
 * or state is shared between calls.
 */
package com.telbetec.utils.DButils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telbetec.json.DeviceInfo2;

import java.util.ArrayList;

public class DButils {
    public static ArrayList<DeviceInfo2> queryData(Context context)
    { //第一步：获得SQLiteOpenerHelper帮助类对象
        // A fresh helper on each call; getReadableDatabase creates the file and runs
        // FacilityBase.onCreate if the database does not exist yet.
        FacilityBase base = new FacilityBase(context);
        //第二步：获得SQLiteDataBase对象（db）
        SQLiteDatabase db = base.getReadableDatabase();
        //第三步：根据对象db的query方法进行查询（获得cursor对象）
        Cursor cursor = db.query("Facility", null, null, null, null, null,null);
        ArrayList<DeviceInfo2> list=new ArrayList<>();
        //第四步：遍历cursor对象，取出数据并打印
        boolean moveToFirst = cursor.moveToFirst();
        // moveToFirst is false on an empty table, so the loop body never runs and an empty list is
        // returned.
        while(moveToFirst)
        {    String   facilityid =cursor.getString(cursor.getColumnIndex("facilityid"));
            String   name =cursor.getString(cursor.getColumnIndex("name"));
            String   mac =cursor.getString(cursor.getColumnIndex("mac"));
            String   type =cursor.getString(cursor.getColumnIndex("type"));
            String   key =cursor.getString(cursor.getColumnIndex("key"));
            Integer raw =cursor.getInt(cursor.getColumnIndex("raw"));
            Integer lock =cursor.getInt(cursor.getColumnIndex("lock"));
            Integer password =cursor.getInt(cursor.getColumnIndex("password"));
            Integer facid =cursor.getInt(cursor.getColumnIndex("facid"));
            Integer subdevice =cursor.getInt(cursor.getColumnIndex("subdevice"));
            // quality is declared INTEGER in the table but read with getString, so SQLite hands
            // back the stored number as text, e.g. 5 becomes "5".
            String   quality =cursor.getString(cursor.getColumnIndex("quality"));
            Integer allf =cursor.getInt(cursor.getColumnIndex("allf"));
            // The arguments follow DeviceInfo2's constructor order, not the order the columns were
            // read above.
            DeviceInfo2 data = new DeviceInfo2(facilityid,raw,quality,allf,mac,type,name,lock,password,facid,subdevice,key);
            list.add(data);
        moveToFirst=cursor.moveToNext();}//移动到下一个对象
        cursor.close();
        db.close();
 return list;

    }
    public static int Count(Context context){
           //第一步：获得SQLiteOpenerHelper帮助类对象
        FacilityBase base = new FacilityBase(context);
        //第二步：获得SQLiteDataBase对象（db）
        SQLiteDatabase db = base.getReadableDatabase();
        //第三步：根据对象db的query方法进行查询（获得cursor对象）
        Cursor cursor = db.query("Facility", null, null, null, null, null,null);
        // The whole result set is queried only to take its size; an empty table gives 0.
        int count = cursor.getCount();
        cursor.close();
        db.close();
     return    count;

    };


}
