/*
 * Shows one news item in full. The entity arrives in the launching intent, a detail request is
 * sent, and the handler turns the reply into HTML that the web view loads. Title, source and time
 * are written into their divs by fillBlock after the picture tags have been expanded. The store
 * control adds the item to or removes it from favourites through DBManager, and its label is set
 * from what the database reports.
 */
package com.obdaria.pushingx2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdaria.pushingx2.bean.NewsDetailBen;
import com.obdaria.pushingx2.bean.NewsEntity;
import com.obdaria.pushingx2.bean.RequestBaseBean;
import com.obdaria.pushingx2.bean.RequestBean;
import com.obdaria.pushingx2.db.DBManager;
import com.obdaria.pushingx2.http.RequestDataUtils;
import com.obdaria.pushingx2.util.HtmlUtil;
import com.obdaria.pushingx2.util.JsonTools;

import java.util.HashMap;
import java.util.regex.Matcher;

/** * 新闻详情：请求详情、显示正文与图片、收藏 * */
public class DetailAty extends BaseAty {
	private TextView txt_title;
	private TextView txt_store;
	private View linear_back;
	private WebView webview;
	private NewsEntity news;
	private DBManager dbManager;

	/** * 处理详情请求返回的数据 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a reply tagged with the detail request id and an arg1 of 1 is rendered. Any
			// other message leaves the page blank.
			if (msg.what == R.string.newsdetail && msg.arg1 == 1) {
				NewsDetailBen detail = (NewsDetailBen) msg.obj;
				if (detail != null && detail.contentjson != null) {
					String html = HtmlUtil.formatPicTagToHtml(detail.contentjson, detail.imgList, DetailAty.this);
					html = fillBlock(html, "title", detail.title);
					html = fillBlock(html, "source", detail.source);
					html = fillBlock(html, "ptime", detail.newsTime);
					webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				}
			}
		}
	};

	/** * 把 text 放进页面中 id 为 id 的块 */
	private static String fillBlock(String html, String id, String text) {
		// Inserts the text right after the opening tag of the first div with that id, keeping the
		// tag's attributes. For example, <div id='title' class='t'></div> with text A becomes <div
		// id='title' class='t'>A</div>. quoteReplacement keeps $ and backslashes in the text
		// literal, a null text becomes empty, and html without such a div comes back unchanged.
		return html.replaceFirst("(<div id='" + id + "'[^>]*>)", "$1" + Matcher.quoteReplacement(text == null ? "" : text));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		initView();
		processBiz();
		setListener();
	}

	@Override
	protected void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_store = (TextView) findViewById(R.id.txt_store);
		linear_back = findViewById(R.id.linear_back);
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void processBiz() {
		// news must be present, because its newsId is read below and DBManager looks it up for the
		// store label.
		news = (NewsEntity) getIntent().getSerializableExtra("news");
		txt_title.setText(getIntent().getStringExtra("title"));
		dbManager = DBManager.getInstance(this);
		txt_store.setText(dbManager.queryFavoutireEntity(news) ? R.string.cancel_store : R.string.store);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("zhengxie", JsonTools.generateDetailRequest(new RequestBean(this,
				getString(R.string.newsdetail), news.newsId)));
		RequestBaseBean requestBean = new RequestBaseBean(this, R.string.newsdetail, datas, handler, true);
		RequestDataUtils.getInatance().requestData(requestBean);
	}

	@Override
	protected void setListener() {
		linear_back.setOnClickListener(this);
		txt_store.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.txt_store:
			// The database is asked again on each click instead of caching a flag, so the label
			// matches the stored state even if the favourite changed elsewhere.
			if (dbManager.queryFavoutireEntity(news)) {
				dbManager.deleteFavourite(news.newsId);
				txt_store.setText(R.string.store);
			} else {
				dbManager.insertFavoutireEntity(news);
				txt_store.setText(R.string.cancel_store);
			}
			break;
		default:
			break;
		}
	}
}
