/*
 * Creates and versions the SQLite database that holds the news table. The first open of the
 * database runs onCreate, which builds the table from the column names in Provider. A higher
 * DATABASE_VERSION makes the next open run onUpgrade, which drops the table and builds it again.
 */
package com.obdaria.pushingx2.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "zhengxie.db";
    /**
     * Raising this value makes the next open call onUpgrade, which discards every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    
    /**
     * 实例化数据库操作类.<br>
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * 数据库建表.<br>
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because _id is INTEGER PRIMARY KEY, SQLite assigns it as the row id when an insert
        // leaves it out; the provider builds its row URIs from that value.
        String DATABASE_CREATE_NEWS = "CREATE TABLE news ("
                + Provider._ID + " INTEGER PRIMARY KEY,"
                + Provider.NEWSID + " VARCHAR,"
                // 标题
                + Provider.TITLE + " VARCHAR,"
                // 来源
                + Provider.SOURCE + " TEXT,"
                // 来源URL
                + Provider.SOURCEURL + " VARCHAR,"
                // 新闻URL
                + Provider.NEWSURL + " VARCHAR,"
                // 新闻时间
                + Provider.NEWSTIME + " VARCHAR,"
                // 图片URL
                + Provider.IMGURL + " VARCHAR,"
                // 描述
                + Provider.DESCRIPTION + " VARCHAR,"
                + Provider.SPARE + " VARCHAR,"
                + Provider.RESERVE + " VARCHAR,"
                + Provider.STANDBY + " VARCHAR"
                + ");";
        db.execSQL(DATABASE_CREATE_NEWS);
    }
    
    /**
     * 更新数据库.<br>
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 简单地销毁所有旧数据，再通过onCreate()方法创建一个新的表
        db.execSQL("DROP TABLE IF EXISTS " + Provider.TABLE_NAME);
        onCreate(db);
    }
    
}
