/*
 * Carries the detail of one news article: title, source, links, time, a content string and its
 * images, with imgList starting empty. It is Serializable, so instances can go through Java
 * serialization.
 */
package com.obdaria.pushingx2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻详情实体类
 * @category Bean
 */
public class NewsDetailBen implements Serializable{
	/**
	 * 序列
	 */
	private static final long serialVersionUID = 1L;
	public String contentjson;
	public String title;//标题
	public String source;//新闻来源
	public String sourceUrl;//来源url
	public String newsUrl;//新闻url
	public String newsTime;//新闻时间
	public ArrayList<ImgEntity> imgList=new ArrayList<ImgEntity>();
	
	@Override
	public String toString() {
		return "NewsDetailBen [contentjson=" + contentjson + ", imgList="
				+ imgList + ", title=" + title + ", source=" + source
				+ ", sourceUrl=" + sourceUrl + ", newsUrl=" + newsUrl
				+ ", newsTime=" + newsTime + "]";
	}
	
	
}
