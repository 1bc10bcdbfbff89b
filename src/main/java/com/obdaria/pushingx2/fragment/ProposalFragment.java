/*
 * Shows proposal news items in a list that supports pull-to-refresh and load-more, and opens a
 * detail screen for a tapped item. onCreateView binds the views, then onActivityCreated requests
 * the first page before it wires the listeners, so initView must run before processBiz. Every
 * request carries the shared handler, which gets replies tagged R.string.proposal (first page or
 * refresh) or R.string.proposal_more (next page) and merges them into newsList, the list the
 * adapter displays. The field news keeps the latest reply, and onLoadMore reads its paging fields
 * to decide whether another page exists.
 */
package com.obdaria.pushingx2.fragment;

import android.content.Intent;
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

public class ProposalFragment extends BaseFragment {
	private SuperSwipeRefreshLayout swiperefreshlayout;
	private ListView listview;
	private DiscussAdapter adapter;
	private LinearLayout loading;
	private ImageView img_load;
	private RotateAnimation rotateAnimation;
	private News news;
	private TextView txt_empty;
	/**
	 * Items shown by the list; replies are merged into it, and onItemClick indexes it by row
	 * position.
	 */
	private ArrayList<NewsEntity> newsList=new ArrayList<NewsEntity>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.frag_proposal, container,false);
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
		// This animation spins the loading image until the first reply arrives, whether that reply
		// succeeds or fails; then it is cancelled and the loading panel is hidden.
		rotateAnimation=(RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
		img_load.setAnimation(rotateAnimation);
		loadData(INIT_PAGE);
	}
	@Override
	protected void loadData(String... arg) {
		HashMap<String, String> datas=new HashMap<String, String>();
		// The request body is a JSON string under the key "zhengxie", built from the proposal
		// flag, the page in arg[0] and COUNT items per page; arg[0] is the only argument read, so
		// at least one must be passed.
		datas.put("zhengxie", JsonTools.generateNewsRequest(new RequestBean(getActivity(), FLAG_PROPOSAL,arg[0], COUNT, getString(R.string.proposal))));
		// The R.string.proposal tag is what the handler switches on to tell a first-page reply
		// from a load-more reply.
		RequestBaseBean requestBean=new RequestBaseBean(getActivity(), R.string.proposal, datas, handler);
		RequestDataUtils.getInatance().requestData(requestBean);
	}
	@Override
	protected void setLisenter(){
		listview.setOnItemClickListener(this);
		swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull re-requests the first page, and its reply is merged in front of the
				// current items rather than replacing them.
				loadData(INIT_PAGE);
			}
		});
		swiperefreshlayout.setOnLoadListener( new SuperSwipeRefreshLayout.OnLoadListener() {
			@Override  
            public void onLoadMore() {  
				// Asks for the next page only while no refresh is running and currentpage is below
				// pagecount: page 2 of 5 loads, 5 of 5 does not. A null currentpage counts as more to
				// come. The proposal_more tag makes the reply append instead of prepend.
				if (!swiperefreshlayout.isRefreshing()&&(news.currentpage==null||Integer.parseInt(news.currentpage)<Integer.parseInt(news.pagecount))) {
					HashMap<String, String> datas=new HashMap<String, String>();
					// The currentpage string from the last reply is sent unchanged as the page to
					// fetch.
					datas.put("zhengxie", JsonTools.generateNewsRequest(new RequestBean(getActivity(), FLAG_PROPOSAL,news.currentpage, COUNT, getString(R.string.proposal))));
					RequestBaseBean requestBean=new RequestBaseBean(getActivity(),R.string.proposal_more, datas, handler);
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
		// The tapped row's position indexes newsList directly.
		NewsEntity newsEntity = newsList.get(position);
		Intent intent = new Intent(getActivity(), DetailAty.class);
		Bundle bundle = new Bundle();
		adapter.setRead(position);
		bundle.putSerializable("news", newsEntity);
		// The detail screen receives the tapped entity as a Serializable, plus the proposal tab
		// title.
		bundle.putString("title", getActivity().getResources().getString(R.string.tab_proposal));
		intent.putExtras(bundle);
		getActivity().startActivity(intent);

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
			case R.string.proposal:
				// An arg1 of 1 means obj holds a News, and -1 means obj holds an error String; any
				// other arg1 value changes nothing.
				if (msg.arg1==1) {
					news = (News)msg.obj;
					
					if (rotateAnimation != null) {
						rotateAnimation.cancel();
						loading.setVisibility(View.GONE);
					}

					if (news!=null && news.newsList!=null) {
						// The first reply fills the empty list. A later reply that holds an item
						// not yet present goes in front and is passed through removeDuplicates, so
						// list [C,D] plus reply [A,C] becomes [A,C,C,D] before that step. A reply
						// whose items are all present leaves the list unchanged.
						if (newsList.isEmpty()) {
							newsList.addAll(news.newsList);
						} else if(!newsList.containsAll(news.newsList)){
							newsList.addAll(0,news.newsList);
							newsList=removeDuplicates(newsList);
						}
						swiperefreshlayout.setView(getActivity(),listview);
						// The adapter is built once, on the first successful reply; later replies
						// only notify it.
						if (adapter==null) {
							adapter = new DiscussAdapter(getActivity(), newsList, true);
							listview.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
						// Load-more stays on only while haveMore equals isMore and currentpage is
						// null or differs from pagecount; currentpage "3" with pagecount "3" turns
						// it off.
						if (news.haveMore.equals(isMore)&&(news.currentpage==null||!news.currentpage.equals(news.pagecount))) {
							swiperefreshlayout.setLoading(true);
						}else {
							swiperefreshlayout.setLoading(false);
						}
						swiperefreshlayout.setRefreshing(false);
					}
				}else if (msg.arg1==-1) {
					String str = (String)msg.obj;
					// An error with a message stops the refresh spinner and shows the empty text;
					// the loading panel is hidden whether or not a message came.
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
				
			case R.string.proposal_more:
				// A failed next page only stops the loading footer, and the list keeps its items.
				if (msg.arg1==-1) {
					swiperefreshlayout.stopLoading();
					break;
				}
				news = (News)msg.obj;
				if (news!=null && news.newsList!=null) {
					swiperefreshlayout.stopLoading();
					// The empty branch leaves load-more as it is; only a reply for the last page,
					// or one without isMore, turns it off.
					if (news.haveMore.equals(isMore)&&(news.currentpage==null||!news.currentpage.equals(news.pagecount))) {
					}else {
						swiperefreshlayout.setLoading(false);
					}
					// When at least one item is new, the whole reply is appended at the end, with
					// no removeDuplicates step.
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
		// Each onPause ends the analytics page that onResume started under the same name, so the
		// two strings must match.
		MobclickAgent.onPageEnd("ProposalFragment");
		//友盟统计
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProposalFragment");
		//友盟统计
	}
}
