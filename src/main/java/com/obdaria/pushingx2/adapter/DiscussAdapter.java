/*
 * Binds a shared list of NewsEntity rows to item_news views and loads each row's image through the
 * Universal Image Loader singleton. Rows are recycled through a ViewHolder kept in the view tag.
 * Read state is a NewsEntity.spare value of Util.READ, set by setRead. It turns a title grey only
 * when showRead was passed as true; the two-argument constructor passes false.
 */
package com.obdaria.pushingx2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdaria.pushingx2.R;
import com.obdaria.pushingx2.bean.NewsEntity;
import com.obdaria.pushingx2.util.Util;

import java.util.ArrayList;

/** * 新闻列表适配器：标题、来源、时间和图片；showRead 为 true 时已读的行变灰 */
public class DiscussAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<NewsEntity> list;
	private boolean showRead;
	private DisplayImageOptions options;

	public DiscussAdapter(Context context, ArrayList<NewsEntity> list) {
		this(context, list, false);
	}

	public DiscussAdapter(Context context, ArrayList<NewsEntity> list, boolean showRead) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.showRead = showRead;
		options = imageOptions(context);
	}

	/** * 初始化图片加载器，返回列表图片的显示方式 */
	static DisplayImageOptions imageOptions(Context context) {
		// The loader singleton must be initialised before displayImage is called. The check lets
		// each adapter call this without initialising the loader a second time. The application
		// context keeps the loader from holding an activity.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_error).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** * 标记第 position 行已读 */
	public void setRead(int position) {
		// This changes the entity in the caller's own list, so the mark stays with the item for as
		// long as that list does.
		list.get(position).spare = Util.READ;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its holder in its tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_news, parent, false);
			holder = new ViewHolder();
			holder.img_url = (ImageView) convertView.findViewById(R.id.img_url);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_soure = (TextView) convertView.findViewById(R.id.txt_soure);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsEntity news = list.get(position);
		holder.txt_title.setText(news.title);
		holder.txt_soure.setText(news.source);
		holder.txt_time.setText(news.newsTime);
		boolean read = showRead && Util.READ.equals(news.spare);
		// The colour is set on every bind, not only for read rows, because a recycled view may
		// still carry the previous row's colour.
		holder.txt_title.setTextColor(convertView.getResources().getColor(read ? R.color.textcolor : R.color.unread));
		ImageLoader.getInstance().displayImage(news.imgUrl, holder.img_url, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView img_url;
		TextView txt_title;
		TextView txt_soure;
		TextView txt_time;
	}
}
