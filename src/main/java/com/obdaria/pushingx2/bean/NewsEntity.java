package com.obdaria.pushingx2.bean;

import java.io.Serializable;

/**
 * 新闻实体类 保存的属性有 标题 页面id 新闻来源 地址 发布时间 相关描述等等
 * 
 * @category Bean
 */
public class NewsEntity implements Serializable {

	/**
	 * 序列
	 */
	private static final long serialVersionUID = 1L;
	public String imgUrl;// 图片地址
	public String title;// 新闻标题
	public String newsId;// 新闻编号，唯一标示
	public String newsUrl;// 新闻地址
	public String newsTime;// 新闻时间
	public String source;// 来源
	public String pixel;// 像素大小
	public String description;// 新闻描述

	public String spare;// 扩展属性 标识
	public String reserve;// 预留字段 标识
	public String sourceUrl;// 新闻来源地址
	public String map;

	public String standby;//备用字段
	
	/**
	 * Equality and hashCode use only newsId, so entries with the same id but different content
	 * count as equal. newsId must be non-null, or both methods throw NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NewsEntity)) {
			return false;
		}
		NewsEntity detailBen = (NewsEntity) o;
		return this.newsId.equals(detailBen.newsId);
	}

	@Override
	public int hashCode() {
		return newsId.hashCode();
	}

	@Override
	public String toString() {
		return "NewsBean [imgUrl=" + imgUrl + ", title=" + title + ", newsId="
				+ newsId + ", newsUrl=" + newsUrl + ", newsTime=" + newsTime
				+ ", source=" + source + ", pixel=" + pixel + ", description="
				+ description + ", spare=" + spare + ", map=" + map
				+ ", sourceUrl=" + sourceUrl + "]";
	}

}
