/*
 * Holds one page of a news-list response: paging values kept as strings, plus separate lists of
 * headline, ordinary and address entries. Each list starts empty rather than null, so callers can
 * add to it directly.
 */
package com.obdaria.pushingx2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻列表数据实体类
 * @category Bean
 */

public class News implements Serializable{
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	public String haveMore;
	public String currentpage;
	public String pagecount;
	public String categoryflag;
	
	public ArrayList<NewsEntity> headNewsList=new ArrayList<NewsEntity>();
	public ArrayList<NewsEntity> newsList=new ArrayList<NewsEntity>();
	public ArrayList<NewsEntity> addressList=new ArrayList<NewsEntity>();
	
	@Override
	public String toString() {
		return "News [haveMore=" + haveMore + ", currentpage=" + currentpage
				+ ", pagecount=" + pagecount + ", categoryflag=" + categoryflag
				+ ", headNewsList=" + headNewsList + ", newsList=" + newsList
				+ "]";
	}
	
}
