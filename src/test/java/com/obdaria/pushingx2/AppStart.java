package com.obdaria.pushingx2;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdaria.pushingx2.bean.NewsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this machine (README): stubs/server.py on a free port, MainAty launched under
 * Robolectric against it, and what the screen shows once the News tab's first reply is in.
 * Kept out of the default test run by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start();
		try {
			MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
			ListView list = (ListView) main.findViewById(R.id.listview);
			StubServer.waitFor(() -> list.getAdapter() != null);
			RadioGroup tabs = (RadioGroup) main.findViewById(R.id.redio_group);
			System.out.println("title: " + ((TextView) main.findViewById(R.id.txt_title)).getText());
			System.out.println("tab:   " + ((RadioButton) main.findViewById(tabs.getCheckedRadioButtonId())).getText());
			ListAdapter rows = list.getAdapter();
			for (int i = 0; i < rows.getCount(); i++) {
				if (rows.getItem(i) instanceof NewsEntity) {
					NewsEntity news = (NewsEntity) rows.getItem(i);
					System.out.println("  " + news.title + "  " + news.source + "  " + news.newsTime);
				}
			}
		} finally {
			StubServer.stop();
		}
	}
}
