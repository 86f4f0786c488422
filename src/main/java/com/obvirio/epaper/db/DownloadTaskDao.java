/*
 * Keeps download tasks in the download_tasks table, one row per DownloadXebPaperTask keyed by
 * task.name. insert and update write the same nineteen columns from the task getters, and query
 * rebuilds tasks through the matching setters, so a field added to one of the three must be added
 * to the other two. Every method uses the static database from DatabaseHelper, so open() must come
 * first. close does nothing.
 */
package com.obvirio.epaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model3.BaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * DownloadTaskDao操作集合类
 * 
 */
public final class DownloadTaskDao extends DatabaseHelper implements PaperDao {

	public DownloadTaskDao(Context context) {
		super(context);
	}

	@Override
	public void open() {
		// Reuses the shared connection if another DAO already opened it.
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
		// se is required here, and a null Selection throws. Only query accepts null.
		String whereClause = se.buildWhereClause();
		return database.delete("download_tasks", whereClause, null);
	}

	/**
	 * 插入数据
	 */
	public long insert(BaseItem po) {
		ContentValues map = null;
		map = new ContentValues();
		DownloadXebPaperTask task = (DownloadXebPaperTask) po;
		EpaperLog.info("insert the download task, the task uuid -> " + task.name);
		// The id column is filled from task.name, so name is the key that update matches msgId
		// against.
		map.put(DownloadTaskColumn.id.toString(), task.name);
		map.put(DownloadTaskColumn.type.toString(), task.getKind());
		map.put(DownloadTaskColumn.priority.toString(), task.getPriority());
		map.put(DownloadTaskColumn.status.toString(), task.getState());
		map.put(DownloadTaskColumn.url.toString(), task.getUrl());
		map.put(DownloadTaskColumn.createTaskTime.toString(), task.getCreateTaskTime());
		map.put(DownloadTaskColumn.startDownloadTime.toString(), task.getStartDownloadTime());
		map.put(DownloadTaskColumn.finishDownloadTime.toString(), task.getFinishDownloadTime());
		map.put(DownloadTaskColumn.failureTimes.toString(), task.getRetryCount());
		map.put(DownloadTaskColumn.msgId.toString(), task.getMsgId());
		map.put(DownloadTaskColumn.filePath.toString(), task.getFilePath());
		// The offsets go to columns with other names, startOffset to range and endOffset to
		// fileSize, and query reads them back the same way.
		map.put(DownloadTaskColumn.range.toString(), task.getStartOffset());
		map.put(DownloadTaskColumn.fileSize.toString(), task.getEndOffset());
		map.put(DownloadTaskColumn.paperTitle.toString(), task.getPaperTitle());
		map.put(DownloadTaskColumn.productId.toString(), task.getProductId());
		map.put(DownloadTaskColumn.productName.toString(), task.getProductName());
		map.put(DownloadTaskColumn.pubTime.toString(), task.getPubTime());
		// SQLite has no boolean, so lock is stored as 1 or 0, and query turns any value above 0
		// back into true.
		map.put(DownloadTaskColumn.lock.toString(), task.isLocked() ? 1 : 0);
		map.put(DownloadTaskColumn.skinId.toString(), task.getSkinId());
		// Returns the new row id, or -1 if the insert fails, for example when the id is already
		// present.
		return database.insert("download_tasks", null, map);
	}

