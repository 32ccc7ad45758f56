/*
 * Reads and writes the DataReport table, whose rows hold a time in seconds, a type and a
 * serialized event blob. Writes store the raw bytes, and reads parse them by type. Range queries
 * load every row and filter in memory.
 */
package com.TeldeLin.Util.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TeldeLin.database.ProductDbHelper;
import com.google.protobuf.InvalidProtocolBufferException;
import com.proto.model.EventData;
import com.proto.model.EventDataEx;

import java.util.ArrayList;
import java.util.List;

public class ReportDatabase {
    ProductDbHelper helper;

    public ReportDatabase(Context context) {
        helper = ProductDbHelper.getInstance(context);
    }

    public List queryRecords() {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<ReportEntry> list = null;
        // Returns null instead of a list when the database is not open.
        if (db.isOpen()) {
            Cursor cursor = db.query("DataReport", null, null, null, null, null, null);
            list = new ArrayList<ReportEntry>();
            while (cursor.moveToNext()) {
                ReportEntry entry = new ReportEntry();
                entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
                entry.setDataTime(cursor.getInt(cursor.getColumnIndex("datatime")));
                int type = cursor.getInt(cursor.getColumnIndex("types"));
                entry.setType(type);
                byte[] content = cursor.getBlob(cursor.getColumnIndex("message"));
                try {
                    // An empty blob, a parse failure, or a type other than 1 or 2 leaves both
                    // payloads null, but the entry is still returned.
                    if (content.length != 0) {
                        if (type == 1) {
                            EventData eventData = EventData.parseFrom(content);
                            entry.setEventData(eventData);
                        } else if (type == 2) {
                            EventDataEx eventDataEx = EventDataEx.parseFrom(content);
                            entry.setEventDataEx(eventDataEx);
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                list.add(entry);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * synchronized locks only this instance, and DataReport creates a new instance for each call.
     */
    public synchronized void insertRecord(int datatime, int type, byte[] message) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues content = new ContentValues();
            // SQLite matches column names without regard to case, so "dataTime" fills the datatime
            // column that queryRecords reads back.
            content.put("dataTime", datatime);
            content.put("types", type);
            content.put("message", message);
            db.insert("DataReport", null, content);
        }
    }


    public boolean deleteRecords(int startTime, int endTime) {
        boolean isSuccess;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            try {
                // Both bounds are exclusive: (10, 20) removes times 11 to 19.
                db.delete("DataReport",
                        "datatime > ? and datatime < ? ",
                        new String[]{startTime + "", endTime + ""});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reports success whenever the database is open, even if the delete threw.
            isSuccess = true;
        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    public List getRecordsInRange(int start, int end) {
        List<ReportEntry> entries = queryRecords();
        List<ReportEntry> result = new ArrayList<ReportEntry>();
        for (ReportEntry entry : entries) {
            int time = entry.getDataTime();
            // The start is inclusive and the end exclusive: (0, 1000) keeps times 0 to 999.
            if (start <= time && end > time) {
                result.add(entry);
            }
        }
        return result;
    }
}
