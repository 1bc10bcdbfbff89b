/*
 * Holds one app version record with every value as a string, including the force-update flag and
 * the version code. Any numeric comparison of verCode therefore needs a parse first.
 */
package com.obdaria.pushingx2.bean;

import java.io.Serializable;

/**
 * 版本更新类  
 * 整个属性是在app版本信息
 * @category Bean
 */
public class UpdateBean implements Serializable{

	/**
	 * 序列
	 */
	private static final long serialVersionUID = 1L;
	public String forceUpdate;//是否强制更新
	public String source;//来源
	public String verCode;//版本号
	public String verName;//版本名称
	public String verDesc;//版本描述
	public String verUrl;//版本地址
	@Override
	public String toString() {
		return "UpdateBean [forceUpdate=" + forceUpdate + ", source=" + source
				+ ", verCode=" + verCode + ", verName=" + verName
				+ ", verDesc=" + verDesc + ", verUrl=" + verUrl + "]";
	}
}