	public List query(Selection se) {
		List list = new ArrayList();
		String tempWhere = null;
		Cursor cursor = null;

		if (se != null) {
			// A null Selection leaves the filter null, which selects every row.
			tempWhere = se.buildWhereClause();
		}
		cursor = database.query(false, "download_tasks",                     // table
				          null,                                              // columns
				          tempWhere,                                         // selection
				          null,                                              // selectionArgs
				          null,                                              // groupBy
				          null,                                              // having
				          null,                                              // orderBy
			          	  null);                                             // limit

		if (cursor.moveToFirst()) {
			do {
				DownloadXebPaperTask task = new DownloadXebPaperTask();
				// name is a field set directly, unlike the other values, which go through setters.
				task.name = cursor.getString(cursor.getColumnIndex(DownloadTaskColumn.id.toString()));
				task.setKind(cursor.getInt(cursor.getColumnIndex(DownloadTaskColumn.type.toString())));
				task.setPriority(cursor.getInt(cursor.getColumnIndex(DownloadTaskColumn.priority.toString())));
				task.setState(cursor.getInt(cursor.getColumnIndex(DownloadTaskColumn.status.toString())));
				task.setUrl(cursor.getString(cursor.getColumnIndex(DownloadTaskColumn.url.toString())));
				task.setCreateTaskTime(cursor.getLong(cursor.getColumnIndex(DownloadTaskColumn.createTaskTime.toString())));
				task.setStartDownloadTime(cursor.getLong(cursor.getColumnIndex(DownloadTaskColumn.startDownloadTime.toString())));
				task.setFinishDownloadTime(cursor.getLong(cursor.getColumnIndex(DownloadTaskColumn.finishDownloadTime.toString())));
				task.setRetryCount(cursor.getInt(cursor.getColumnIndex(DownloadTaskColumn.failureTimes.toString())));
				task.setMsgId(cursor.getString(cursor.getColumnIndex(DownloadTaskColumn.msgId.toString())));
				task.setFilePath(cursor.getString(cursor.getColumnIndex(DownloadTaskColumn.filePath.toString())));
				task.setStartOffset(cursor.getLong(cursor.getColumnIndex(DownloadTaskColumn.range.toString())));
				task.setEndOffset(cursor.getLong(cursor.getColumnIndex(DownloadTaskColumn.fileSize.toString())));
				task.setPaperTitle(cursor.getString(cursor.getColumnIndex(DownloadTaskColumn.paperTitle.toString())));
				task.setProductId(cursor.getString(cursor.getColumnIndex(DownloadTaskColumn.productId.toString())));
				task.setProductName(cursor.getString(cursor.getColumnIndex(DownloadTaskColumn.productName.toString())));
				task.setPubTime(cursor.getLong(cursor.getColumnIndex(DownloadTaskColumn.pubTime.toString())));
				task.setLocked(cursor.getInt(cursor.getColumnIndex(DownloadTaskColumn.lock.toString())) > 0);
				task.setSkinId(cursor.getInt(cursor.getColumnIndex(DownloadTaskColumn.skinId.toString())));
				list.add(task);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * 修改数据
	 */
	public int update(String msgId, BaseItem po) {
		ContentValues values = null;
		DownloadXebPaperTask task = (DownloadXebPaperTask) po;
		// 单引号转义
		String whereClause = DownloadTaskColumn.id.toString() + "='" + (msgId == null ? null : msgId.replace("'", "''")) + "'";
		values = new ContentValues();
		// The id column is also rewritten from task.name, so a task whose name differs from msgId
		// moves the row to a new key.
		values.put(DownloadTaskColumn.id.toString(), task.name);
		values.put(DownloadTaskColumn.type.toString(), task.getKind());
		values.put(DownloadTaskColumn.priority.toString(), task.getPriority());
		values.put(DownloadTaskColumn.status.toString(), task.getState());
		values.put(DownloadTaskColumn.url.toString(), task.getUrl());
		values.put(DownloadTaskColumn.createTaskTime.toString(), task.getCreateTaskTime());
		values.put(DownloadTaskColumn.startDownloadTime.toString(), task.getStartDownloadTime());
		values.put(DownloadTaskColumn.finishDownloadTime.toString(), task.getFinishDownloadTime());
		values.put(DownloadTaskColumn.failureTimes.toString(), task.getRetryCount());
		values.put(DownloadTaskColumn.msgId.toString(), task.getMsgId());
		values.put(DownloadTaskColumn.filePath.toString(), task.getFilePath());
		values.put(DownloadTaskColumn.range.toString(), task.getStartOffset());
		values.put(DownloadTaskColumn.fileSize.toString(), task.getEndOffset());
		values.put(DownloadTaskColumn.paperTitle.toString(), task.getPaperTitle());
		values.put(DownloadTaskColumn.productId.toString(), task.getProductId());
		values.put(DownloadTaskColumn.productName.toString(), task.getProductName());
		values.put(DownloadTaskColumn.pubTime.toString(), task.getPubTime());
		values.put(DownloadTaskColumn.lock.toString(), task.isLocked() ? 1 : 0);
		values.put(DownloadTaskColumn.skinId.toString(), task.getSkinId());
		// Returns the number of rows changed: 0 when no row has that id, and at most 1 because id
		// is the primary key.
		return database.update("download_tasks", values, whereClause, null);
	}

}
