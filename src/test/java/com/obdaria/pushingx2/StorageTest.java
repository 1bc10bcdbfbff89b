/*
 * Exercises DBManager's news, list cache, favourite and image tables, and the content Provider
 * reached through the application's ContentResolver. The news helper builds rows whose title is
 * derived from the id, and ids renders a list's newsIds as a string such as "[n2, n3]" for compact
 * assertions. The null results at the start of some tests show that each test expects empty
 * tables.
 */
package com.obdaria.pushingx2;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.obdaria.pushingx2.bean.News;
import com.obdaria.pushingx2.bean.NewsEntity;
import com.obdaria.pushingx2.db.DBManager;
import com.obdaria.pushingx2.db.Provider;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	/**
	 * DBManager is obtained as a singleton on the Robolectric application context.
	 */
	private final DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());

	private static NewsEntity news(String id) {
		NewsEntity n = new NewsEntity();
		n.newsId = id;
		n.title = "title " + id;
		return n;
	}

	private static String ids(ArrayList<NewsEntity> list) {
		ArrayList<String> ids = new ArrayList<String>();
		for (NewsEntity n : list) {
			ids.add(n.newsId);
		}
		return ids.toString();
	}

	@Test
	public void newsRowsAreInsertedQueriedAndDeleted() {
		db.insertNewsEntity(news("n1"));
		ArrayList<NewsEntity> two = new ArrayList<NewsEntity>();
		two.add(news("n2"));
		two.add(news("n3"));
		db.insertNewsEntity(two);
		assertEquals("title n2", db.queryNewsEntity("n2").title);
		// Deletion is by newsId and removes only that row, so n2 and n3 remain in insert order.
		db.deleteItem("n1");
		assertNull(db.queryNewsEntity("n1"));
		assertEquals("[n2, n3]", ids(db.queryNewsEntity()));
	}

	@Test
	public void updateRewritesTheRowOfAServerNewsId() {
		NewsEntity n = news("1002");
		db.insertNewsEntity(n);
		n.title = "changed";
		db.updateNewsEntity(n);
		assertEquals("changed", db.queryNewsEntity("1002").title);
	}

	@Test
	public void listCacheKeepsEachCategorysRowsAndHeads() {
		News news = new News();
		news.newsList.add(news("n1"));
		news.newsList.add(news("n2"));
		news.headNewsList.add(news("n1"));
		// The second argument is the category key. Each category keeps its own rows and head rows,
		// and category 2, saved without heads, returns null for headNewsList rather than an empty
		// list.
		db.insertNewsEntity(news, "1");
		News other = new News();
		other.newsList.add(news("d1"));
		db.insertNewsEntity(other, "2");
		News cached = db.getListResponseEntity("1");
		assertEquals("[n1, n2]", ids(cached.newsList));
		assertEquals("title n2", cached.newsList.get(1).title);
		assertEquals("[n1]", ids(cached.headNewsList));
		cached = db.getListResponseEntity("2");
		assertEquals("[d1]", ids(cached.newsList));
		assertNull(cached.headNewsList);
	}

	@Test
	public void favouritesComeInPagesOfTwenty() {
		// An empty favourites table yields null, not an empty list.
		assertNull(db.queryFavoutireList(0));
		for (int i = 0; i < 45; i++) {
			db.insertFavoutireEntity(news("f" + i));
		}
		db.insertNewsEntity(news("x"));
		// The argument is an offset into pages of twenty. 0 gives f0 to f19, 20 gives f20 to f39,
		// and 40 gives the last five of the 45 rows. The plain news row x is not counted as a
		// favourite.
		ArrayList<NewsEntity> first = db.queryFavoutireList(0), second = db.queryFavoutireList(20);
		assertEquals(20, first.size());
		assertEquals("f0", first.get(0).newsId);
		assertEquals(20, second.size());
		assertEquals("f20", second.get(0).newsId);
		assertEquals("[f40, f41, f42, f43, f44]", ids(db.queryFavoutireList(40)));
		assertTrue(db.queryFavoutireEntity(news("f3")));
		assertFalse(db.queryFavoutireEntity(news("x")));
		db.deleteFavourite("f3");
		assertFalse(db.queryFavoutireEntity(news("f3")));
	}

	@Test
	public void picturesAreKeptApartFromFavourites() {
		assertNull(db.queryImageList());
		db.insertImageEntity(news("p1"));
		db.insertImageEntity(news("p2"));
		// p1 is both a picture and a favourite. deleteFavouriteImage removes only the picture, and
		// deleteFavourite then leaves the picture list untouched.
		db.insertFavoutireEntity(news("p1"));
		assertEquals("[p1, p2]", ids(db.queryImageList()));
		db.deleteFavouriteImage("p1");
		assertFalse(db.queryImageEntity(news("p1")));
		assertTrue(db.queryImageEntity(news("p2")));
		assertTrue(db.queryFavoutireEntity(news("p1")));
		db.deleteFavourite("p1");
		assertEquals("[p2]", ids(db.queryImageList()));
	}

	@Test
	public void providerAddressesARowByTheIdThatInsertReturns() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Provider.NEWSID, "999");
		// insert returns the content URI with the new row's id appended. Update and delete through
		// that URI each affect exactly one row.
		Uri inserted = resolver.insert(Provider.CONTENT_URI, values);
		values.put(Provider.TITLE, "changed");
		assertEquals(1, resolver.update(inserted, values, null, null));
		assertEquals("changed", db.queryNewsEntity("999").title);
		assertEquals(1, resolver.delete(inserted, null, null));
		assertNull(db.queryNewsEntity("999"));
	}

	@Test
	public void providerRejectsUnknownUrisAndInsertsOnARow() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri unknown = Uri.parse("content://com.zhengxie.provider.news/other");
		// A path the provider does not match throws IllegalArgumentException, and so does an
		// insert aimed at a single-row URI.
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		Uri row = Uri.parse("content://com.zhengxie.provider.news/meeting/3");
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(row, new ContentValues()));
	}
}
