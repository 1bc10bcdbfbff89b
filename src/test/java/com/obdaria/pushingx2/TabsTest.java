package com.obdaria.pushingx2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.obdaria.pushingx2.bean.NewsEntity;
import com.obdaria.pushingx2.view.SuperSwipeRefreshLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	private MainAty main;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void startMain() {
		main = Robolectric.buildActivity(MainAty.class).setup().get();
		shadowOf(main).getNextStartedActivity(); // the splash
	}

	/** Checks the tab's radio button, waits for its first page and returns the tab's list. */
	private ListView openTab(int radioId, String tag, int rows) throws Exception {
		((RadioButton) main.findViewById(radioId)).performClick();
		Fragment fragment = main.getFragmentManager().findFragmentByTag(tag);
		ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
		StubServer.waitFor(() -> list.getAdapter() != null && newsCount(list) == rows);
		assertEquals(tag, ((TextView) main.findViewById(R.id.txt_title)).getText().toString());
		return list;
	}

	private static int newsCount(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps the footer, as a user asks for more, and waits for the list to hold rows. */
	private static TextView loadMore(ListView list, int rows) throws Exception {
		TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.footer_textview);
		footer.performClick();
		StubServer.waitFor(() -> newsCount(list) == rows);
		return footer;
	}

	private Intent tap(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	private static void assertOpensDetail(Intent intent, String newsId, String title) {
		assertEquals(DetailAty.class.getName(), intent.getComponent().getClassName());
		assertEquals(newsId, ((NewsEntity) intent.getSerializableExtra("news")).newsId);
		assertEquals(title, intent.getStringExtra("title"));
	}

	private static int titleColor(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txt_title))
				.getCurrentTextColor();
	}

	@Test
	public void newsTabShowsBannerRowsAndPages() throws Exception {
		ListView list = openTab(R.id.radio_news, "新闻", 20);
		Gallery gallery = (Gallery) list.findViewById(R.id.banner_gallery);
		SpinnerAdapter banner = gallery.getAdapter();
		assertEquals("1002", ((NewsEntity) banner.getItem(1)).newsId);
		assertEquals("1001", ((NewsEntity) banner.getItem(3)).newsId); // the banner loops
		ImageView dots = (ImageView) list.findViewById(R.id.ad_point);
		assertNotNull(((BitmapDrawable) dots.getDrawable()).getBitmap());

		TextView footer = loadMore(list, 25);
		assertEquals("1025", ((NewsEntity) list.getAdapter().getItem(25)).newsId);
		assertEquals("没有更多数据了", footer.getText().toString());

		// pull-to-refresh asks page 0 again; rows already held are not added twice
		Field listener = list.getParent().getClass().getSuperclass().getDeclaredField("mListener");
		listener.setAccessible(true);
		SuperSwipeRefreshLayout swipe = (SuperSwipeRefreshLayout) list.getParent();
		swipe.setRefreshing(true);
		((SuperSwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		StubServer.waitFor(() -> !swipe.isRefreshing());
		assertEquals(25, newsCount(list));
		assertEquals("1001", ((NewsEntity) list.getAdapter().getItem(1)).newsId);

		int unread = titleColor(list, 2);
		assertOpensDetail(tap(list, 2), "1002", "新闻"); // position 0 is the banner
		assertEquals(main.getResources().getColor(R.color.textcolor), titleColor(list, 2));
		assertTrue(unread != titleColor(list, 2));
		assertOpensDetail(tap(gallery, 5), "1003", "新闻");
	}

	@Test
	public void discussTabOpensTheTappedRow() throws Exception {
		ListView list = openTab(R.id.radio_discuss, "讨论", 4);
		assertOpensDetail(tap(list, 3), "2004", "讨论");
		assertEquals(main.getResources().getColor(R.color.textcolor), titleColor(list, 3));
	}

	@Test
	public void notifyTabOpensTheTappedRow() throws Exception {
		ListView list = openTab(R.id.radio_notify, "通知", 3);
		assertOpensDetail(tap(list, 2), "3003", "通知");
	}

	@Test
	public void proposalTabShowsItsSecondPage() throws Exception {
		ListView list = openTab(R.id.radio_proposal, "提案", 20);
		loadMore(list, 21);
		assertOpensDetail(tap(list, 20), "5021", "提案");
	}

	@Test
	public void videoTabPlaysTheTappedRow() throws Exception {
		ListView list = openTab(R.id.radio_vedio, "视频", 20);
		loadMore(list, 21);
		Intent intent = tap(list, 20);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(StubServer.address + "/videos/4021.mp4", intent.getDataString());
		assertEquals("video/*", intent.getType());
	}

	@Test
	public void tabsSwapTheFragmentAndTheTitle() throws Exception {
		Fragment news = main.getFragmentManager().findFragmentByTag("新闻");
		openTab(R.id.radio_notify, "通知", 3);
		assertTrue(news.isHidden());
		openTab(R.id.radio_news, "新闻", 20);
		assertSame(news, main.getFragmentManager().findFragmentByTag("新闻"));
		assertTrue(news.isVisible());
		assertTrue(main.getFragmentManager().findFragmentByTag("通知").isHidden());
	}
}
