/*
 * Shows a single list of notification entries loaded page by page, with pull to refresh and load
 * more, and no header gallery. onActivityCreated sends the first page request through processBiz
 * before setLisenter attaches the listeners. Replies reach handler with R.string.notify for a
 * first page or refresh, and R.string.notify_more for further pages. news keeps the last reply,
 * and newsList keeps the rows shown by a DiscussAdapter created on the first successful refresh.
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

public class NotifyFragment extends BaseFragment{

    /**
     * Created on the first successful refresh reply; onItemClick and the notify_more branch use it
     * without a null check.
     */
    private DiscussAdapter adapter;//适配器
    private SuperSwipeRefreshLayout swiperefreshlayout;//上下滑动的列表实现
    private RotateAnimation rotateAnimation;//刷新时候的旋转动画
    private ImageView img_load;//刷新时候的旋转图片
    /**
     * Last reply of either kind; it stays null until one arrives, and onLoadMore reads its page
     * fields.
     */
    private News news;//数据源
    private ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();//列表数据集合
    private ListView listview;//呈现数据列表
    private LinearLayout loading;//未得到数据的时候的加载框
    private TextView txt_empty;//当没有数据的时候提示没有数据

    public NotifyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_notify, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        processBiz();
        setLisenter();
    }

    @Override
    protected void initView(View view) {
        swiperefreshlayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        listview = (ListView) view.findViewById(R.id.listview);
        loading = (LinearLayout) view.findViewById(R.id.loading);
        img_load= (ImageView) view.findViewById(R.id.img_load);
        txt_empty= (TextView) view.findViewById(R.id.txt_empty);
    }

    @Override
    protected void processBiz() {
        //刷新样式
        swiperefreshlayout.setColorScheme(android.R.color.holo_green_light,
                android.R.color.holo_red_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        //载入动画
        rotateAnimation = (RotateAnimation) AnimationUtils
                .loadAnimation(getActivity(), R.anim.refresh);
        img_load.setAnimation(rotateAnimation);
        // The first request is sent before setLisenter has attached any listener.
        loadData(INIT_PAGE);
    }

    @Override
    protected void loadData(String... args) {
        HashMap<String, String> datas = new HashMap<String, String>();
        // The request pairs FLAG_NOTIFY with the page in args[0] and COUNT rows; only args[0] is
        // read. The code R.string.notify routes the reply to the refresh branch of handleMessage.
        datas.put("zhengxie",
                JsonTools.generateNewsRequest(new RequestBean(getActivity(), FLAG_NOTIFY,
                        args[0], COUNT, getString(R.string.notify))));
        RequestBaseBean requestBean = new RequestBaseBean(getActivity(),
                R.string.notify, datas, handler);
        RequestDataUtils.getInatance().requestData(requestBean);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (newsList != null && !newsList.isEmpty()) {
            NewsEntity newsEntity;
            // There is no header view here, so the tapped position indexes newsList directly. For
            // example, position 0 opens the first entry and marks adapter row 0 as read.
            newsEntity = newsList.get(position);
            Intent intent = new Intent(getActivity(), DetailAty.class);
            Bundle bundle = new Bundle();
            adapter.setRead(position);
            bundle.putSerializable("news", newsEntity);
            // DetailAty receives the entity under "news" and the notify tab label under "title".
            bundle.putString("title", getActivity().getResources().getString(R.string.tab_notify));
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setLisenter() {
        listview.setOnItemClickListener(this);
        //刷新监听
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh asks for INIT_PAGE again, and the reply is merged at the
                // front.
                loadData(INIT_PAGE);
            }
        });
        //加载更多
        swiperefreshlayout.setOnLoadListener(new SuperSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Not sent during a refresh. news must come from an earlier reply; a null
                // currentpage counts as more to come, else its page fields must parse as integers.
                if (!swiperefreshlayout.isRefreshing()) {
                    if (news.currentpage == null || Integer.parseInt(news.currentpage) < Integer.parseInt(news.pagecount)) {
                        HashMap<String, String> datas = new HashMap<String, String>();
                        datas.put("zhengxie", JsonTools.generateNewsRequest(new RequestBean(getActivity(),
                                FLAG_NOTIFY, news.currentpage, COUNT, getString(R.string.notify))));
                        // The last reply's currentpage is sent as the page, with code
                        // R.string.notify_more, so the result is appended at the end.
                        RequestBaseBean requestBean = new RequestBaseBean(getActivity(),
                                R.string.notify_more, datas, handler);
                        RequestDataUtils.getInatance().requestData(requestBean);
                    }
                }
            }
        });

    }

    //处理请求返回的数据
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            // The code in msg.what picks the branch. An arg1 of 1 carries a News and -1 carries a
            // String.
            switch (msg.what) {
                case R.string.notify:
                    if (msg.arg1 == 1) {
                        // The reply is stored even when it has no rows, so onLoadMore can read its
                        // page fields.
                        news = (News) msg.obj;
                        if (rotateAnimation != null) {
                            rotateAnimation.cancel();
                            loading.setVisibility(View.GONE);
                        }
                        if (news != null && news.newsList != null) {
                            if (newsList.isEmpty()) {
                                newsList.addAll(news.newsList);
                            } else {
                                // On refresh, rows are prepended only if some are new, then
                                // removeDuplicates is applied to the merged list.
                                if (!newsList.containsAll(news.newsList)) {
                                    newsList.addAll(0,news.newsList);
                                    newsList = removeDuplicates(newsList);
                                }
                            }
                            swiperefreshlayout.setView(getActivity(), listview);
                            // The adapter is made once, over the list newsList refers to at that
                            // time; later replies only notify it.
                            if (adapter == null) {

                                    adapter = new DiscussAdapter(getActivity(), newsList, true);
                                listview.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                            // Load more stays on only while haveMore equals isMore and currentpage
                            // differs from pagecount. For example, "1" of "4" keeps it on, while
                            // "4" of "4" turns it off.
                            if (news.haveMore.equals(isMore) && !TextUtils.equals(news.currentpage, news.pagecount)) {
                                swiperefreshlayout.setLoading(true);
                            }
                            else{
                                swiperefreshlayout.setLoading(false);
                            }
                            swiperefreshlayout.setRefreshing(false);
                        }
                    } else if (msg.arg1 == -1) {
                        String str=(String) msg.obj;
                        // The empty text is shown only for a non-null failure String; the loading
                        // box is hidden in the animation check below.
                        if(str!=null){
                            swiperefreshlayout.setRefreshing(false);
                            txt_empty.setVisibility(View.VISIBLE);
                        }
                        if (rotateAnimation != null) {
                            rotateAnimation.cancel();
                            loading.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.string.notify_more:
                    // A failed further page only stops the footer loading and leaves the list as
                    // it was.
                    if (msg.arg1 == -1) {
                        swiperefreshlayout.stopLoading();
                        break;
                    }
                    news = (News) msg.obj;
                    if (news != null && news.newsList != null) {
                        swiperefreshlayout.stopLoading();
                        // Load more is switched off when the reply says there is no more or when
                        // its page equals the page count.
                        if (!news.haveMore.equals(isMore) || TextUtils.equals(news.currentpage, news.pagecount)) {
                            swiperefreshlayout.setLoading(false);
                        }
                        // The whole page is appended when any of its rows is not already in
                        // newsList, as judged by NewsEntity.equals.
                        if(!newsList.containsAll(news.newsList)){
                        newsList.addAll(news.newsList);}
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

    };

    //友盟统计
    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page timing begun in onResume, and both calls must use the same page
        // name.
        MobclickAgent.onPageEnd("NotifyFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NotifyFragment");
    }
}
