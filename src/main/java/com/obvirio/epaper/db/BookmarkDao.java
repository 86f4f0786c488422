/*
 * Stores bookmarks in the bookmarks table through the shared connection that open() sets, carrying
 * each row in a DownloadInfo whose fields are reused for the bookmark columns. insert and query
 * use the same field mapping, and delete and query take their filter from a Selection. update and
 * close change nothing.
 */
package com.obvirio.epaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvirio.epaper.model.DownloadInfo;
import com.obvirio.epaper.model3.BaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签表的DAO
 */
public final class BookmarkDao extends DatabaseHelper implements PaperDao {

	public BookmarkDao(Context context) {
		super(context);
	}

	@Override
	public void open() {
		// Must run before the other methods, because they use the static database, which stays
		// null until some openDatabase call sets it.
		this.openDatabase();
	}

	/**
	 * 关闭数据库
	 */
	public synchronized void close() {
	}

	/**
	 * 删除数据
	 */
	public int delete(Selection se) {
		String whereClause = se.buildWhereClause();
		// se must not be null here, unlike in query. Its text is the whole filter, passed with no
		// arguments.
		return database.delete("bookmarks", whereClause, null);
	}

	/**
	 * 插入数据
	 */
	public long insert(BaseItem po) {
		ContentValues map = new ContentValues();
		DownloadInfo downlodInfo = (DownloadInfo) po;

		// The mapping is name to paperId, count to position, progress to percent, url to
		// description, and size to createTaskTime. id is left out so SQLite assigns it through
		// AUTOINCREMENT. The method returns the new row id, or -1 if the insert fails.
		map.put(BookmarkColumn.paperId.toString(), downlodInfo.getName());
		map.put(BookmarkColumn.position.toString(), downlodInfo.getCount());
		map.put(BookmarkColumn.percent.toString(), downlodInfo.getProgress());
		map.put(BookmarkColumn.description.toString(), downlodInfo.getUrl());
		map.put(BookmarkColumn.createTaskTime.toString(), downlodInfo.getSize());
		return database.insert("bookmarks", null, map);
	}

	public List query(Selection se) {
		List list = new ArrayList();
		String tempWhere = null;
		Cursor cursor = null;

		if (se != null) {
			tempWhere = se.buildWhereClause();
		}
		cursor = database.query(false, "bookmarks",                          // table
				                  null,                                      // columns
				                  tempWhere,                                 // selection
				                  null,                                      // selectionArgs
				                  null,                                      // groupBy
				                  null,                                      // having
				                  null,                                      // orderBy
				                  null);                                     // limit

		if (cursor.moveToFirst()) {
			do {
				DownloadInfo downlodInfo = new DownloadInfo();
				// The autoincrement id comes back in the type field, which insert never writes.
				downlodInfo.setType(cursor.getInt(cursor.getColumnIndex(BookmarkColumn.id.toString())));
				downlodInfo.setName(cursor.getString(cursor.getColumnIndex(BookmarkColumn.paperId.toString())));
				downlodInfo.setCount(cursor.getInt(cursor.getColumnIndex(BookmarkColumn.position.toString())));
				downlodInfo.setProgress(cursor.getFloat(cursor.getColumnIndex(BookmarkColumn.percent.toString())));
				downlodInfo.setUrl(cursor.getString(cursor.getColumnIndex(BookmarkColumn.description.toString())));
				downlodInfo.setSize(cursor.getLong(cursor.getColumnIndex(BookmarkColumn.createTaskTime.toString())));
				list.add(downlodInfo);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * 修改数据
	 */
	public int update(String id, BaseItem po) {
		// Changes nothing and returns 0 rows.
		return 0;
	}
}
