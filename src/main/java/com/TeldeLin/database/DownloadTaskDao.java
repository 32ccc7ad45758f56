/*
 * Stores and looks up download records in the DownloadTask table of the shared SQLite database,
 * keyed by a hash code string, with each record's payload kept as a serialized byte blob. saveTask
 * writes the bytes of a DownloadData message, and getTask reads them back and hands them to
 * DownloadTask.parseData.
 */
package com.TeldeLin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.proto.model.DownloadData;
import com.TeldeLin.entity.DownloadTask;

public class DownloadTaskDao {


    ProductDbHelper dbHelper;


    public DownloadTaskDao(Context context) {
        dbHelper = ProductDbHelper.getInstance(context);
    }

    /**
     * Returns null when no row matches or the database is not open; if several rows share the hash
     * code, the loop overwrites task each time, so the last row read is the one returned.
     */
    public DownloadTask getTask(String hashcode){
        DownloadTask task = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            Cursor c = db.query("DownloadTask",null,"hashCode=?",new String[]{hashcode},null,null,null);
            while (c.moveToNext()){
                task = new DownloadTask();
                task.setData(task.parseData(c.getBlob(c.getColumnIndex("message"))));
                task.setHashCode(hashcode);
            }
            c.close();

        }
        return task;
    }

    /**
     * Always inserts a new row and never replaces one, so saving the same hash code twice leaves
     * two rows for getTask to choose between.
     */
    public void saveTask(String hashcode,DownloadData task){
        byte[] message = task.toByteArray();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            ContentValues value = new ContentValues();
            value.put("hashCode",hashcode);
            value.put("message",message);
            db.insert("DownloadTask",null,value);
        }


    }
}
