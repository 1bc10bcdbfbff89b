package com.obdaria.pushingx2;

import android.app.Activity;
import android.view.View;

/** * Activity的基类 * */
public abstract class BaseAty extends Activity implements View.OnClickListener {

	/** * 初始化页面 */
	protected abstract void initView();

	/** * 业务处理 */
	protected abstract void processBiz();

	/** * 设置监听 */
	protected abstract void setListener();
}
