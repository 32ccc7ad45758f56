/*
 * Caches the home feed for a user in the HomeInfo table as serialized Post protobufs, tagged with
 * the owner's uin and the post's tid. Every public method is synchronized on the DAO instance, so
 * calls through one instance run one at a time. saveHomeInfos appends rows for the current session
 * user, getHomeInfos parses them back, update rewrites one post's blob, and deleteByUin clears a
 * user's cache.
 */
package com.TeldeLin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TeldeLin.Util.UserSession;
import com.proto.model.Post;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class HomeInfoDao {

    private ProductDbHelper dbHelper ;

    public HomeInfoDao(Context context){
        dbHelper = ProductDbHelper.getInstance(context);
    }


    public synchronized void deleteByUin(Integer uin){
        SQLiteDatabase sp = dbHelper.getWritableDatabase();
        if(sp.isOpen()){
            sp.delete("HomeInfo","uin=?",new String[]{String.valueOf(uin)});
        }
    }

    /**
     * Each row's uin comes from UserSession's current user rather than a parameter. Rows are
     * appended without checking for an existing tid, so saving the same list twice duplicates
     * posts unless deleteByUin runs first. Returns false on null or empty input, a closed
     * database, or any exception.
     */
    public synchronized boolean saveHomeInfos(List<Post> posts){
        if(posts == null || dbHelper == null || posts.size() == 0 ){
            return false;
        }
        SQLiteDatabase sp = dbHelper.getWritableDatabase();
        try {
            if(sp.isOpen()){
                for(Post mpost : posts){
                    ContentValues cv = new ContentValues();
                    cv.put("uin",UserSession.getCurrentUser().getUin());
                    cv.put("tid",mpost.getTid());
                    cv.put("message",mpost.toByteArray());
                    sp.insert("HomeInfo",null,cv);
                }

            }else {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();;
            return false;
        }
        return true;
    }

   public synchronized ArrayList getHomeInfos(Integer uin){
       SQLiteDatabase sq = dbHelper.getWritableDatabase();
       ArrayList as = new ArrayList<Post>();
       if(sq.isOpen()){
           Cursor mcu = sq.query("HomeInfo",null,"uin=?",new String[]{String.valueOf(uin)},null,null,null);
           // A row whose blob fails to parse is logged and skipped, so the result may hold fewer
           // posts than there are rows.
           while(mcu.moveToNext()){
              byte[] mBlob = mcu.getBlob(mcu.getColumnIndex("message"));
               try {
                   Post post = Post.parseFrom(mBlob);
                   as.add(post);
               } catch (InvalidProtocolBufferException e) {
                   e.printStackTrace();
               }
           }
           mcu.close();
       }
       // 从数据库取数据
       return as;
   }

    public synchronized boolean update(Integer uin,Integer tid,Post post){
        if(post == null || dbHelper == null){
            return false;
        }
        SQLiteDatabase sp = dbHelper.getWritableDatabase();
        try {
            if(sp.isOpen()){
                ContentValues cv = new ContentValues();
                cv.put("message",post.toByteArray());
                // The count of updated rows is not checked, so true is returned even when no row
                // matches uin and tid.
                sp.update("HomeInfo",cv,"uin=? and tid=?",new String[]{String.valueOf(uin),String.valueOf(tid)});
            }else {
                return false;
            }
        }catch (Exception e){
            return false;
        }
        return true;
    }
}
