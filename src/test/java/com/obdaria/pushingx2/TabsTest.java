/*
 * Drives each tab of MainAty against a stub server that serves a temporary copy of the stub data,
 * so a test can rewrite news.json while the server runs. openTab clicks a tab's radio button,
 * finds its fragment by tag and waits for the first page. loadMore and tapFooter request the next
 * page, and refresh calls the swipe layout's listener directly. cancelRetry dismisses the dialog
 * that a failed request shows. Tests that change the served file or the zhengxie.url property
 * restore them in finally blocks, since the server and the property are shared by every test in
 * the class.
 */
package com.obdaria.pushingx2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	private MainAty main;

	private static Path stubs;

	/** Serves a copy of the stub data, which a test may change. */
	@BeforeClass
	public static void startServer() throws Exception {
		// The pics directory is created before copying because Files.copy does not create parent
		// directories.
		stubs = Files.createTempDirectory("stubs");
		Files.createDirectory(stubs.resolve("pics"));
		for (String name : new String[] { "server.py", "news.json", "pics/blue.png", "pics/green.png" }) {
			Files.copy(Paths.get("stubs", name), stubs.resolve(name));
		}
		StubServer.start(stubs.toFile());
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void startMain() {
		main = Robolectric.buildActivity(MainAty.class).setup().get();
		// The splash intent is drained, so tap sees only the intents the tab starts.
		shadowOf(main).getNextStartedActivity(); // the splash
	}

	/** Checks the tab's radio button, waits for its first page and returns the tab's list. */
	private ListView openTab(int radioId, String tag, int rows) throws Exception {
		((RadioButton) main.findViewById(radioId)).performClick();
		Fragment fragment = main.getFragmentManager().findFragmentByTag(tag);
		ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
		// waitFor keeps running the main looper until the page arrives. rows counts news rows
		// only, without the header and footer.
		StubServer.waitFor(() -> list.getAdapter() != null && newsCount(list) == rows);
		assertEquals(tag, ((TextView) main.findViewById(R.id.txt_title)).getText().toString());
		return list;
	}

	private static int newsCount(ListView list) {
		// For example, 22 entries minus one banner header minus one footer gives 20 news rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps the footer, as a user asks for more. */
	private static TextView tapFooter(ListView list) {
		// The footer is the adapter's last position. The view comes from getView, so the click
		// runs the footer's own listener.
		TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.footer_textview);
		footer.performClick();
		return footer;
	}

	/** Taps the footer and waits for the list to hold rows. */
	private static TextView loadMore(ListView list, int rows) throws Exception {
		TextView footer = tapFooter(list);
		StubServer.waitFor(() -> newsCount(list) == rows);
		return footer;
	}

	/** Pulls to refresh: page 0 is asked again. */
	private static SuperSwipeRefreshLayout refresh(ListView list) throws Exception {
		// mListener is declared on the layout's superclass, so reflection has to look it up there.
		Field listener = list.getParent().getClass().getSuperclass().getDeclaredField("mListener");
		listener.setAccessible(true);
		SuperSwipeRefreshLayout swipe = (SuperSwipeRefreshLayout) list.getParent();
		// Setting refreshing first puts the layout in the state a pull would leave, so a test can
		// wait for isRefreshing to turn false when the request ends.
		swipe.setRefreshing(true);
		((SuperSwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		return swipe;
	}

	/** Waits for the retry dialog of a failed request and presses 取消. */
	private static void cancelRetry() throws Exception {
		StubServer.waitFor(() -> !StubServer.retryDialogs().isEmpty());
		// Presses the negative button of the first showing retry dialog. The looper is then idled
		// so that the work posted by the cancel runs before the asserts.
		StubServer.retryDialogs().get(0).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts a copy of the row firstId, as newsId newId, on top of its category in the served data. */
	private static void addOnTop(String firstId, String newId) throws Exception {
		Path data = stubs.resolve("news.json");
		String json = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
		// A row is taken from its opening brace through the end of its line, newline included. The
		// copy, with every occurrence of firstId on that line replaced, goes before the original.
		// For example, addOnTop("1001", "1000") leaves a 1000 line directly above the 1001 line.
		// This relies on each row sitting on one line.
		int start = json.indexOf("{\"newsId\":\"" + firstId + "\"");
		String row = json.substring(start, json.indexOf('\n', start) + 1);
		json = json.replace(row, row.replace(firstId, newId) + row);
		Files.write(data, json.getBytes(StandardCharsets.UTF_8));
	}

	private Intent tap(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	private static void assertOpensDetail(Intent intent, String newsId, String title) {
		assertEquals(DetailAty.class.getName(), intent.getComponent().getClassName());
		// A detail intent carries the tapped NewsEntity as a serializable "news" extra and the
		// tab's tag as "title".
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
		// Items 1 and 3 differ yet item 3 equals the first news row, which shows the banner
		// repeating its entries.
		assertEquals("1002", ((NewsEntity) banner.getItem(1)).newsId);
		assertEquals("1001", ((NewsEntity) banner.getItem(3)).newsId); // the banner loops
		ImageView dots = (ImageView) list.findViewById(R.id.ad_point);
		assertNotNull(((BitmapDrawable) dots.getDrawable()).getBitmap());

		// The second page adds five rows, 20 + 5 = 25. Position 25 is the last news row because
		// the banner takes position 0, and the footer then reports that nothing more is left.
		TextView footer = loadMore(list, 25);
		assertEquals("1025", ((NewsEntity) list.getAdapter().getItem(25)).newsId);
		assertEquals("没有更多数据了", footer.getText().toString());

		// rows already held are not added twice
		SuperSwipeRefreshLayout swipe = refresh(list);
		StubServer.waitFor(() -> !swipe.isRefreshing());
		assertEquals(25, newsCount(list));
		assertEquals("1001", ((NewsEntity) list.getAdapter().getItem(1)).newsId);

		// The color is read before the tap, so the assertions below show that opening a row turns
		// its title from the unread color to textcolor.
		int unread = titleColor(list, 2);
		assertOpensDetail(tap(list, 2), "1002", "新闻"); // position 0 is the banner
		assertEquals(main.getResources().getColor(R.color.textcolor), titleColor(list, 2));
		assertTrue(unread != titleColor(list, 2));
		// Gallery position 5 opens 1003, following the same looping order as the banner assertions
		// above.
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
		// A video row opens an ACTION_VIEW intent for the server's file named after the row's id,
		// with a video MIME type, rather than DetailAty.
		assertEquals(StubServer.address + "/videos/4021.mp4", intent.getDataString());
		assertEquals("video/*", intent.getType());
	}

	@Test
	public void refreshShowsNewRowsOnTopInEveryTab() throws Exception {
		byte[] served = Files.readAllBytes(stubs.resolve("news.json"));
		// Each entry is radio id, tag, first-page row count, the current top id, and the new id
		// put above it.
		Object[][] tabs = { { R.id.radio_news, "新闻", 20, "1001", "1000" }, { R.id.radio_discuss, "讨论", 4, "2001", "2000" },
				{ R.id.radio_notify, "通知", 3, "3001", "3000" }, { R.id.radio_vedio, "视频", 20, "4001", "4000" },
				{ R.id.radio_proposal, "提案", 20, "5001", "5000" } };
		try {
			for (Object[] tab : tabs) {
				String tag = (String) tab[1];
				ListView list = openTab((Integer) tab[0], tag, (Integer) tab[2]);
				addOnTop((String) tab[3], (String) tab[4]);
				SuperSwipeRefreshLayout swipe = refresh(list);
				StubServer.waitFor(() -> !swipe.isRefreshing());
				// Refreshing page 0 after addOnTop must add exactly one row. The row count is
				// checked before the top row's id.
				assertEquals(tag, (Integer) tab[2] + 1, newsCount(list));
				assertEquals(tag, list.getAdapter().getCount(), list.getCount()); // the list was told
				assertEquals(tab[4], ((NewsEntity) list.getItemAtPosition(list.getHeaderViewsCount())).newsId);
			}
		} finally {
			// The original bytes are written back even on failure, so later tests see the
			// unchanged data.
			Files.write(stubs.resolve("news.json"), served);
		}
	}

	@Test
	public void failedLoadMoreAndRefreshAreCancelledQuietly() throws Exception {
		String stub = System.getProperty("zhengxie.url");
		try {
			String[] tags = { "新闻", "视频", "提案" };
			int[] radios = { R.id.radio_news, R.id.radio_vedio, R.id.radio_proposal };
			for (int i = 0; i < tags.length; i++) {
				ListView list = openTab(radios[i], tags[i], 20);
				// The property is switched only after the first page has loaded, so only the
				// footer request fails. Cancelling it must restore the load-more text and keep the
				// 20 rows.
				System.setProperty("zhengxie.url", StubServer.unreachable());
				TextView footer = tapFooter(list);
				cancelRetry();
				assertEquals(tags[i], "点击加载更多", footer.getText().toString());
				assertEquals(tags[i], 20, newsCount(list));
				// The stub address is restored before the next tab loads its first page.
				System.setProperty("zhengxie.url", stub);
			}
			((RadioButton) main.findViewById(R.id.radio_news)).performClick();
			ListView news = (ListView) main.getFragmentManager().findFragmentByTag("新闻").getView().findViewById(R.id.listview);
			// A failed refresh on the news tab is checked the same way. Cancelling its retry
			// dialog must end the refreshing state.
			System.setProperty("zhengxie.url", StubServer.unreachable());
			SuperSwipeRefreshLayout swipe = refresh(news);
			cancelRetry();
			assertFalse(swipe.isRefreshing());
		} finally {
			System.setProperty("zhengxie.url", stub);
		}
	}

	@Test
	public void tabsSwapTheFragmentAndTheTitle() throws Exception {
		// The fragment is captured before switching, so assertSame proves that returning to the
		// tab shows the same instance again instead of a new one.
		Fragment news = main.getFragmentManager().findFragmentByTag("新闻");
		openTab(R.id.radio_notify, "通知", 3);
		assertTrue(news.isHidden());
		openTab(R.id.radio_news, "新闻", 20);
		assertSame(news, main.getFragmentManager().findFragmentByTag("新闻"));
		assertTrue(news.isVisible());
		assertTrue(main.getFragmentManager().findFragmentByTag("通知").isHidden());
	}
}
