/*
 * Caches post comments in the ResponseInfo table as serialized PostComment protobufs, indexed by
 * the owner uin plus fid and tid. saveResponses appends comments for the current session user,
 * getResponses parses back those for one uin, fid and tid triple, and deleteByUin clears a user's
 * cache. All methods are synchronized on the instance, so calls through one DAO do not interleave.
 */
package com.TeldeLin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TeldeLin.Util.UserSession;
import com.proto.model.PostComment;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class ResponseInfoDao {

    private ProductDbHelper dbHelper ;

    public ResponseInfoDao(Context context){
        dbHelper = ProductDbHelper.getInstance(context);
    }

    /**
     * Rows whose blob fails to parse are logged and skipped; a closed database yields an empty
     * list rather than null.
     */
    public synchronized  List getResponses(Integer uin,Integer fid,Integer tid){
        SQLiteDatabase sp = dbHelper.getWritableDatabase();
        ArrayList as = new ArrayList();
        if(sp.isOpen()){
            Cursor mcu = sp.query("ResponseInfo",null,"uin=? and fid=? and tid=?",new String[]{String.valueOf(uin),String.valueOf(fid),String.valueOf(tid)},null,null,null);
            while(mcu.moveToNext()){
                byte[] mBlob = mcu.getBlob(mcu.getColumnIndex("message"));
                try {
                    PostComment comment = PostComment.parseFrom(mBlob);


                    as.add(comment);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            mcu.close();
        }
        return as;
    }

    public synchronized void deleteByUin(Integer uin){
        SQLiteDatabase sp = dbHelper.getWritableDatabase();
        if(sp.isOpen()){
            sp.delete("ResponseInfo","uin=?",new String[]{String.valueOf(uin)});
        }

    }

    /**
     * Returns false for null or empty input or a closed database, and also when anything in the
     * loop throws, since the exception is swallowed before r is set; rows inserted before the
     * failure stay in the table. Existing rows are not checked, so repeated saves add repeated
     * comments.
     */
    public synchronized boolean saveResponses(List<PostComment> postComms){
        if(postComms == null || dbHelper == null || postComms.size() == 0 ){
            return false;
        }
        boolean r = false;
        SQLiteDatabase sp = dbHelper.getWritableDatabase();
        try {
            if(sp.isOpen()){
                for(PostComment postC : postComms){
                    ContentValues cv = new ContentValues();
                    cv.put("uin",UserSession.getCurrentUser().getUin());
                    cv.put("fid",postC.getFid());
                    cv.put("tid",postC.getTid());
                    cv.put("message",postC.toByteArray());
                    sp.insert("ResponseInfo",null,cv);
                }
                r = true;

            }else {
                r = false;
            }
        }catch (Exception e){

        }
        return r;
    }
}
