/*
 * DiscussAdapter with showRead set, so rows marked by setRead have their titles drawn in the read
 * colour.
 */
package com.obdaria.pushingx2.adapter;

import android.content.Context;

import com.obdaria.pushingx2.bean.NewsEntity;

import java.util.ArrayList;

/** * 新闻页的列表适配器，已读的行变灰 */
public class NewsAdapter extends DiscussAdapter {

	public NewsAdapter(Context context, ArrayList<NewsEntity> list) {
		super(context, list, true);
	}
}
