/*
 * Wraps one content-provider table of news rows at Provider.CONTENT_URI behind a process-wide
 * singleton. Rows are told apart by column values: standby "message" marks favourites, standby
 * "pic" marks saved images, and reserve "newsList" or "headNewsList", with spare as a category
 * key, marks cached list pages. Every insert, update and delete runs under one fair write lock, so
 * writes through this instance never interleave; queries take no lock. Each query copies cursor
 * columns by position into NewsEntity objects and closes the cursor in a finally block.
 */
package com.obdaria.pushingx2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obdaria.pushingx2.bean.News;
import com.obdaria.pushingx2.bean.NewsEntity;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 真正访问数据库的操作类 此类为单例模式 采用读写锁进行数据库操作
 * 
 * @category DB
 */
public class DBManager {

	/**
	 * Static and replaced on every getInstance call, so all later operations use whichever Context
	 * was passed last.
	 */
	private static Context context;
	private static DBManager single;
	/**
	 * MSG and PIC are the standby values that keep favourite rows and saved-image rows apart
	 * within the same table.
	 */
	private static final String MSG="message";
	private static final String PIC="pic";
	private DBManager() {}

	/**
	 * The first call creates the instance and a DatabaseHelper; each later call only swaps the
	 * stored context.
	 */
	public static DBManager getInstance(Context ctx) {
		context = ctx;
		if (single == null) {
			single = new DBManager();
			new DatabaseHelper(context);
		}
		return single;
	}

	private ReadWriteLock lock = new ReentrantReadWriteLock(true);//公平的可重入读写锁
	/**
	 * Only this write half of the lock is taken anywhere in the class.
	 */
	private Lock writeLock = lock.writeLock();//写

