/*
 * Supplies a fixed four-row menu of icon and label pairs to a list or grid, showing the row at
 * index location in red and the others in the unread colour. Callers move the highlight with
 * setText, which redraws the visible rows.
 */
package com.obdaria.pushingx2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaria.pushingx2.R;

public class TextAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Index of the highlighted row. An int field starts at 0, so the first row is red before any
	 * setText call.
	 */
	public int location;
	private int[] img = { 
			R.drawable.zhengxie_small,
			R.drawable.myfavourit_small,
			R.drawable.set_small,
			R.drawable.about_small }; //菜单项图标
	
	private int[] str = {
			R.string.tab_zhengxie,
			R.string.tab_my,
			R.string.tab_set,
			R.string.tab_about }; //菜单相应项文字

	
	public TextAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// img and str are parallel arrays of equal length, so this count also bounds the label
		// lookup in getView.
		return img.length;
	}

	public void setText(int index) {
		location = index;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.menu_text, null);
			holder = new ViewHolder();
			holder.txt_text = (TextView) convertView.findViewById(R.id.txt_text);
			holder.img_text = (ImageView) convertView.findViewById(R.id.img_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img_text.setBackgroundResource(img[position]);
		holder.txt_text.setText(str[position]);
		holder.txt_text.setTextColor(inflater.getContext().getResources()
				.getColor(position == location ? R.color.red : R.color.unread));
		return convertView;
	}

	static class ViewHolder {
		ImageView img_text;
		TextView txt_text;
	}
}
