/*
 * Exposes the news table of DatabaseHelper's database through Android's content provider interface
 * under Provider.AUTHORITY. The path meeting stands for the whole table and meeting/<number> for
 * one row. Each operation matches the URI with sUriMatcher, which the static block builds once,
 * and throws IllegalArgumentException for any other URI; insert accepts only the whole-table form.
 * The helper is created in onCreate, but the database is opened only by the first query or write.
 * Insert, update and delete notify the content resolver, and query ties its cursor to the request
 * URI so those notifications reach it.
 */
package com.obdaria.pushingx2.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * <p> 文件描述：Provider<p>
 */
public class NewsEntityProvider extends ContentProvider {
    
    /**
     * 类初始化一个数据库的实例.
     */
    private DatabaseHelper mOpenHelper;
    
    /**
     * Uri匹配器.
     */
    
    private static final UriMatcher sUriMatcher;
    
    private static final int NEWS = 1;
    
    /**
     * Match code for meeting/#; UriMatcher's # accepts only digits, so the second path segment
     * that query, update and delete read is a number.
     */
    private static final int NEWS_ID = 2;
    
    /**
     * Maps each exposed column name to itself; query sets it on the builder, so SQLiteQueryBuilder
     * rejects a requested column outside this list with IllegalArgumentException.
     */
    private static HashMap<String, String> sNewsProjectionMap;
	
    /**
     * 在Android加载对象，Provider完成查询执行.
     * @return 初始化成功返回true
     */
    @Override
    public boolean onCreate() {
        // 初始化提供程序和数据库
        mOpenHelper = new DatabaseHelper(getContext());
        // Returning true tells the platform the provider is ready; no database work happens here.
        return true;
    }
    
