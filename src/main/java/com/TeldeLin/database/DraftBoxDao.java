/*
 * Keeps per-user draft payloads in the DraftBoxInfo table, one row per uin and fid pair, with the
 * message stored as an opaque byte blob. saveDraft upserts by first querying for the pair and then
 * either updating or inserting. getDraft returns the blob for one pair, getDrafts lists all of a
 * user's blobs newest first by lasttime, and deleteDraft removes a pair.
 */
package com.TeldeLin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DraftBoxDao {

    private ProductDbHelper dbHelper;


    public DraftBoxDao(Context context){
        dbHelper = ProductDbHelper.getInstance(context);
    }

    /**
     * Returns raw byte arrays, not parsed objects, ordered by lasttime descending; an empty list
     * means either no drafts or a closed database, and null comes back only when there is no
     * helper.
     */
    public List getDrafts(int uin){
        if(dbHelper == null){
            return null;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List result = new ArrayList();
        if(db.isOpen()){
            Cursor c = db.query("DraftBoxInfo",null,"uin = ? ",new String[]{String.valueOf(uin)},null,null,"lasttime DESC");
            while (c.moveToNext()){
                byte[] message = c.getBlob(c.getColumnIndex("message"));
                result.add(message);
            }
            c.close();
        }


        return result;
    }
    public boolean deleteDraft(int uin,int fid){
        if(dbHelper == null){
            return false;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
          // delete returns the number of removed rows, so true means at least one row matched both
          // uin and fid.
          int result = db.delete("DraftBoxInfo","uin = ? and fid= ?",new String[]{String.valueOf(uin),String.valueOf(fid)});
            if(result>0){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * 保存草稿
     */
   public boolean saveDraft(int uin,int fid,byte[] message){
        if(message == null){
            return false;
        }

       if(dbHelper == null){
           return false;
       }
       // The existence check reads through the readable handle while the update or insert goes
       // through the writable one; the whole save is skipped, returning false, if the readable
       // handle is not open.
       SQLiteDatabase readdb = dbHelper.getReadableDatabase();
       SQLiteDatabase db = dbHelper.getWritableDatabase();

       boolean result = false;
       if(readdb.isOpen()){
           Cursor c = readdb.query("DraftBoxInfo",null,"uin = ? and fid = ?",
                                new String[]{String.valueOf(uin),String.valueOf(fid)},
                                    null,null,null);
           // An existing row for the pair has only its message replaced; lasttime keeps the value
           // from the first save, so getDrafts orders by when a draft was created, not last
           // edited.
           if(c.getCount()>0 && db.isOpen()){
               ContentValues value = new ContentValues();
               value.put("message",message);
               int i = db.update("DraftBoxInfo",value,"uin = ? and fid = ?",
                                new String[]{String.valueOf(uin),String.valueOf(fid)});
               if(i>0){
                   result = true;
               }
           }else if(db.isOpen()){
               ContentValues value = new ContentValues();
               value.put("fid",""+fid);
               value.put("uin",""+uin);
               value.put("message",message);
               // lasttime is stored in whole seconds: 5,500 ms since the epoch becomes 5 after
               // dividing by 1000 and truncating to int.
               value.put("lasttime",(int)(System.currentTimeMillis()/1000));
               long i = db.insert("DraftBoxInfo",null,value);
               // insert returns -1 on failure, so any other row id counts as success.
               if(i!= -1){
                   result = true;
               }
           }
          c.close();
       }
       return result;
   }



    /**
     * 读草稿
     */
    public byte[] getDraft(int uin,int fid){
        byte[] result = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
           Cursor c = db.query("DraftBoxInfo",null,"uin = ? and fid = ?",
                               new String[]{String.valueOf(uin),String.valueOf(fid)},
                                    null,null,null);
           if(c.getColumnCount()>0){
               // Only the first matching row's message is read; result stays null when no row
               // matches or the database is closed.
               if(c.moveToNext()){
                   result = c.getBlob(c.getColumnIndex("message"));
               }
           }
            c.close();
        }
        return result;

    }
}
