/*
 * Runs MainAty and DetailAty under Robolectric against the stub server, from tapping a news row
 * through the rendered page to toggling the favourite and going back. It checks that a progress
 * dialog covers the detail request and that fillBlock filled the title, source and time divs. It
 * also checks that picture markers became sized image tags and that the store label follows the
 * database.
 */
package com.obdaria.pushingx2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx2.bean.NewsEntity;
import com.obdaria.pushingx2.db.DBManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	/**
	 * One stub server serves every test in the class.
	 */
	@BeforeClass public static void up() throws Exception { StubServer.start(); }
	@AfterClass public static void down() { StubServer.stop(); }

	@Test
	public void newsRowOpensThePageAndTogglesTheStore() throws Exception {
		DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		ListView list = main.findViewById(R.id.listview);
		StubServer.waitFor(() -> list.getAdapter() != null);
		// MainAty starts the splash first, so that intent is taken off the queue before the detail
		// intent is read.
		shadowOf(main).getNextStartedActivity(); // the splash
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		DetailAty detail = Robolectric.buildActivity(DetailAty.class, intent).setup().get();
		assertEquals("新闻", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
		// While the detail request is outstanding, the latest dialog is its progress dialog, which
		// must close once the page loads.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		WebView web = detail.findViewById(R.id.webview);
		StubServer.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertFalse(progress.isShowing());
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The pattern checks that title, source and time each sit directly inside their own div.
		assertTrue(html, html.matches("(?s)<div id='title'[^>]*>市政协召开全体会议</div>.*<div id='source'[^>]*>市政协办公厅</div>"
				+ "&nbsp;<div id='ptime'[^>]*>2026-12-28 11:07</div></div><p>.*"));
		DisplayMetrics dm = detail.getResources().getDisplayMetrics();
		// The expected picture width is 90% of the screen width in dp, and the height keeps a
		// 640:480 ratio. For example, on a screen 360 dp wide, w = 324 and the height is 324 * 480
		// / 640 = 243.
		int w = (int) (dm.widthPixels * 0.9f / dm.density);
		String pic = "' style='position: absolute; top: 0px; left: -0px; clip:rect(auto %1$dpx %2$dpx auto); width: %1$dpx; height: %2$dpx; ' />";
		pic = String.format(pic, w, w * 480 / 640);
		assertTrue(html, html.contains("imgContent_0' src='" + StubServer.address + "/pics/blue.png" + pic));
		assertTrue(html, html.contains("imgContent_1' src='" + StubServer.address + "/pics/green.png" + pic));
		// No unexpanded picture marker may remain in the page.
		assertFalse(html.contains("<!--IMG#"));

		TextView store = detail.findViewById(R.id.txt_store);
		NewsEntity news = (NewsEntity) intent.getSerializableExtra("news");
		assertEquals("收藏", store.getText().toString());
		// Each click flips both the label and the stored favourite, checked through the same
		// DBManager instance.
		store.performClick();
		assertEquals("取消收藏", store.getText().toString());
		assertTrue(db.queryFavoutireEntity(news));
		store.performClick();
		assertEquals("收藏", store.getText().toString());
		assertFalse(db.queryFavoutireEntity(news));
		detail.findViewById(R.id.linear_back).performClick();
		assertTrue(detail.isFinishing());
	}
}