    /*
     * **************************************************************** SELECT
     * ************************************************************
     */
    /**
     * 检索一个Uri.
     * @param uri
     *            (地址)
     * @param projection
     *            (返回的列)
     * @param selection
     *            (查询条件)
     * @param selectionArgs
     *            (查询条件参数)
     * @param sortOrder
     *            (排序方式)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(Provider.TABLE_NAME);
        switch (sUriMatcher.match(uri)) {
        case NEWS:
            // 如果URI是一个常规的查询，那么所选列映射到投影
            qb.setProjectionMap(sNewsProjectionMap);
            break;
        case NEWS_ID:
            // 如果URI是一个单行的ID查询，那么投影映射
            qb.setProjectionMap(sNewsProjectionMap);
            // For meeting/42 this adds _id='42'; the column's integer affinity makes SQLite
            // compare the text as the number 42, and the builder joins this with the caller's
            // selection using AND.
            qb.appendWhere(Provider._ID + "='"
                            + uri.getPathSegments().get(1) + "'"
                    );
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // 得到底层数据库
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // groupBy and having are always null here, so callers can only filter and sort.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder
                );
        // 保持游标接触到的UR内容
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }
    
    /*
     * **************************************************************** MIME
     * *************************************************************
     */
    /**
     * 检索程序，参数是uri类型的Mime.
     * @param uri
     */
    @Override
    public String getType(Uri uri) {
        // Both types share the vnd.meet subtype: dir for the table URI and item for a single-row
        // URI.
        switch (sUriMatcher.match(uri)) {
        case NEWS:
            return Provider.CONTENT_TYPE;
        case NEWS_ID:
            return Provider.CONTENT_ITEM_TYPE;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
    
    /*
     * **************************************************************** INSERT
     * ************************************************************
     */
    /** 提供将返回的Uri.*/
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // 检查传入Uri
        if (sUriMatcher.match(uri) != NEWS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Working on a copy leaves the caller's ContentValues unchanged.
        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        // 缺失的字段填为空字符串
        if (values.containsKey(Provider.NEWSID) == false) {
            values.put(Provider.NEWSID, "");
        }
        if (values.containsKey(Provider.TITLE) == false) {
            values.put(Provider.TITLE, "");
        }
        if (values.containsKey(Provider.SOURCE) == false) {
            values.put(Provider.SOURCE, "");
        }
        if (values.containsKey(Provider.SOURCEURL) == false) {
            values.put(Provider.SOURCEURL, "");
        }
        if (values.containsKey(Provider.NEWSURL) == false) {
            values.put(Provider.NEWSURL, "");
        }
        if (values.containsKey(Provider.NEWSTIME) == false) {
            values.put(Provider.NEWSTIME, "");
        }
        if (values.containsKey(Provider.IMGURL) == false) {
            values.put(Provider.IMGURL, "");
        }
        if (values.containsKey(Provider.DESCRIPTION) == false) {
            values.put(Provider.DESCRIPTION, "");
        }
        if (values.containsKey(Provider.SPARE) == false) {
            values.put(Provider.SPARE, "");
        }
        if (values.containsKey(Provider.RESERVE) == false) {
            values.put(Provider.RESERVE, "");
        }
        if (values.containsKey(Provider.STANDBY) == false) {
            values.put(Provider.STANDBY, "");
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // NEWSID is the null-column hack SQLite needs when values is empty, which cannot happen
        // after the defaults above; insert returns -1 on failure.
        long rowId = db.insert(Provider.TABLE_NAME, Provider.NEWSID, values);
        if (rowId > 0) {
            Uri rowUri = ContentUris.withAppendedId(
                    Provider.CONTENT_URI, rowId
            );
            getContext().getContentResolver().notifyChange(rowUri, null);
            return rowUri;
        }
        // Reached when insert returns -1 (or 0), such as after a constraint or I/O failure.
        throw new SQLException("Failed to insert row into " + uri);
    }
    
    /*
     * **************************************************************** DELETE
     * ************************************************************
     */
    /** 返回被删除的行数. */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        switch (sUriMatcher.match(uri)) {
        case NEWS:
            // With a null where, SQLiteDatabase.delete removes every row and returns how many it
            // removed.
            count = db.delete(Provider.TABLE_NAME, where, whereArgs);
            break;
        case NEWS_ID:
            String rowId = uri.getPathSegments().get(1);
            // Filters on the row id, as insert returns it and query reads it; the caller's where is
            // wrapped in parentheses so an OR inside it cannot widen the match, e.g. meeting/42
            // with "title=?" gives "_id=42 AND (title=?)".
            count = db.delete(
                    Provider.TABLE_NAME,
                    Provider._ID
                            + "="
                            + rowId
                            + (!TextUtils.isEmpty(where) ? " AND (" + where
                                    + ')' : ""), whereArgs
                    );
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The request URI is notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
    
    /*
     * **************************************************************** UPDATE
     * ************************************************************
     */
    /** 返回被更新的行数. */
    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        switch (sUriMatcher.match(uri)) {
        case NEWS:
            // With a null where, every row is updated.
            count = db.update(Provider.TABLE_NAME, values, where, whereArgs);
            break;
        case NEWS_ID:
            String rowId = uri.getPathSegments().get(1);
            // Same row id filter and parenthesised where as in delete.
            count = db.update(
                    Provider.TABLE_NAME,
                    values,
                    Provider._ID
                            + "="
                            + rowId
                            + (!TextUtils.isEmpty(where) ? " AND (" + where
                                    + ')' : ""), whereArgs
                    );
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
    
    static {
        // Runs once when the class loads, before onCreate or any call, so every method finds the
        // matcher and the map ready. With NO_MATCH as the root code, an unknown URI returns -1 and
        // falls to each default branch.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(Provider.AUTHORITY, "meeting", NEWS);
        sUriMatcher.addURI(Provider.AUTHORITY, "meeting/#", NEWS_ID);
        // 创建和初始化投影映射
        sNewsProjectionMap = new HashMap<String, String>();
        // _id is listed as well, so callers can request it alongside the data columns.
        sNewsProjectionMap.put(Provider._ID, Provider._ID);
        // 新闻Id
        sNewsProjectionMap.put(Provider.NEWSID, Provider.NEWSID);
        // 标题
        sNewsProjectionMap.put(Provider.TITLE, Provider.TITLE);
        // 新闻来源
        sNewsProjectionMap.put(Provider.SOURCE, Provider.SOURCE);
        // 来源URL
        sNewsProjectionMap.put(Provider.SOURCEURL, Provider.SOURCEURL);
        // 新闻URL
        sNewsProjectionMap.put(Provider.NEWSURL, Provider.NEWSURL);
        // 新闻时间
        sNewsProjectionMap.put(Provider.NEWSTIME, Provider.NEWSTIME);
        // 图片URL
        sNewsProjectionMap.put(Provider.IMGURL, Provider.IMGURL);
        // 描述
        sNewsProjectionMap
                .put(Provider.DESCRIPTION, Provider.DESCRIPTION);
        // 备注1
        sNewsProjectionMap.put(Provider.SPARE, Provider.SPARE);
        // 备注2
        sNewsProjectionMap.put(Provider.RESERVE, Provider.RESERVE);
        // 状态1
        sNewsProjectionMap.put(Provider.STANDBY, Provider.STANDBY);
    }
    
}
