/*
 * Pairs a display title with an Integer source code; the no-argument constructor leaves both null,
 * while the other sets both.
 */
package com.obdaria.pushingx2.bean;

import java.io.Serializable;

/**
 * 标题实体
 * @category Bean
 */

public class TitleBean implements Serializable{
	/**
	 * 序列
	 */
	private static final long serialVersionUID = 1L;
	public String title;//标题
	public Integer source;//来源 标识
	
	public TitleBean(){
		
	}
	public TitleBean( String title, Integer source) {
		super();
		this.title = title;
		this.source = source;
	}
	@Override
	public String toString() {
		return "TitleBean [title=" + title + ", source=" + source + "]";
	}

	
}
