/*
 * Shows a pageable list of discussion items. Once the activity is created it starts a spinner and
 * requests the first page, and later pages come from the swipe layout's load-more callback. Each
 * reply reaches the handler, where msg.what marks a first-page or a load-more reply and arg1 marks
 * success (1) or failure (-1). A successful reply is kept in news, whose page fields decide
 * whether load-more stays on, and its items are merged into newsList. Tapping an item marks it
 * read and opens DetailAty with it.
 */
package com.obdaria.pushingx2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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

import com.obdaria.pushingx2.DetailAty;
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

/**
 * <p> 文件描述：讨论界面<p>
 */
public class DiscussFragment extends BaseFragment {
	//================================元素===============================
	private SuperSwipeRefreshLayout swiperefreshlayout;
	private ListView listview;
	private TextView txt_empty;
	private LinearLayout loading;
	private ImageView img_load;
	
	//===========================业务=======================================
	private News news;
	/**
	 * The adapter is built on this list object; it is only changed in place, and removeDuplicates
	 * returns the same instance, so the adapter keeps reading it.
	 */
	private ArrayList<NewsEntity> newsList=new ArrayList<NewsEntity>();
	private DiscussAdapter adapter;
	private RotateAnimation rotateAnimation;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.frag_discuss, container,false);
		// The views must be found here, because processBiz and setLisenter use them from
		// onActivityCreated.
		initView(v);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so every field set in initView is ready.
		processBiz();
		setLisenter();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void initView(View view) {
		swiperefreshlayout=(SuperSwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
		listview=(ListView) view.findViewById(R.id.listview);
		loading=(LinearLayout) view.findViewById(R.id.loading);
		img_load=(ImageView) view.findViewById(R.id.img_load);
		txt_empty=(TextView) view.findViewById(R.id.txt_empty);
	}
	
	@Override
	protected void processBiz() {
		swiperefreshlayout.setColorScheme(android.R.color.holo_green_light,
				android.R.color.holo_red_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		rotateAnimation=(RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
		img_load.setAnimation(rotateAnimation);
		// Asks for page "0"; the reply comes back as an R.string.discuss message.
		loadData(INIT_PAGE);
	}
	
	@Override
	protected void setLisenter() {
		listview.setOnItemClickListener(this);
		swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh asks for the first page again, and the handler merges its items
				// at the front of the list.
				loadData(INIT_PAGE);
			}
		});
		swiperefreshlayout.setOnLoadListener(new SuperSwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoadMore() {
				// Loads the next page only when no pull-to-refresh is running and the current page
				// is below the page count, e.g. page 2 of 5, or is missing, which counts as more.
				if (!swiperefreshlayout.isRefreshing()&&(news.currentpage==null||Integer.parseInt(news.currentpage)<Integer.parseInt(news.pagecount))) {
					HashMap<String,String> datas=new HashMap<String, String>();
					// The request sends news.currentpage from the last reply as its page value and
					// is tagged R.string.discuss_more, so its reply is appended.
					datas.put("zhengxie", JsonTools.generateNewsRequest(new RequestBean(getActivity(), FLAG_DISCUESS,news.currentpage,COUNT,getString(R.string.discuss))));
					RequestBaseBean requestBean=new RequestBaseBean(getActivity(), R.string.discuss_more,datas,handler);
					RequestDataUtils.getInatance().requestData(requestBean);
				}
			}
		});
	}
	
	@Override
	protected void loadData(String... args) {
		HashMap<String,String> datas=new HashMap<String, String>();
		datas.put("zhengxie", JsonTools.generateNewsRequest(new RequestBean(getActivity(), FLAG_DISCUESS,args[0],COUNT,getString(R.string.discuss))));
		RequestBaseBean requestBean=new RequestBaseBean(getActivity(), R.string.discuss,datas,handler);
		RequestDataUtils.getInatance().requestData(requestBean);
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that comes after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case R.string.discuss:
				if (msg.arg1 == 1) {
					// A successful first-page reply replaces news, so later onLoadMore checks use
					// this reply's page fields.
					news = (News) msg.obj;
						if (rotateAnimation!=null) {
							rotateAnimation.cancel();
							loading.setVisibility(View.GONE);
						}
					if(news!=null &&news.newsList!=null){
						if (newsList.isEmpty()) {
							// On the first load the items are copied as they are, without removing
							// duplicates.
							newsList.addAll(news.newsList);
						}else{
							// On refresh, the new items are put in front only if some are not
							// already present; removeDuplicates then keeps the first copy, e.g. [B, C]
							// plus [A, B] becomes [A, B, B, C], then [A, B, C].
							if (!newsList.containsAll(news.newsList)) {
								newsList.addAll(0, news.newsList);
								newsList=removeDuplicates(newsList);
							}
						}
						swiperefreshlayout.setView(getActivity(), listview);
						// The adapter is created on the first successful reply and reused after
						// that; later replies only notify it.
						if (adapter==null) {
							adapter=new DiscussAdapter(getActivity(), newsList,true);
							listview.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
						// Load-more stays on only when haveMore equals "1" and currentpage differs
						// from pagecount; for example, page 3 of 3 turns it off.
						if (news.haveMore.equals(isMore)&&!TextUtils.equals(news.currentpage, news.pagecount)) {
							swiperefreshlayout.setLoading(true);
						}else{
							swiperefreshlayout.setLoading(false);
						}
						swiperefreshlayout.setRefreshing(false);
					}
				}else if(msg.arg1 == -1){
					// A non-null failure string shows the empty text and stops the refresh
					// indicator; the spinner is stopped either way.
					String failStr = (String) msg.obj;//请求数据为空
					if (failStr!=null) {
						swiperefreshlayout.setRefreshing(false);
						txt_empty.setVisibility(View.VISIBLE);
					}
					if (rotateAnimation!=null) {
						rotateAnimation.cancel();
						loading.setVisibility(View.GONE);
					}
				}
				break;
			case R.string.discuss_more:
				if (msg.arg1 == -1) {
					// A failed load-more only stops the loading footer, and news and the list stay
					// as they were.
					swiperefreshlayout.stopLoading();
					break;
				}
				news = (News) msg.obj;
				if (news!=null&&news.newsList!=null) {
					swiperefreshlayout.stopLoading();
					if (!news.haveMore.equals(isMore)||TextUtils.equals(news.currentpage, news.pagecount)) {
						swiperefreshlayout.setLoading(false);
					}
					// A later page goes to the end and is skipped as a whole only when every item
					// is already present; a page that partly overlaps is appended in full.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(newsList!=null&&!newsList.isEmpty()){
			// position is used directly as an index into newsList, the list the adapter shows.
			NewsEntity newsEntity=newsList.get(position);
			Intent intent=new Intent(getActivity(), DetailAty.class);
			Bundle bundle=new Bundle();
			// The row is marked read on the adapter before the detail screen opens.
			adapter.setRead(position);
			bundle.putSerializable("news", newsEntity);
			bundle.putString("title", getActivity().getResources().getString(R.string.tab_discuss));
			intent.putExtras(bundle);
			getActivity().startActivity(intent);	
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The onPageEnd call here pairs with onPageStart in onResume, so the analytics library
		// records each visit to this page.
		MobclickAgent.onPageEnd("DiscussFragment"); 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DiscussFragment"); 
	}
}
