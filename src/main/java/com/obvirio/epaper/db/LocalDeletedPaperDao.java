/*
 * Stores msgId and pubTime pairs in local_deleted_paper, carried in LocalPaper objects whose
 * fileName holds the msgId. insert and query use that same mapping, and delete and query filter by
 * a Selection. update and close change nothing.
 */
package com.obvirio.epaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvirio.epaper.model3.BaseItem;
import com.obvirio.epaper.model3.LocalPaper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地已删除报纸表的DAO
 */
public final class LocalDeletedPaperDao extends DatabaseHelper implements PaperDao {

	public LocalDeletedPaperDao(Context context) {
		super(context);
	}

	@Override
	public void open() {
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
		// se must not be null, and its text is the whole filter.
		return database.delete("local_deleted_paper", whereClause, null);
	}

	/**
	 * 插入数据
	 */
	public long insert(BaseItem po) {
		ContentValues map = new ContentValues();
		LocalPaper task = (LocalPaper) po;

		// LocalPaper carries the row: fileName is msgId. msgId
		// is the primary key, so inserting a repeated one returns -1.
		map.put(LocalDeletedPaperColumn.msgId.toString(), task.getFileName());
		map.put(LocalDeletedPaperColumn.pubTime.toString(), task
				.getPubTime());
		return database.insert("local_deleted_paper", null, map);
	}

	public List query(Selection se) {
		List list = new ArrayList();
		String tempWhere = null;
		Cursor cursor = null;

		if (se != null) {
			tempWhere = se.buildWhereClause();
		}
		cursor = database.query(false,
				"local_deleted_paper", null, tempWhere,
				null, null, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				LocalPaper task = new LocalPaper();
				// Only fileName and pubTime are filled, and the other LocalPaper fields keep their
				// defaults.
				task.setFileName((cursor.getString(cursor
						.getColumnIndex(LocalDeletedPaperColumn.msgId
								.toString()))));
				task.setPubTime((cursor.getLong(cursor
						.getColumnIndex(LocalDeletedPaperColumn.pubTime
								.toString()))));
				list.add(task);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * 修改数据
	 */
	public int update(String id, BaseItem po) {
		// Changes nothing and returns 0.
		return 0;
	}
}
