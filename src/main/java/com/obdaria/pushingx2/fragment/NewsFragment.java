/*
 * Shows a news list, with a gallery header of focus items when a reply has any, loaded page by
 * page through a Handler. onCreateView finds the views. onActivityCreated then sends the first
 * page request in processBiz, and only after that does setLisenter attach the list, refresh and
 * load-more listeners. Each request carries handler and a message code: R.string.news for a first
 * page or refresh, R.string.news_more for a further page. handleMessage keeps the last reply in
 * news, merges its rows into headNewsList and newsList, and then updates the adapter and the
 * loading state of swiperefreshlayout.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdaria.pushingx2.DetailAty;
import com.obdaria.pushingx2.R;
import com.obdaria.pushingx2.adapter.GalleryImageAdapter;
import com.obdaria.pushingx2.adapter.NewsAdapter;
import com.obdaria.pushingx2.bean.News;
import com.obdaria.pushingx2.bean.NewsEntity;
import com.obdaria.pushingx2.bean.RequestBaseBean;
import com.obdaria.pushingx2.bean.RequestBean;
import com.obdaria.pushingx2.http.RequestDataUtils;
import com.obdaria.pushingx2.util.JsonTools;
import com.obdaria.pushingx2.util.Util;
import com.obdaria.pushingx2.view.MyGallery;
import com.obdaria.pushingx2.view.SuperSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsFragment extends BaseFragment {

    /**
     * Created once, on the first successful refresh reply, over newsList; onItemClick and the
     * news_more branch use it without a null check, so they rely on such a reply having come
     * first.
     */
    private NewsAdapter adapter;//适配器
    private SuperSwipeRefreshLayout swiperefreshlayout;//下拉的上拉列表
    private RotateAnimation rotateAnimation;//刷新动画
    private ImageView img_load;//刷新图片
    /**
     * Holds the latest reply of either kind; it is null until the first reply arrives, and
     * onLoadMore reads its currentpage and pagecount.
     */
    private News news;//请求返回的新闻数据
    /**
     * Focus items for the gallery header; the field may be replaced by the list that
     * removeDuplicates returns.
     */
    private ArrayList<NewsEntity> headNewsList = new ArrayList<NewsEntity>();//最上面的焦点图
    private ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();//News界面中的数据集合
    private ListView listview;//呈现数据的listview
    private ImageView ad_point;//最上面的焦点图圆点
    private LinearLayout loading;//未得到数据的时候的加载框
    private TextView txt_empty;//告知当前没有数据
    private MyGallery gallery;//自定义滑动广告


    public NewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_news, container, false);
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
        img_load = (ImageView) view.findViewById(R.id.img_load);
        txt_empty = (TextView) view.findViewById(R.id.txt_empty);
    }

    @Override
    protected void processBiz() {
        //设置刷新样式
        swiperefreshlayout.setColorScheme(android.R.color.holo_green_light,
                android.R.color.holo_red_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        // The animation is kept in a field so handleMessage can cancel it and hide the loading box
        // when the first reply arrives, whether it succeeds or fails.
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
        img_load.setAnimation(rotateAnimation);
        // The first page request is issued here, before setLisenter attaches any listener.
        loadData(INIT_PAGE);
    }

    @Override
    public void onClick(View v) {

    }

    //加载数据
    @Override
    protected void loadData(String... args) {
        // Builds the JSON request for the page in args[0], with COUNT rows and FLAG_NEWS, under
        // the single form key. Only args[0] is read, so callers must pass at least one argument.
        // The code R.string.news routes the reply to the refresh branch of handleMessage.
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("zhengxie", JsonTools
                .generateNewsRequest(new RequestBean(getActivity(), FLAG_NEWS,
                        args[0], COUNT, getString(R.string.news))));
        RequestBaseBean requestBean = new RequestBaseBean(getActivity(),
                R.string.news, datas, handler);
        RequestDataUtils.getInatance().requestData(requestBean);

    }

    @Override
    protected void setLisenter() {
        listview.setOnItemClickListener(this);
        //刷新的按钮监听
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh asks for INIT_PAGE again, and its reply goes through the same
                // merge as the first load.
                loadData(INIT_PAGE);
            }
        });
        //加载更多的按钮监听
        swiperefreshlayout.setOnLoadListener(new SuperSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // No further page is requested while a refresh is still running.
                if (!swiperefreshlayout.isRefreshing()) {
                    // news must already be set by an earlier reply. A null currentpage counts as
                    // more to come, as in the refresh branch; otherwise both page fields must be
                    // numeric strings, or parseInt throws NumberFormatException.
                    if (news.currentpage == null || Integer.parseInt(news.currentpage) < Integer.parseInt(news.pagecount)) {
                        HashMap<String, String> datas = new HashMap<String, String>();
                        datas.put("zhengxie", JsonTools.generateNewsRequest(new RequestBean(getActivity(),
                                FLAG_NEWS, news.currentpage, COUNT, getString(R.string.news))));
                        // Same request as loadData, except that the page comes from the last
                        // reply's currentpage and the code is R.string.news_more, so handleMessage
                        // appends the reply instead of merging it at the front.
                        RequestBaseBean requestBean = new RequestBaseBean(getActivity(),
                                R.string.news_more, datas, handler);
                        RequestDataUtils.getInatance().requestData(requestBean);
                    }
                }
            }
        });
    }

    //设置item监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and every other position is shifted down by one. For example, a
        // tap at position 3 opens newsList.get(2) and marks adapter row 2 as read.
        if (newsList != null && !newsList.isEmpty() && position - 1 >= 0) {
            NewsEntity newsEntity;
            //列表头部占一个位置
            newsEntity = newsList.get(position - 1);
            //加载进入详情页面
            Intent intent = new Intent(getActivity(), DetailAty.class);
            Bundle bundle = new Bundle();
            //传递数据
            adapter.setRead(position - 1);
            // DetailAty receives the tapped entity under "news" and the news tab label under
            // "title".
            bundle.putSerializable("news", newsEntity);
            bundle.putString("title", getActivity().getResources().getString(R.string.tab_news));
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    //处理请求返回的数据
    Handler handler = new Handler() {

        // msg.what is the code that was given to RequestBaseBean. An arg1 of 1 is handled as a
        // success carrying a News in obj, and -1 as a failure carrying a String.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case R.string.news:
                    // Refresh reply. On the first load the lists are filled. Later, new rows go to
                    // the front only when not all of them are already present, then removeDuplicates is
                    // applied.
                    if (msg.arg1 == 1) {
                        // The reply is stored even when it has no rows, so a later onLoadMore can
                        // read its page fields.
                        news = (News) msg.obj;
                        if (rotateAnimation != null) {
                            rotateAnimation.cancel();
                            loading.setVisibility(View.GONE);
                        }
                        if (news != null && news.newsList != null) {
                            if (news.headNewsList != null && !news.headNewsList.isEmpty()) {
                                /**
                                 * 判断焦点图数据集合是否为空，为空加载，否则插入到前面
                                 */
                                if (headNewsList.isEmpty()) {
                                    headNewsList.addAll(news.headNewsList);
                                } else {
                                    /**
                                     * 判断新闻数据是否有更新
                                     */
                                    if (!headNewsList.containsAll(news.headNewsList)) {
                                        /**
                                         * 加入到0位置
                                         */
                                        headNewsList.addAll(0, news.headNewsList);
                                        /**
                                         * 相同数据去重
                                         */
                                        headNewsList = removeDuplicates(headNewsList);
                                    }
                                }
                                // topNews is called on every reply that has focus items, but it
                                // builds the header only while the list has none.
                                topNews(headNewsList);
                            }
                            if (newsList.isEmpty()) {
                                newsList.addAll(news.newsList);
                            } else {
                                if (!newsList.containsAll(news.newsList)) {
                                    newsList.addAll(0, news.newsList);
                                    newsList = removeDuplicates(newsList);
                                }
                            }
                            swiperefreshlayout.setView(getActivity(), listview);
                            // The adapter is made once, over whatever list newsList refers to at
                            // that moment; later replies only call notifyDataSetChanged.
                            if (adapter == null) {
                                adapter = new NewsAdapter(getActivity(), newsList);
                                listview.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                            // Load more stays enabled only when haveMore equals isMore and the two
                            // page strings differ. For example, currentpage "2" with pagecount "5"
                            // keeps it on, while "5" with "5" turns it off; TextUtils.equals also
                            // counts two nulls as equal.
                            if (news.haveMore.equals(isMore) && !TextUtils.equals(news.currentpage, news.pagecount)) {
                                swiperefreshlayout.setLoading(true);
                            } else {
                                swiperefreshlayout.setLoading(false);
                            }
                            swiperefreshlayout.setRefreshing(false);
                        }
                    } else if (msg.arg1 == -1) {
                        // The empty-text view appears only when the failure carries a non-null
                        // String; the spinner is stopped in either case.
                        String str = (String) msg.obj;
                        if (str != null) {
                            swiperefreshlayout.setRefreshing(false);
                            loading.setVisibility(View.GONE);
                            txt_empty.setVisibility(View.VISIBLE);
                        }
                        if (rotateAnimation != null) {
                            rotateAnimation.cancel();
                            loading.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.string.news_more:
                    // A failed further page only ends the footer loading, and news and the list
                    // stay as they were.
                    if (msg.arg1 == -1) {
                        swiperefreshlayout.stopLoading();
                        break;
                    }
                    // news now holds this page, so the next onLoadMore sends its currentpage.
                    news = (News) msg.obj;
                    if (news != null && news.newsList != null) {
                        swiperefreshlayout.stopLoading();
                        // Load more is switched off once the reply says there is no more, or once
                        // its page equals the page count.
                        if (!news.haveMore.equals(isMore) || TextUtils.equals(news.currentpage, news.pagecount)) {
                            swiperefreshlayout.setLoading(false);
                        }
                        // The whole page is appended at the end when any of its rows is missing
                        // from newsList, as judged by NewsEntity.equals.
                        if (!newsList.containsAll(news.newsList)) {
                            newsList.addAll(news.newsList);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    private void topNews(final ArrayList<NewsEntity> homeFocusList) {
        RelativeLayout rlAdv;
        // The header is built only once. While a header exists this method changes nothing, and
        // the gallery keeps the list it was given on the first call.
        if (listview.getHeaderViewsCount() < 1) {
            rlAdv = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.sliding_ad, null);
            ad_point = (ImageView) rlAdv.findViewById(R.id.ad_point);
            gallery = (MyGallery) rlAdv.findViewById(R.id.banner_gallery);
            ad_point.setImageBitmap(Util.drawPoint(homeFocusList.size(), 0, getActivity(), R.drawable.dot_normal, R.drawable.dot_selected, 15));
            gallery.setAdapter(new GalleryImageAdapter(getActivity(), homeFocusList));
            gallery.setFocusable(true);
            listview.addHeaderView(rlAdv, null, false);
            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is taken modulo the list size, so with 4 focus items a tap at
                    // position 9 opens item 1.
                    NewsEntity newsEntity = homeFocusList.get(position % homeFocusList.size());
                    Intent intent = new Intent(getActivity(), DetailAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("news", newsEntity);
                    bundle.putString("title", getActivity().getResources().getString(R.string.tab_news));
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }

            });
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int selIndex, long arg3) {
                    // The dot image is rebuilt from the list size and the selected index, reduced
                    // modulo that size in the same way.
                    ad_point.setImageBitmap(Util.drawPoint(homeFocusList.size(), selIndex % homeFocusList.size(), getActivity(), R.drawable.dot_normal, R.drawable.dot_selected, 15));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });
        }
    }

    //友盟统计
    @Override
    public void onPause() {
        super.onPause();
        // Umeng page timing ends here and starts in onResume under the same page name, so the two
        // strings must stay equal.
        MobclickAgent.onPageEnd("NewsFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsFragment");
    }

}
