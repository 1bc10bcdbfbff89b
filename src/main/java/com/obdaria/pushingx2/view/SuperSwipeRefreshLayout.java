/*
 * Adds a tap-or-scroll "load more" footer to a ListView hosted inside a SwipeRefreshLayout. The
 * constructor inflates the footer, and setView must then attach the list, register this layout as
 * its scroll listener and add the hidden footer. Scroll callbacks record when the end of the list
 * is visible. When scrolling goes idle with loading enabled, or when the footer text is tapped,
 * the footer shows progress and onLoadMore is called. setLoading and stopLoading switch the footer
 * between its normal, loading and no-more texts.
 */
package com.obdaria.pushingx2.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdaria.pushingx2.R;

/**
 * 自定义下拉刷新
 */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout implements
		AbsListView.OnScrollListener {

	private ListView mListView;
	private OnLoadListener mOnLoadListener;
	private View mFooterView;
	private ProgressBar footer_progressbar;
	private TextView footer_textview;

	/**
	 * Set by onScroll when the final item is visible and cleared only after a scroll-triggered
	 * load.
	 */
	private boolean isLastRow;
	/**
	 * Gates scroll-triggered loads and is changed only through setLoading.
	 */
	private boolean isLoading;

	public SuperSwipeRefreshLayout(Context context) {
		// Delegate so the footer view is inflated here as well
		this(context, null);
	}

	public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = LayoutInflater.from(context).inflate(
				R.layout.view_footer, null, false);
		footer_progressbar = (ProgressBar) mFooterView
				.findViewById(R.id.footer_progressbar);
		footer_textview = (TextView) mFooterView
				.findViewById(R.id.footer_textview);
	}

	public void setView(Context context, ListView mListView) {
		this.mListView = mListView;
		this.mListView.setOnScrollListener(this);
		this.mListView.setFooterDividersEnabled(false);
		initWithContext(context);
	}

	private void initWithContext(Context context) {

		// The list's footer count is checked so that calling setView again does not add the footer
		// a second time.
		if (mListView != null && mListView.getFooterViewsCount() < 1)
			mListView.addFooterView(mFooterView, null, false);
		mFooterView.setVisibility(View.GONE);

		footer_textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	private void loadData() {

		if (mOnLoadListener != null) {
			// 加载更多操作
			footerUpdateing();
			mOnLoadListener.onLoadMore();
		}

	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
		if (isLoading) {
			// This dereferences mListView, so setView must be called before setLoading.
			if (mListView.getFooterViewsCount() < 1)
				mListView.addFooterView(mFooterView, null, false);
			mFooterView.setVisibility(View.VISIBLE);
			footernormal();
		} else {
			// footerNoMore also removes the tap handler, and only setView attaches it again.
			if (mListView.getFooterViewsCount() > 0)
				footerNoMore();
		}

		this.postInvalidate();
	}

	/**
	 * Returns the footer to its normal hint after a load without changing isLoading.
	 */
	public void stopLoading() {
		footernormal();
	}

	private void footerUpdateing() {
		footer_progressbar.setVisibility(View.VISIBLE);
		footer_textview.setText("加载中...");
		this.postInvalidate();
	}

	private void footernormal() {
		footer_progressbar.setVisibility(View.GONE);
		footer_textview.setText(R.string.xlistview_footer_hint_normal);
		this.postInvalidate();
	}

	private void footerNoMore() {
		footer_progressbar.setVisibility(View.GONE);
		footer_textview.setText("没有更多数据了");
		this.postInvalidate();
		footer_textview.setOnClickListener(null);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when setLoading(true) was called, the end of the list was reached and
		// scrolling has gone idle. Clearing isLastRow makes each arrival at the end
		// trigger a single load.
		if (isLoading && isLastRow && scrollState == SCROLL_STATE_IDLE) {
			loadData();
			isLastRow = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 7, visibleItemCount 3 and totalItemCount 10 give 10 == 10,
		// so the end is reached. The totalItemCount > 0 check keeps an empty list (0 + 0 == 0)
		// from counting.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		this.mOnLoadListener = loadListener;
	}

	public interface OnLoadListener {
		void onLoadMore();
	}
}
