/*
 * Gallery subclass that adds nothing beyond the constructor needed to inflate it from layout XML.
 */
package com.obdaria.pushingx2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** * 焦点图的滑动控件 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
