/*
 * Shows video items in a list that supports pull-to-refresh and load-more, and hands a tapped
 * item's sourceUrl to whatever app can play video. onCreateView binds the views, and
 * onActivityCreated requests the first page and then sets the listeners. Replies tagged
 * R.string.vedio or R.string.vedio_more reach the shared handler, which merges them into newsList
 * and refreshes the adapter. The field news keeps the latest reply, and onLoadMore reads its
 * paging fields.
 */
package com.obdaria.pushingx2.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx2.R;
import com.obdaria.pushingx2.adapter.DiscussAdapter;
import com.obdaria.pushingx2.bean.News;
import com.obdaria.pushingx2.bean.NewsEntity;
import com.obdaria.pushingx2.bean.RequestBaseBean;
import com.obdaria.pushingx2.bean.RequestBean;
import com.obdaria.pushingx2.http.RequestDataUtils;
import com.obdaria.pushingx2.util.JsonTools;
import com.obdaria.pushingx2.view.SuperSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class VedioFragment extends BaseFragment {
	private SuperSwipeRefreshLayout swiperefreshlayout;
	private ListView listview;
	private DiscussAdapter adapter;
	private LinearLayout loading;
	private ImageView img_load;
	private RotateAnimation rotateAnimation;
	private News news;
	private TextView txt_empty;
	/**
	 * Items shown by the list; onItemClick reads the sourceUrl of the entry at the tapped
	 * position.
	 */
	private ArrayList<NewsEntity> newsList=new ArrayList<NewsEntity>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.frag_vedio, container,false);
		initView(v);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.processBiz();
		this.setLisenter();
	}

	@Override
	protected void initView(View view){
		swiperefreshlayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
		listview = (ListView) view.findViewById(R.id.listview);
		loading=(LinearLayout) view.findViewById(R.id.loading);
		img_load = (ImageView) view.findViewById(R.id.img_load);
		txt_empty=(TextView) view.findViewById(R.id.txt_empty);
	}
	@Override
	protected void processBiz(){
		swiperefreshlayout.setColorScheme(android.R.color.holo_green_light,  
				android.R.color.holo_red_light, android.R.color.holo_blue_bright,  
				android.R.color.holo_orange_light);
		// The spinning image runs until the first reply of either kind cancels it and hides the
		// loading panel.
		rotateAnimation=(RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
		img_load.setAnimation(rotateAnimation);
		loadData(INIT_PAGE);

	}
	@Override
	protected void loadData(String... arg) {
		HashMap<String, String> datas=new HashMap<String, String>();
		// The request names the video flag, the page in arg[0] and COUNT items per page, as JSON
		// under "zhengxie"; only arg[0] is read.
		datas.put("zhengxie", JsonTools.generateNewsRequest(new RequestBean(getActivity(), FLAG_VEDIO,arg[0], COUNT, getString(R.string.vedio))));
		// The R.string.vedio tag sends the reply to the first-page branch of the handler.
		RequestBaseBean requestBean=new RequestBaseBean(getActivity(), R.string.vedio, datas, handler);
		RequestDataUtils.getInatance().requestData(requestBean);
	}
	@Override
	protected void setLisenter(){
		listview.setOnItemClickListener(this);
		swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh asks for the first page again, and its reply is merged in front of the
				// current list.
				loadData(INIT_PAGE);
			}
		});
		swiperefreshlayout.setOnLoadListener( new SuperSwipeRefreshLayout.OnLoadListener() {
			@Override  
			public void onLoadMore() {  
				// The next page is requested only when no refresh is running and currentpage is
				// below pagecount, or is null, which counts as more. The vedio_more tag routes the
				// reply to the append branch.
				if (!swiperefreshlayout.isRefreshing()&&(news.currentpage==null||Integer.parseInt(news.currentpage)<Integer.parseInt(news.pagecount))) {
					HashMap<String, String> datas=new HashMap<String, String>();
					// The page sent is the currentpage string from the last reply, unchanged.
					datas.put("zhengxie", JsonTools.generateNewsRequest(new RequestBean(getActivity(), FLAG_VEDIO,news.currentpage, COUNT, getString(R.string.vedio))));
					RequestBaseBean requestBean=new RequestBaseBean(getActivity(),R.string.vedio_more, datas, handler);
					RequestDataUtils.getInatance().requestData(requestBean);
				}
			}  
		});
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (newsList ==null || newsList.isEmpty()) {
			return;
		}
		Uri uri = Uri.parse(newsList.get(position).sourceUrl);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(uri, "video/*");
		startActivity(i);
		
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that comes after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case R.string.vedio:
				// An arg1 of 1 carries a News in obj, and -1 carries an error String; other values
				// are ignored.
				if (msg.arg1==1) {
					news = (News)msg.obj;

					if (rotateAnimation != null) {
						rotateAnimation.cancel();
						loading.setVisibility(View.GONE);
					}

					if (news!=null && news.newsList!=null) {
						// The first reply fills the list. Later replies with any new item are put
						// in front and passed through removeDuplicates, so [C,D] plus [A,C] gives
						// [A,C,C,D] before that step.
						if (newsList.isEmpty()) {
							newsList.addAll(news.newsList);
						} else if(!newsList.containsAll(news.newsList)){
							newsList.addAll(0,news.newsList);
							newsList=removeDuplicates(newsList);
						}
						swiperefreshlayout.setView(getActivity(),listview);
						// The adapter is created on the first successful reply, without the extra
						// flag the proposal list passes.
						if (adapter==null) {
							adapter = new DiscussAdapter(getActivity(), newsList);
							listview.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
						if (news.haveMore.equals(isMore)&&(news.currentpage==null||!news.currentpage.equals(news.pagecount))) {
							// Even when more pages exist, load-more turns on only if this reply
							// held more than 5 items: 6 items enable it, 5 or fewer disable it.
							if (news.newsList.size()>5) {
								swiperefreshlayout.setLoading(true);
							}else {
								swiperefreshlayout.setLoading(false);
							}
						}else {
							swiperefreshlayout.setLoading(false);
						}
						swiperefreshlayout.setRefreshing(false);
					}
				}else if (msg.arg1==-1) {
					// An error message stops the refresh spinner and shows the empty text; the
					// loading panel is hidden in either case.
					String str = (String)msg.obj;
					if (str!=null) {
						swiperefreshlayout.setRefreshing(false);
						txt_empty.setVisibility(View.VISIBLE);
					}
					if (rotateAnimation != null) {
						rotateAnimation.cancel();
						loading.setVisibility(View.GONE);
					}
				}
				break;

			case R.string.vedio_more:
				// A failed next page only stops the footer and leaves the items unchanged.
				if (msg.arg1==-1) {
					swiperefreshlayout.stopLoading();
					break;
				}
				news = (News)msg.obj;
				if (news!=null && news.newsList!=null) {
					swiperefreshlayout.stopLoading();
					// Load-more is switched off once the reply is the last page or lacks isMore;
					// otherwise it keeps its state.
					if (news.haveMore.equals(isMore)&&(news.currentpage==null||!news.currentpage.equals(news.pagecount))) {
					}else {
						swiperefreshlayout.setLoading(false);
					}
					// The whole reply is appended at the end when any of its items is new, without
					// removeDuplicates.
					if (!newsList.containsAll(news.newsList)) {
						newsList.addAll(news.newsList);
					}
					adapter.notifyDataSetChanged();
				}
				break;
				default:
					break;
			}

		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		// The page name given to onPageEnd must match the one onResume passes to onPageStart.
		MobclickAgent.onPageEnd("VedioFragment");
		//友盟统计
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VedioFragment");
		//友盟统计
	}
}
