/*
 * Lists stored favourites from DBManager a page at a time and opens DetailAty for a tapped row.
 * onResume empties the list and reloads only the first page, so entries removed elsewhere vanish
 * on return. Each further page is fetched when scrolling stops with the last row visible. The
 * adapter holds this same newsList, so changes show once notifyDataSetChanged runs.
 */
package com.obdaria.pushingx2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx2.adapter.DiscussAdapter;
import com.obdaria.pushingx2.bean.NewsEntity;
import com.obdaria.pushingx2.db.DBManager;

import java.util.ArrayList;

/** * 我的收藏：每页20条，滑到底部加载下一页 * */
public class InformationAty extends BaseAty {
	private TextView txt_title;
	private TextView txt_null;
	private View linear_back;
	private ListView listView;
	private ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	private DiscussAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		initView();
		processBiz();
		setListener();
	}

	@Override
	protected void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_null = (TextView) findViewById(R.id.txt_null);
		linear_back = findViewById(R.id.linear_back);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void processBiz() {
		txt_title.setText(R.string.tab_my);
		adapter = new DiscussAdapter(this, newsList);
		listView.setAdapter(adapter);
	}

	/** * 回到本页时重新读取，详情页里取消的收藏不再显示 */
	@Override
	protected void onResume() {
		super.onResume();
		newsList.clear();
		loadPage();
		// The empty text is updated only here, after the first page has loaded.
		txt_null.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** * 读取下一页收藏加到列表末尾 */
	private void loadPage() {
		// The offset is the current size. For example, with 20 rows loaded the next call asks from
		// 20, and with all 45 of 45 loaded nothing new comes back.
		ArrayList<NewsEntity> page = DBManager.getInstance(this).queryFavoutireList(newsList.size());
		// An empty page passes containsAll trivially and adds nothing, so scrolling at the end of
		// the list does not grow it.
		if (page != null && !newsList.containsAll(page)) {
			newsList.addAll(page);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		linear_back.setOnClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page loads only once the scroll has settled and the last loaded row is on
				// screen. Stopping at row 10 of 20 does not load one.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == newsList.size() - 1) {
					loadPage();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(InformationAty.this, DetailAty.class);
				intent.putExtra("news", newsList.get(position));
				intent.putExtra("title", getString(R.string.tab_my));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
