/*
 * Bundles one request's inputs (context, data type code, parameter map and the Handler for the
 * reply) with slots for its result as a stream or string and an error text. The two constructors
 * differ only in setting isShowProgressDialog, which otherwise stays false, while both alert flags
 * default to true.
 */
package com.obdaria.pushingx2.bean;

import android.content.Context;
import android.os.Handler;

import java.io.InputStream;
import java.util.Map;

/**
 * 请求参数及返回数据实体类
 * @category Bean
 */
public class RequestBaseBean {
	public boolean isAlertProgressDialog=true;
	public boolean isAlertRetryDialog=true;
	public Context ctx;
	public Handler mHandler;
	public String haveMore;
	public String errorStr;
	public Map<String, String> datas;
	public InputStream dataStream;
	public String dataStr;
	public int dataType;
	public boolean isEncrypt;
	public boolean isShowProgressDialog;//是否显示进度条
	//构造方法 
	public RequestBaseBean(Context ctx,int dataType,Map<String, String> datas,Handler mHandler) {
		super();
		this.ctx=ctx;
		this.mHandler=mHandler;
		this.datas=datas;
		this.dataType=dataType;
	}
	public RequestBaseBean(Context ctx,int dataType,Map<String, String> datas,Handler mHandler,boolean isShowProgressDialog) {
		super();
		this.ctx=ctx;
		this.mHandler=mHandler;
		this.datas=datas;
		this.dataType=dataType;
		this.isShowProgressDialog=isShowProgressDialog;
	}
}
