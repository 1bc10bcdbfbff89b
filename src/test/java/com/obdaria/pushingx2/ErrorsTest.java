/*
 * Checks what the app does when requests fail. Pointing zhengxie.url at a closed port makes
 * MainAty's two startup requests show retry dialogs, and the tests press retry or cancel on them.
 * Further tests check that cancelling a request made without a handler leaves the activity
 * running. They also check that a request the stub refuses shows the server's message once the
 * progress dialog closes.
 */
package com.obdaria.pushingx2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.obdaria.pushingx2.bean.NewsEntity;
import com.obdaria.pushingx2.bean.RequestBaseBean;
import com.obdaria.pushingx2.http.RequestDataUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorsTest {
	private static String stub;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
		// The address in force once the stub is up, saved so each test can be pointed back at it.
		stub = System.getProperty("zhengxie.url");
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@After
	public void restoreServer() {
		// Each test may point requests elsewhere, so the stub address is restored before the next
		// test.
		System.setProperty("zhengxie.url", stub);
	}

	private final List<AlertDialog> retries = new ArrayList<>();

	/** Starts MainAty against a closed loopback port and waits for the retry dialogs of its two requests. */
	private MainAty startUnreachable() throws Exception {
		System.setProperty("zhengxie.url", StubServer.unreachable());
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		StubServer.waitFor(() -> {
			// Cleared on every poll so the list holds only the dialogs shown now, not earlier
			// snapshots.
			retries.clear();
			retries.addAll(StubServer.retryDialogs());
			return retries.size() == 2; // checkUpdate and the News list
		});
		return main;
	}

	@Test
	public void retrySendsTheRequestsAgain() throws Exception {
		MainAty main = startUnreachable();
		ListView list = (ListView) main.findViewById(R.id.listview);
		assertNull(list.getAdapter());
		// The address goes back to the stub before retry is pressed, so the re-sent requests reach
		// it.
		System.setProperty("zhengxie.url", stub);
		for (AlertDialog d : retries) {
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// Retrying fills the list; 22 is the row count the test expects from the stub's reply.
		StubServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 22);
		StubServer.waitFor(() -> "软件升级".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
	}

	@Test
	public void cancelLeavesTheTabShowingItsEmptyText() throws Exception {
		MainAty main = startUnreachable();
		for (AlertDialog d : retries) {
			d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		}
		StubServer.waitFor(() -> main.findViewById(R.id.txt_empty).getVisibility() == View.VISIBLE);
		assertNull(((ListView) main.findViewById(R.id.listview)).getAdapter());
	}

	@Test
	public void cancelOfARequestWithoutAHandlerIsQuiet() throws Exception {
		MainAty main = startUnreachable();
		// A third request, this one with a null handler, fails the same way and brings up its own
		// retry dialog.
		RequestDataUtils.getInatance().requestData(new RequestBaseBean(main, R.string.news, new HashMap<String, String>(), null));
		StubServer.waitFor(() -> !retries.contains(ShadowAlertDialog.getLatestAlertDialog()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs any work the cancel posted to the main looper before checking that the activity is
		// still open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
	}

	@Test
	public void aRefusedRequestShowsTheServersDescription() throws Exception {
		NewsEntity unknown = new NewsEntity();
		// The stub refuses this id, so DetailAty gets an error reply instead of a page.
		unknown.newsId = "9999";
		Intent intent = new Intent().putExtra("news", unknown).putExtra("title", "新闻");
		Robolectric.buildActivity(DetailAty.class, intent).setup();
		StubServer.waitFor(() -> "新闻不存在".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing()); // the request's progress closes
		}
	}
}
