package com.obdaria.pushingx2.bean;

import java.io.Serializable;

/**
 * 图片实体类 属性有 ref src pixel
 * 
 * @category Bean
 */

public class ImgEntity implements Serializable{
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	public String ref;
	public String src;//图片地址
	public String pixel;//像素
	/**
	 * Fields are not null-checked; an unset one prints as "null".
	 */
	@Override
	public String toString() {
		return "ImgEntity [ref=" + ref + ", src=" + src + ", pixel=" + pixel	+ "]";
	}
	
	
	
}
