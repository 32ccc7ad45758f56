/*
 * Defines and opens the app's single SQLite database file through SQLiteOpenHelper, creating all
 * tables on first install and adding tables when an older schema version is upgraded. Each DAO in
 * this package obtains the same helper through getInstance, so they share one helper and its
 * connection. Most records are kept as BLOB columns of serialized messages, with a few integer or
 * text columns used for lookup and ordering.
 */
package com.TeldeLin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProductDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs; onCreate and
     * onUpgrade both have to change so that fresh and upgraded databases end with the same tables.
     */
    private static final int DATABASE_VERSION          = 3;
    private static final String DATABASE_NAME             = "GGProductDB.db";


    /**
     * Lazily created helper shared by every DAO for the life of the process.
     */
    private static ProductDbHelper instance = null;

    /**
     * The context of the first caller is the one handed to SQLiteOpenHelper; later calls ignore
     * their context argument and return the existing helper.
     */
    public static ProductDbHelper getInstance(Context context) {
        if(instance == null) {
            instance = new ProductDbHelper(context);
        }
        return instance;
    }

    private ProductDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Runs only when the database file does not exist yet, so it must create every table of the
     * current version directly rather than relying on onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS DataReport (id integer primary key autoincrement, " +
                "types integer , " +
                "datatime integer, " +
                "message BLOB)");

        db.execSQL("CREATE TABLE IF NOT EXISTS UserInfo ( " +
                "uin integer primary key, salt text, " +
                "username text, " +
                "nickname text, " +
                "phone_num text, " +
                "head_img_url text, " +
                "head_img_checksum text, " +
                "login_time integer)");

        db.execSQL("CREATE TABLE IF NOT EXISTS UserGame (id integer primary key autoincrement,app_name varchar(50), " +
                "package_name varchar(50),version varchar(50),fid integer)");

        db.execSQL("CREATE TABLE IF NOT EXISTS HomeInfo (id integer primary key autoincrement,uin integer, tid integer, message BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ResponseInfo (id integer primary key autoincrement,uin integer, fid integer, tid integer, message BLOB)");

        db.execSQL("CREATE TABLE IF NOT EXISTS MailThread (id integer primary key autoincrement,self_uin integer, other_uin integer," +
                "last_msg_time integer,thread_info BLOB)");
        // mail_id is the primary key here instead of an autoincrement id, so a second insert with
        // the same mail id fails; MailMessageDao.saveMail checks for an existing id before
        // inserting.
        db.execSQL("CREATE TABLE IF NOT EXISTS MailMessage (mail_id integer primary key ,self_uin integer, other_uin integer, " +
                "time integer,state integer,message BLOB)");


        db.execSQL("CREATE TABLE IF NOT EXISTS  DownloadTask(id integer primary key autoincrement, hashCode varchar(50),message BLOB)");

        db.execSQL("CREATE TABLE IF NOT EXISTS ActPostInfo(id integer primary key autoincrement,afid integer,atid integer,zan integer)");

        db.execSQL("CREATE TABLE IF NOT EXISTS DraftBoxInfo(id integer primary key autoincrement,uin integer, fid integer,lasttime integer,message BLOB )");

        db.execSQL("CREATE TABLE IF NOT EXISTS UserVideo (id integer primary key autoincrement, " +
                        "video_name varchar(250), " +
                        "video_online_url varchar(250), " +
                        "video_path varchar(250), " +
                        "video_time_size integer DEFAULT 0, " +
                        "video_length integer DEFAULT 0, " +
                        "video_create_time integer DEFAULT 0, " +
                        "video_pic_native_path varchar(250), " +
                        "upload_process_precent REAL DEFAULT 0, " +
                        "upload_statue integer," +
                        "is_success_upload integer DEFAULT 0)"
        );


    }

    /**
     * Each version step is guarded by oldVersion, so an install several versions behind runs every
     * missing step in order: going from 1 to 3 creates DraftBoxInfo and then UserVideo. The
     * statements mirror those in onCreate, and IF NOT EXISTS keeps a step harmless if its table is
     * already there.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion<2){
            db.execSQL("CREATE TABLE IF NOT EXISTS DraftBoxInfo(id integer primary key autoincrement,uin integer, fid integer,lasttime integer,message BLOB)");
        }

        if(oldVersion<3){
            db.execSQL("CREATE TABLE IF NOT EXISTS UserVideo (id integer primary key autoincrement, " +
                            "video_name varchar(250), " +
                            "video_online_url varchar(250), " +
                            "video_path varchar(250), " +
                            "video_time_size integer DEFAULT 0, " +
                            "video_length integer DEFAULT 0, " +
                            "video_create_time integer DEFAULT 0, " +
                            "video_pic_native_path varchar(250), " +
                            "upload_process_precent REAL DEFAULT 0, " +
                            "upload_statue integer," +
                            "is_success_upload integer DEFAULT 0)"
            );
        }
    }
}
