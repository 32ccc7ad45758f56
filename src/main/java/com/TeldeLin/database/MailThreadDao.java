/*
 * Keeps one conversation summary per self_uin and other_uin pair in the MailThread table, storing
 * last_msg_time and a serialized ThreadInfo protobuf. getThread loads a pair; updateThreadState
 * and addThreadMessage parse its blob, rebuild a ThreadInfo with a new state or latest message,
 * and write it back. saveThread replaces a pair by deleting then inserting, and getThreads lists a
 * user's threads newest first.
 */
package com.TeldeLin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TeldeLin.entity.MailThread;
import com.proto.model.MailContent;
import com.proto.model.ThreadInfo;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;

public class MailThreadDao {
    private ProductDbHelper dbHelper ;

    public MailThreadDao(Context context){
        dbHelper = ProductDbHelper.getInstance(context);
    }
    /**
     * Never returns null: with no matching row or a closed database it returns a fresh MailThread
     * with no fields set from the table, and the callers here check getThreadInfo() against null
     * to detect a missing thread.
     */
    public MailThread getThread(int uin,int otherUin) {
        MailThread thread = new MailThread();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            Cursor c = db.query("MailThread",null,"self_uin=? and other_uin=?",new String[]{String.valueOf(uin),String.valueOf(otherUin)},null,null,null);
            if(c.moveToFirst()){
                thread.setThreadInfo(c.getBlob(c.getColumnIndex("thread_info")));
                thread.setSelfUin(c.getInt(c.getColumnIndex("self_uin")));
                thread.setLastMsgTime(c.getInt(c.getColumnIndex("last_msg_time")));
                thread.setOtherUin(c.getInt(c.getColumnIndex("other_uin")));
            }
            c.close();
        }
        return thread;
    }
    public void clearThreads() {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	if (db.isOpen()) {
    		db.delete("MailThread", null, null);
     	}
    }

    public void updateThreadState(int selfUin,int otherUin,int state){
        MailThread thread =  getThread(selfUin,otherUin);
        ThreadInfo info = null;
        if(thread.getThreadInfo() != null){
            try {
                info = ThreadInfo.parseFrom(thread.getThreadInfo());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                return;
            }

            // A stored summary whose user id, message id or message time is 0 is left untouched; 0
            // is what protobuf getters return for unset numeric fields, so incomplete summaries
            // are skipped.
            if(info.getUser().getId() ==0 || info.getMessage().getId() == 0 || info.getMessage().getTime() == 0){
                return;
            }
        }else {
            return;
        }
        ThreadInfo newInfo = null;

            try{
                // Only message, user and state are carried into the rebuilt ThreadInfo; any other
                // fields of the stored one are dropped.
                newInfo = ThreadInfo.newBuilder().setMessage(info.getMessage()).setUser(info.getUser()).setState(state).build();
            }catch (Exception e){

              return;
            }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if(db.isOpen()){
                ContentValues value = new ContentValues();
                value.put("thread_info",newInfo.toByteArray());
                // Only thread_info is written, so last_msg_time and therefore getThreads ordering
                // are unchanged by a state change.
                db.update("MailThread",value,"self_uin=? and other_uin=?",new String[]{String.valueOf(selfUin),String.valueOf(otherUin)});

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the pair has no stored thread, so a first message cannot create one here;
     * saveThread is the way to add a new pair. The new message replaces the previous one,
     * last_msg_time takes mail.getTime(), and the user and state are kept.
     */
    public void addThreadMessage(int selfId,int otherId,MailContent mail){
        MailThread thread =  getThread(selfId,otherId);
        ThreadInfo info = null;
        if(thread.getThreadInfo() != null){
            try {
                info = ThreadInfo.parseFrom(thread.getThreadInfo());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                return;
            }
        }else {
            return;
        }

        ThreadInfo newInfo = ThreadInfo.newBuilder().setMessage(mail).setUser(info.getUser()).setState(info.getState()).build();
        MailThread mThread = new MailThread(selfId,otherId,mail.getTime(),newInfo.toByteArray());
        saveThread(mThread);
    }

    public boolean saveThread(MailThread thread){
        if(thread == null || dbHelper == null){
            return false;
        }
        boolean result = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deleting any existing row first keeps one row per pair, since the table has no unique
        // constraint on the two uins; delete and insert are not in a transaction, so a failed
        // insert leaves the pair with no row.
        deleteThread(thread.getSelfUin(),thread.getOtherUin());
        try{
            if(db.isOpen()){
                ContentValues value = new ContentValues();
                value.put("self_uin",thread.getSelfUin());
                value.put("other_uin",thread.getOtherUin());
                value.put("last_msg_time",thread.getLastMsgTime());
                value.put("thread_info",thread.getThreadInfo());
                db.insert("MailThread",null,value);
                result = true;
            }
        }catch (Exception e){
            result = false;
        }
         return result;
    }

    /**
     * mailId is matched against self_uin. A count of 0 or less never ends the loop early, so every
     * thread comes back; null is returned only when the database is closed.
     */
    public ArrayList getThreads(int mailId,int count){
        ArrayList list =  null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            Cursor c = db.query("MailThread",null,"self_uin=?",new String[]{String.valueOf(mailId)},null,null,"last_msg_time desc");
            list =  new ArrayList();
            while (c.moveToNext()){
                MailThread mail = new MailThread();
                mail.setThreadInfo(c.getBlob(c.getColumnIndex("thread_info")));
                mail.setSelfUin(c.getInt(c.getColumnIndex("self_uin")));
                mail.setLastMsgTime(c.getInt(c.getColumnIndex("last_msg_time")));
                mail.setOtherUin(c.getInt(c.getColumnIndex("other_uin")));
                list.add(mail);
                if(list.size()==count){
                    break;
                }
            }
           c.close();
        }
        return list;
    }

    /**
     * mailId is the self_uin and otherId the other_uin of the row to remove.
     */
    public void deleteThread(int mailId,int otherId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.delete("MailThread","self_uin=? and other_uin=?",new String[]{String.valueOf(mailId),String.valueOf(otherId)});
        }
    }
}
