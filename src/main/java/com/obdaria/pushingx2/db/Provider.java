package com.obdaria.pushingx2.db;

import android.net.Uri;
import android.provider.BaseColumns;

// 定义Provider的内容类型URI，路径和列名
public class Provider implements BaseColumns {
    
    /**
     * <p> 所有Provider的Authority<p>
     */
    public static final String AUTHORITY = "com.zhengxie.provider.news";
    
    /**
     * <p>数据库表名.<p>
     */
    public static final String TABLE_NAME = "news";
    /**
     * <p> Provider的URI路径<p>
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/meeting");
    
    /**
     * <p> Provider的内容类型<p>
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.meet";
    
    /**
     * <p> Provider的Item的内容类型<p>
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.meet";
    
    /**
     * <p>NewsId<p>
     */
    public static final String NEWSID = "newsId";
    
    /**
     * <p>标题<p>
     */
    public static final String TITLE = "title";
    
    /**
     * <p>新闻来源<p>
     */
    public static final String SOURCE = "source";
    
    /**
     * <p>来源URL<p>
     */
    public static final String SOURCEURL = "sourceUrl";
    
    /**
     * <p>新闻URL<p>
     */
    public static final String NEWSURL = "newsUrl";
    
    /**
     * <p>新闻时间<p>
     */
    public static final String NEWSTIME = "newsTime";
    
    /**
     * <p>图片URL<p>
     */
    public static final String IMGURL = "imgUrl";
    
    /**
     * <p>描述<p>
     */
    public static final String DESCRIPTION = "description";
    
    /**
     * <p>备注1<p>
     */
    public static final String SPARE = "spare";
    
    /**
     * <p>备注2<p>
     */
    public static final String RESERVE = "reserve";
    
    /**
     * <p>状态1<p>
     */
    public static final String STANDBY = "standby";
    
}
