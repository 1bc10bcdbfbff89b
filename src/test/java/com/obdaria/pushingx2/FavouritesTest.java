/*
 * Exercises the favourites screen. Favourites are written straight into DBManager, InformationAty
 * is opened from MainAty's drawer, and scrolling is driven through Robolectric's main looper. One
 * test checks paging by twenty and that extra scrolls at the end add nothing. The other removes a
 * favourite in DetailAty and checks that the list is empty on return.
 */
package com.obdaria.pushingx2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx2.bean.NewsEntity;
import com.obdaria.pushingx2.db.DBManager;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	@BeforeClass public static void up() throws Exception { StubServer.start(); }
	@AfterClass public static void down() { StubServer.stop(); }

	/** Stores favourites 1001..1000+count, then opens 我的收藏 from MainAty's drawer. */
	private static ActivityController<InformationAty> open(int count) {
		DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= count; i++) {
			NewsEntity n = new NewsEntity();
			n.newsId = String.valueOf(1000 + i);
			n.title = "t" + i;
			db.insertFavoutireEntity(n);
		}
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		// The splash intent comes first and is discarded, so the next intent is the drawer's.
		shadowOf(main).getNextStartedActivity(); // the splash
		((ListView) main.findViewById(R.id.mDrawerList)).performItemClick(null, 2, 2);
		// The controller is returned instead of the activity, so a test can drive its lifecycle.
		return Robolectric.buildActivity(InformationAty.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	private static int scrollToEnd(ListView list) {
		// Scrolling to the last loaded row and running the looper for five seconds lets the scroll
		// settle into idle, which is when InformationAty loads the next page.
		list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return list.getAdapter().getCount();
	}

	@Test
	public void drawerOpensFavouritesPagedByTwenty() throws Exception {
		InformationAty info = open(45).get();
		assertEquals("我的收藏", ((TextView) info.findViewById(R.id.txt_title)).getText().toString());
		ListView list = info.findViewById(R.id.listView);
		assertEquals(20, list.getAdapter().getCount());
		// Row 10 is not the last loaded row, so no page is fetched.
		list.smoothScrollToPosition(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(20, list.getAdapter().getCount());
		// 45 favourites load as 20, then 40, then 45, and a further scroll at the end leaves 45.
		assertEquals(40, scrollToEnd(list));
		assertEquals(45, scrollToEnd(list));
		assertEquals(45, scrollToEnd(list));
		// The last row is the last one stored, so pages follow insertion order.
		assertEquals("1045", ((NewsEntity) list.getAdapter().getItem(44)).newsId);
		info.findViewById(R.id.linear_back).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void favouriteRemovedInTheDetailPageIsGoneOnReturn() throws Exception {
		ActivityController<InformationAty> controller = open(1);
		InformationAty info = controller.get();
		ListView list = info.findViewById(R.id.listView);
		assertEquals(View.GONE, info.findViewById(R.id.txt_null).getVisibility());
		TextView row = (TextView) list.getChildAt(0).findViewById(R.id.txt_title);
		assertEquals("t1", row.getText().toString());
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(info).getNextStartedActivity();
		assertEquals(DetailAty.class.getName(), intent.getComponent().getClassName());
		assertEquals("1001", ((NewsEntity) intent.getSerializableExtra("news")).newsId);
		// The list screen is paused and stopped as when DetailAty covers it, so the restart and
		// resume below run onResume again.
		controller.pause().stop();
		DetailAty detail = Robolectric.buildActivity(DetailAty.class, intent).setup().get();
		TextView store = detail.findViewById(R.id.txt_store);
		assertEquals("取消收藏", store.getText().toString());
		store.performClick();
		detail.findViewById(R.id.linear_back).performClick();
		controller.restart().start().resume();
		// onResume re-read the favourites, which no longer contain 1001.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, info.findViewById(R.id.txt_null).getVisibility());
	}
}
