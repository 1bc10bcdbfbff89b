/*
 * Feeds the focus-picture gallery with image views that wrap around the news list. The count is
 * Integer.MAX_VALUE and each position maps back to an entry by modulo. Images load with the same
 * loader setup as DiscussAdapter.
 */
package com.obdaria.pushingx2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdaria.pushingx2.bean.NewsEntity;

import java.util.ArrayList;

/** * 焦点图适配器：无限循环，第 position 项是 list 的第 position % size 项 */
public class GalleryImageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NewsEntity> list;
	private DisplayImageOptions options;

	public GalleryImageAdapter(Context context, ArrayList<NewsEntity> list) {
		this.context = context;
		this.list = list;
		options = DiscussAdapter.imageOptions(context);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// For example, with 3 entries, position 7 gives entry 7 % 3 = 1. The list must not be
		// empty when an item is asked for, because the modulo divides by its size.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		ImageLoader.getInstance().displayImage(((NewsEntity) getItem(position)).imgUrl, imageView, options);
		return imageView;
	}
}
