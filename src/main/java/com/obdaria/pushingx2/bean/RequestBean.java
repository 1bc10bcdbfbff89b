/*
 * Describes a request by its command string, with optional category, page, count and newsId, all
 * kept as strings. Each constructor fills a different subset: cmd alone, cmd plus newsId, or the
 * paged-list form. Fields that are not passed stay null, and toString prints neither context nor
 * newsId.
 */
package com.obdaria.pushingx2.bean;

import android.content.Context;

import java.io.Serializable;

/**
 * 访问参数实体类
 * @category Bean
 */

public class RequestBean implements Serializable{
	/**
	 * 序列
	 */
	private static final long serialVersionUID = 1L;
	public Context context;
	public String category;
	public String page;//当前页数
	public String count;//页面每页条数
	public String cmd;//访问命令
	public String newsId;
	//构造方法
	public RequestBean(Context context,String cmd){
		this.context=context;
		this.cmd = cmd;
	}
	public RequestBean(Context context,String cmd,String newsId){
		this.context=context;
		this.cmd = cmd;
		this.newsId=newsId;
	}
	public RequestBean(Context context, String category, String page,String count, String cmd) {
		super();
		this.context=context;
		this.category = category;
		this.page = page;
		this.count=count;
		this.cmd = cmd;
	}
	
	@Override
	public String toString() {
		return "RequestBean [category=" + category + ", page=" + page
				+ ", count=" + count + ", cmd=" + cmd + "]";
	}
	
}
