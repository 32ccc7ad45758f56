/*
 * Persists individual mail messages in the MailMessage table, keyed by mail_id, with the two uins,
 * time, state and a message blob. saveMail calls getMail to see whether the id exists and then
 * either inserts or delegates to update. getMails pages through one conversation, and clearMails
 * empties the table.
 */
package com.TeldeLin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TeldeLin.entity.MailMessage;

import java.util.ArrayList;

public class MailMessageDao {

    private ProductDbHelper dbHelper ;

    public MailMessageDao (Context context){
        dbHelper = ProductDbHelper.getInstance(context);
    }
    /**
     * Reads only the first matching row; mail_id is the table's primary key, so at most one row
     * exists. Returns null when none matches or the database is closed.
     */
    public MailMessage getMail(int mailId){
        MailMessage mail = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
             Cursor c = db.query("MailMessage",null,"mail_id=?",new String[]{String.valueOf(mailId)},null,null,null);
            if(c.moveToFirst()){
                mail = new MailMessage();
                mail.setMessage(c.getBlob(c.getColumnIndex("message")));
                mail.setSelfUin(c.getInt(c.getColumnIndex("self_uin")));
                mail.setOtherUin(c.getInt(c.getColumnIndex("other_uin")));
                mail.setTime(c.getInt(c.getColumnIndex("time")));
                mail.setState(c.getInt(c.getColumnIndex("state")));
            }
            c.close();
        }
        return mail;
    }

    /**
     * The query sorts newest first, but each row is inserted at index 0, so the list runs oldest
     * to newest among the count newest mails. Example: times 30, 20, 10 with count 2 read 30 then
     * 20 and return [20, 30]. A count of 0 or less never equals the size after an add, so every
     * row is returned. An empty list comes back if the query throws, null if the database is
     * closed.
     */
    public ArrayList getMails(int uin,int otherUin,int count){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            Cursor c = null;
            try{
              c = db.query("MailMessage",null,"self_uin=? and other_uin=? ",
                          new String[]{String.valueOf(uin),String.valueOf(otherUin)},null,null,"time desc");
            }catch (Exception e){
                return new ArrayList();
            }


            ArrayList list = new ArrayList();
            while (c.moveToNext()){
                MailMessage mail = new MailMessage();
                mail.setMailId(c.getInt(c.getColumnIndex("mail_id")));
                mail.setMessage(c.getBlob(c.getColumnIndex("message")));
                mail.setSelfUin(c.getInt(c.getColumnIndex("self_uin")));
                mail.setOtherUin(c.getInt(c.getColumnIndex("other_uin")));
                mail.setTime(c.getInt(c.getColumnIndex("time")));
                mail.setState(c.getInt(c.getColumnIndex("state")));
                list.add(0,mail);
                if(list.size() == count){
                    break;
                }
            }
            c.close();
            return list;
        }
        return null;
    }

    public void clearMails(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.delete("MailMessage",null,null);
        }
    }

    /**
     * result becomes true as soon as insert is called, without checking the returned row id; any
     * exception while checking or inserting is swallowed and leaves false.
     */
    public  boolean saveMail(MailMessage mail){
        if(mail == null || dbHelper == null){
            return false;
        }
        boolean result = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

            try {

                if(db.isOpen()){
                    if(getMail(mail.getMailId())== null){
                        ContentValues value = new ContentValues();
                        value.put("mail_id",mail.getMailId());
                        value.put("self_uin",mail.getSelfUin());
                        value.put("other_uin",mail.getOtherUin());
                        value.put("time",mail.getTime());
                        value.put("state",mail.getState());
                        value.put("message",mail.getMessage());
                        db.insert("MailMessage",null,value);
                        result = true;
                    }else {
                        // true only for a newly inserted mail
                        update(mail);
                    }

                }
            }catch (Exception e){

            }

        return result;
    }

    /**
     * Writes every column, mail_id included, to the row matching mail_id; true means the call ran
     * on an open database without throwing, not that a row actually changed.
     */
    public boolean update(MailMessage mail){
        boolean result  = false;
        if(mail == null || dbHelper == null){
            return false;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try{
            if(db.isOpen()){
                ContentValues value = new ContentValues();
                value.put("mail_id",mail.getMailId());
                value.put("self_uin",mail.getSelfUin());
                value.put("other_uin",mail.getOtherUin());
                value.put("time",mail.getTime());
                value.put("state",mail.getState());
                value.put("message",mail.getMessage());
                db.update("MailMessage",value,"mail_id=?",new String[]{String.valueOf(mail.getMailId())});
                result = true;
            }
        }catch (Exception e){
            result = false;
        }
        return result;
    }
}
