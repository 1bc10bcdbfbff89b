/*
 * Checks that MainAty opens on its news tab and fills it with the first page from the stub server,
 * waiting on the main looper until the list shows more than twenty entries.
 */
package com.obdaria.pushingx2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdaria.pushingx2.bean.NewsEntity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void mainShowsTheNewsTabFromTheServer() throws Exception {
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.listview);
		// Loading is asynchronous. The count includes a header and a footer, so more than 20 means
		// the page has arrived, and 22 is banner plus 20 rows plus footer.
		StubServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
		assertEquals("新闻", ((TextView) main.findViewById(R.id.txt_title)).getText().toString());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_news)).isChecked());
		// banner header, 20 rows of the first page, footer
		assertEquals("1001", ((NewsEntity) list.getAdapter().getItem(1)).newsId);
		assertEquals(22, list.getAdapter().getCount());
	}
}