	/**
	 * 按newsId更新已存在的记录
	 * 
	 * @param news
	 */
	public void updateNewsEntity(NewsEntity news) {
		// spare, reserve and standby are not put into values, so this update leaves those tags
		// untouched.
		writeLock.lock();
		try {
			ContentValues values = new ContentValues();
			values.put("newsId", news.newsId);
			values.put("title", news.title);
			values.put("source", news.source);
			values.put("sourceUrl", news.sourceUrl);

			values.put("newsUrl", news.newsUrl);
			values.put("newsTime", news.newsTime);

			values.put("imgUrl", news.imgUrl);
			values.put("description", news.description);

			// The row to update is the one holding this newsId.
			context.getContentResolver().update(Provider.CONTENT_URI, values,
					Provider.NEWSID + "=?", new String[] { news.newsId });
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * 单条插入news
	 * 
	 * @param news
	 */
	public void insertNewsEntity(NewsEntity news) {
		writeLock.lock();
		try {
			// insertData writes only the eight core columns, so a row stored this way has no
			// standby or reserve tag and is not matched by the tag-filtered queries.
			insertData(news);
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Adds the reserve column and sets standby to MSG, which is the tag that queryFavoutireEntity,
	 * queryFavoutireList and deleteFavourite match on.
	 */
	public void insertFavoutireEntity(NewsEntity news) {
		writeLock.lock();
		try {
			ContentValues values = new ContentValues();
			values.put("newsId", news.newsId);
			values.put("title", news.title);
			values.put("source", news.source);
			values.put("sourceUrl", news.sourceUrl);

			values.put("newsUrl", news.newsUrl);
			values.put("newsTime", news.newsTime);

			values.put("imgUrl", news.imgUrl);
			values.put("description", news.description);
			values.put("reserve", news.reserve);

			values.put("standby", MSG);

			context.getContentResolver().insert(Provider.CONTENT_URI, values);

		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Only existence matters, so the projection is kept small and the first matching row returns
	 * true; a null cursor or an exception gives false.
	 */
	public boolean queryFavoutireEntity(NewsEntity news) {
		String selection = "newsId=? and standby=?";
		String[] projection = new String[] { "newsId", "standby" };
		String[] selectionArgs = new String[] { news.newsId,MSG };
		Cursor c = context.getContentResolver().query(Provider.CONTENT_URI,
				projection, selection, selectionArgs, null);
		try {
			if (c != null && c.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return false;
	}

	/**
	 * Pages favourites 20 at a time from cursor position start. Example with 45 rows: start 0
	 * gives rows 0 to 19, start 20 gives 20 to 39, and start 40 gives 40 to 44. With 20 rows or
	 * fewer, start is ignored and all rows are returned. A start at or past the end gives an empty
	 * list, and no rows gives null.
	 */
	public ArrayList<NewsEntity> queryFavoutireList(int start) {
		String selection = "standby=?";
		String[] projection = new String[] { "newsId",
				"title", "source",
				"sourceUrl", "newsUrl",
				"newsTime", "imgUrl",
				"description", "spare",
				"reserve", "standby" };
		
		String[] selectionArgs = new String[] { MSG };
		Cursor c = context.getContentResolver().query(Provider.CONTENT_URI,
				projection, selection, selectionArgs, null);
		try {
			int count = c.getCount();
			if (c != null && count > 0) {
				ArrayList<NewsEntity> newsEntity = new ArrayList<NewsEntity>();
				c.moveToFirst();
				if (count <= 20) {
					for (int i = 0; i < count; i++) {
						queryCursor(c, newsEntity, i);
					}
					return newsEntity;
				}

				// 每页最多取20条
				if (start == 0) {
					// count is above 20 here, so rows 0 to 19 all exist.
					for (int i = start; i < 20; i++) {
						queryCursor(c, newsEntity, i);
					}

				} else {
					if ((count - start) >= 20) {
						for (int i = start; i < (start + 20); i++) {
							queryCursor(c, newsEntity, i);
						}
					} else {
						for (int i = start; i < count; i++) {
							queryCursor(c, newsEntity, i);
						}
					}
				}
				return newsEntity;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return null;
	}

	/**
	 * Reads eleven columns by index, so the projection passed with this cursor must list newsId
	 * through standby in exactly this order.
	 */
	private void queryCursor(Cursor c, ArrayList<NewsEntity> newsEntity, int i) {
		c.moveToPosition(i);
		NewsEntity news=new NewsEntity();
		news.newsId = c.getString(0);
		news.title = c.getString(1);
		news.source = c.getString(2);
		news.sourceUrl = c.getString(3);

		news.newsUrl = c.getString(4);
		news.newsTime = c.getString(5);

		news.imgUrl = c.getString(6);
		news.description = c.getString(7);
		
		news.spare=c.getString(8);
		news.reserve=c.getString(9);
		news.standby=c.getString(10);
		
		newsEntity.add(news);
	}

	/**
	 * Same as insertFavoutireEntity but tagged PIC, so one newsId can have both a favourite row
	 * and an image row.
	 */
	public void insertImageEntity(NewsEntity news) {
		writeLock.lock();
		try {
			ContentValues values = new ContentValues();
			values.put("newsId", news.newsId);
			values.put("title", news.title);
			values.put("source", news.source);
			values.put("sourceUrl", news.sourceUrl);

			values.put("newsUrl", news.newsUrl);
			values.put("newsTime", news.newsTime);

			values.put("imgUrl", news.imgUrl);
			values.put("description", news.description);
			values.put("reserve", news.reserve);

			values.put("standby", PIC);

			context.getContentResolver().insert(Provider.CONTENT_URI, values);

		} finally {
			writeLock.unlock();
		}
	}

	public boolean queryImageEntity(NewsEntity news) {
		String selection = "newsId=? and standby=?";
		String[] projection = new String[] { "newsId", "spare", "standby" };
		String[] selectionArgs = new String[] { news.newsId,PIC };
		Cursor c = context.getContentResolver().query(Provider.CONTENT_URI,
				projection, selection, selectionArgs, null);
		try {
			if (c != null && c.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return false;
	}

	/**
	 * Returns every image row with no paging. moveToNext starts before the first row, so each row
	 * is visited once; the result is null when no rows match.
	 */
	public ArrayList<NewsEntity> queryImageList() {
		String selection = "standby=?";
		String[] projection = new String[] { "newsId",
				"title", "source",
				"sourceUrl", "newsUrl",
				"newsTime", "imgUrl",
				"description", "spare",
				"reserve", "standby" };
		
		String[] selectionArgs = new String[] { PIC };
		Cursor c = context.getContentResolver().query(Provider.CONTENT_URI,
				projection, selection, selectionArgs, null);
		try {
			if (c != null && c.getCount() > 0) {
				ArrayList<NewsEntity> newsEntity = new ArrayList<NewsEntity>();
				while (c.moveToNext()) {
					NewsEntity news=new NewsEntity();
					news.newsId = c.getString(0);
					news.title = c.getString(1);
					news.source = c.getString(2);
					news.sourceUrl = c.getString(3);
					news.newsUrl = c.getString(4);
					news.newsTime = c.getString(5);
					news.imgUrl = c.getString(6);
					news.description = c.getString(7);
					news.spare=c.getString(8);
					news.reserve=c.getString(9);
					news.standby=c.getString(10);
					newsEntity.add(news);
				}
				return newsEntity;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return null;
	}

	/**
	 * Handles a null cursor from a failed query and skips a cursor that is already closed.
	 */
	private void closeCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}

	/**
	 * The caller must already hold writeLock; both public callers take it first.
	 */
	private void insertData(NewsEntity news) {
		ContentValues values = new ContentValues();
		values.put("newsId", news.newsId);
		values.put("title", news.title);
		values.put("source", news.source);
		values.put("sourceUrl", news.sourceUrl);

		values.put("newsUrl", news.newsUrl);
		values.put("newsTime", news.newsTime);

		values.put("imgUrl", news.imgUrl);
		values.put("description", news.description);

		context.getContentResolver().insert(Provider.CONTENT_URI, values);
	}

	/**
	 * 批量插入news
	 * 
	 * @param newsEntity
	 */
	public void insertNewsEntity(ArrayList<NewsEntity> newsEntity) {
		// The lock is held across the whole batch, so no other write through this class lands
		// between two of these inserts.
		writeLock.lock();
		try {
			for (NewsEntity news : newsEntity) {
				insertData(news);
			}
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Caches one fetched page under the category key currentItem, tagging each row's reserve with
	 * the list it came from; getListResponseEntity queries by these same two values. addressList
	 * and the paging fields are not stored, and null or empty lists are skipped.
	 */
	public void insertNewsEntity(News news, String currentItem) {
		writeLock.lock();
		try {
			if (news.newsList != null && !news.newsList.isEmpty()) {
				for (NewsEntity newsentity : news.newsList) {
					ContentValues values = new ContentValues();
					values.put("newsId", newsentity.newsId);
					values.put("title", newsentity.title);
					values.put("source", newsentity.source);
					values.put("sourceUrl", newsentity.sourceUrl);
					values.put("newsUrl", newsentity.newsUrl);
					values.put("newsTime", newsentity.newsTime);
					values.put("imgUrl", newsentity.imgUrl);
					values.put("description",
							newsentity.description);
					values.put("spare", currentItem);//关键字连接
					values.put("reserve", "newsList");//新类别

					context.getContentResolver().insert(Provider.CONTENT_URI,
							values);

				}
			}
			if (news.headNewsList != null && !news.headNewsList.isEmpty()) {
				for (NewsEntity newsentity : news.headNewsList) {
					ContentValues values = new ContentValues();
					values.put("newsId", newsentity.newsId);
					values.put("title", newsentity.title);
					values.put("source", newsentity.source);
					values.put("sourceUrl", newsentity.sourceUrl);

					values.put("newsUrl", newsentity.newsUrl);
					values.put("newsTime", newsentity.newsTime);

					values.put("imgUrl", newsentity.imgUrl);
					values.put("description",
							newsentity.description);
					values.put("spare", currentItem);
					values.put("reserve", "headNewsList");

					context.getContentResolver().insert(Provider.CONTENT_URI,
							values);
				}
			}
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Rebuilds a News for one category from the cache. A list comes back null when no rows match,
	 * replacing the empty list News starts with, and the paging fields stay null.
	 */
	public News getListResponseEntity(String currentItem) {
		News news = new News();
		news.newsList = queryNewsListResponseEntity(currentItem, "newsList");
		news.headNewsList = queryNewsListResponseEntity(currentItem,
				"headNewsList");
		return news;
	}

	/**
	 * Matches both the category key in spare and the list tag in reserve, in the provider's
	 * default order; returns null when no rows match or on error.
	 */
	public ArrayList<NewsEntity> queryNewsListResponseEntity(String currentItem,
			String flag) {
		String selection = "spare=? and reserve=?";
		String[] projection = new String[] { "newsId",
				"title", "source",
				"sourceUrl", "newsUrl",
				"newsTime", "imgUrl",
				"description","spare",
				"reserve", "standby" };
		
		String[] selectionArgs = new String[] { currentItem, flag };
		Cursor c = context.getContentResolver().query(Provider.CONTENT_URI,
				projection, selection, selectionArgs, null);
		try {
			if (c != null && c.getCount() > 0) {
				ArrayList<NewsEntity> lstNewsEntity = new ArrayList<NewsEntity>();
				while (c.moveToNext()) {
					NewsEntity news =new NewsEntity();
					news.newsId = c.getString(0);
					news.title = c.getString(1);
					news.source = c.getString(2);
					news.sourceUrl = c.getString(3);

					news.newsUrl = c.getString(4);
					news.newsTime = c.getString(5);

					news.imgUrl = c.getString(6);
					news.description = c.getString(7);
					news.spare=c.getString(8);
					news.reserve=c.getString(9);
					news.standby=c.getString(10);
					lstNewsEntity.add(news);
				}
				return lstNewsEntity;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return null;
	}

	/**
	 * Reads every row whatever its tag, including favourites, images and cached list rows, and
	 * fills only the eight core fields.
	 */
	public ArrayList<NewsEntity> queryNewsEntity() {
		String[] projection = new String[] { "newsId",
				"title", "source",
				"sourceUrl", "newsUrl",
				"newsTime", "imgUrl",
				"description" };
		Cursor c = context.getContentResolver().query(Provider.CONTENT_URI,
				projection, null, null, null);
		try {
			if (c != null && c.getCount() > 0) {
				ArrayList<NewsEntity> lstNewsEntity = new ArrayList<NewsEntity>();
				while (c.moveToNext()) {
					NewsEntity news=new NewsEntity();
					news.newsId = c.getString(0);
					news.title = c.getString(1);
					news.source = c.getString(2);
					news.sourceUrl = c.getString(3);

					news.newsUrl = c.getString(4);
					news.newsTime = c.getString(5);

					news.imgUrl = c.getString(6);
					news.description = c.getString(7);

					lstNewsEntity.add(news);
				}
				return lstNewsEntity;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return null;
	}

	/**
	 * Favourite, image and list rows can share one newsId, so this returns whichever matching row
	 * the provider lists first.
	 */
	public NewsEntity queryNewsEntity(String id) {
		String[] projection = new String[] { "newsId",
				"title", "source",
				"sourceUrl", "newsUrl",
				"newsTime", "imgUrl",
				"description" };

		String selection = "newsId=?";
		String[] selectionArgs = new String[] { id };
		Cursor c = context.getContentResolver().query(Provider.CONTENT_URI,
				projection, selection, selectionArgs, null);
		try {
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				
				NewsEntity news=new NewsEntity();
				news.newsId = c.getString(0);
				news.title = c.getString(1);
				news.source = c.getString(2);
				news.sourceUrl = c.getString(3);
				news.newsUrl = c.getString(4);
				
				news.newsTime = c.getString(5);

				news.imgUrl = c.getString(6);
				news.description = c.getString(7);

				return news;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return null;
	}

	/**
	 * Deletes every row with this id regardless of tag, including any favourite and saved-image
	 * rows.
	 */
	public void deleteItem(String id) {
		writeLock.lock();
		try {
			String where = "newsId=?";
			String[] selectionArgs = new String[] { id };
			context.getContentResolver().delete(Provider.CONTENT_URI, where,
					selectionArgs);
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Matches the MSG tag as well, so image and cached list rows with the same id stay.
	 */
	public void deleteFavourite(String id) {
		writeLock.lock();
		try {
			String where = "newsId=? and standby=?";
			String[] selectionArgs = new String[] { id,MSG };
			context.getContentResolver().delete(Provider.CONTENT_URI, where,
					selectionArgs);
		} finally {
			writeLock.unlock();
		}
	}
	
	/**
	 * Counterpart of deleteFavourite for rows tagged PIC.
	 */
	public void deleteFavouriteImage(String id) {
		writeLock.lock();
		try {
			String where = "newsId=? and standby=?";
			String[] selectionArgs = new String[] { id,PIC };
			context.getContentResolver().delete(Provider.CONTENT_URI, where,
					selectionArgs);
		} finally {
			writeLock.unlock();
		}
	}
}
