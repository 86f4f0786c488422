/*
 * Maps LocalPaper objects to and from rows of the local_paper table. insert and update each fill
 * the same ContentValues from the item's fields. query walks a cursor and rebuilds one LocalPaper
 * per row with the reverse pairing, and delete removes rows matched by a Selection. All of them
 * run on the database field inherited from DatabaseHelper, which open reaches through
 * openDatabase; close does nothing, so the database is left as it was.
 */
package com.obvirio.epaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvirio.epaper.model3.BaseItem;
import com.obvirio.epaper.model3.LocalPaper;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the local_paper table, holding LocalPaper items. It works on the static database
 * inherited from DatabaseHelper, which the other DAOs share.
 */
public final class LocalPaperDao
        extends DatabaseHelper
        implements PaperDao {


    /**
     * Builds the where clause only from condition and binds no arguments, so any values must
     * already be written into that string. A null condition throws NullPointerException here,
     * whereas query accepts null. The result is the deleted row count from SQLiteDatabase.delete.
     */
    @Override
    public int delete(Selection condition) {
        int flag;
        String whereClause;
        String[] whereArgs = null;
        whereClause = condition.buildWhereClause();
        flag = database.delete("local_paper", whereClause, whereArgs);
        return flag;
    }

    /**
     * Overwrites every column of the matching rows, id included, with the item's current values
     * and returns how many rows changed; 0 means no row matched, and nothing is inserted in that
     * case. The item must be a LocalPaper or the cast below throws ClassCastException.
     */
    @Override
    public int update(String url, BaseItem item) {
        String whereClause;
        ContentValues values;
        int flag;
        // The url argument is compared against the id column. Insert and update fill that column
        // from name, not from getUrl().
        whereClause = LocalPaperColumn.id
                + "=?";
        values = new ContentValues();
        LocalPaper downloadItem = (LocalPaper) item;
        // Columns are named after their fields except id (name), failureTimes (status), msgId
        // (fileName), fileSize (totalSize), productName (thumbUrl) and the three time columns
        // (createTime, updateTime, finishTime). Insert, update and query must use the same
        // pairing, or rows load into the wrong fields.
        values.put(LocalPaperColumn.id.toString(), downloadItem.name);
        values.put(LocalPaperColumn.url.toString(), downloadItem.getUrl());
        values.put(LocalPaperColumn.createTaskTime.toString(), downloadItem.getCreateTime());
        values.put(LocalPaperColumn.startDownloadTime.toString(), downloadItem.getUpdateTime());
        values.put(LocalPaperColumn.finishDownloadTime.toString(), downloadItem.getFinishTime());
        values.put(LocalPaperColumn.failureTimes.toString(), downloadItem.getStatus());
        values.put(LocalPaperColumn.msgId.toString(), downloadItem.getFileName());
        values.put(LocalPaperColumn.filePath.toString(), downloadItem.getFilePath());
        values.put(LocalPaperColumn.fileSize.toString(), downloadItem.getTotalSize());
        values.put(LocalPaperColumn.paperTitle.toString(), downloadItem.getPaperTitle());
        values.put(LocalPaperColumn.productId.toString(), downloadItem.getProductId());
        values.put(LocalPaperColumn.productName.toString(), downloadItem.getThumbUrl());
        values.put(LocalPaperColumn.pubTime.toString(), downloadItem.getPubTime());
        // Locked is stored as 1 or 0, and query reads any value above 0 as locked.
        values.put(LocalPaperColumn.lock.toString(), downloadItem.isLocked() ? 1 : 0);
        values.put(LocalPaperColumn.lastReadTime.toString(), downloadItem.getLastReadTime());
        values.put(LocalPaperColumn.lastReadPosition.toString(), downloadItem.getLastReadPosition());
        // Subtitles are packed into one string, so {"a","b"} becomes "a;b". A subtitle
        // containing ';' would come back split in two.
        String subTitles = downloadItem.getSubTitles() == null ? "" : TextUtils.join(";", downloadItem.getSubTitles());
        values.put(LocalPaperColumn.subTitles.toString(),
                subTitles);
        values.put(LocalPaperColumn.thumbnailFilePath.toString(), downloadItem.getThumbnailFilePath());
        values.put(LocalPaperColumn.skinId.toString(), downloadItem.getSkinId());
        // String.valueOf turns a null url into the text "null", so a null argument matches only a
        // row whose id holds that text instead of failing.
        flag = database.update("local_paper", values, whereClause, new String[]{String.valueOf(url)});
        return flag;
    }


    /**
     * Adds one row using the same field-to-column pairing as update and returns the new row id, or
     * -1 if SQLite rejects the row. The item must be a LocalPaper for the cast to succeed.
     */
    @Override
    public long insert(BaseItem item) {
        ContentValues values = new ContentValues();
        LocalPaper downloadItem = (LocalPaper) item;
        values.put(LocalPaperColumn.id.toString(), downloadItem.name);
        values.put(LocalPaperColumn.url.toString(), downloadItem.getUrl());
        values.put(LocalPaperColumn.createTaskTime.toString(), downloadItem.getCreateTime());
        values.put(LocalPaperColumn.startDownloadTime.toString(), downloadItem.getUpdateTime());
        values.put(LocalPaperColumn.finishDownloadTime.toString(), downloadItem.getFinishTime());
        values.put(LocalPaperColumn.failureTimes.toString(), downloadItem.getStatus());
        values.put(LocalPaperColumn.msgId.toString(), downloadItem.getFileName());
        values.put(LocalPaperColumn.filePath.toString(), downloadItem.getFilePath());
        values.put(LocalPaperColumn.fileSize.toString(), downloadItem.getTotalSize());
        values.put(LocalPaperColumn.paperTitle.toString(), downloadItem.getPaperTitle());
        values.put(LocalPaperColumn.productId.toString(), downloadItem.getProductId());
        values.put(LocalPaperColumn.productName.toString(), downloadItem.getThumbUrl());
        values.put(LocalPaperColumn.pubTime.toString(), downloadItem.getPubTime());
        values.put(LocalPaperColumn.lock.toString(), downloadItem.isLocked() ? 1 : 0);
        values.put(LocalPaperColumn.lastReadTime.toString(), downloadItem.getLastReadTime());
        values.put(LocalPaperColumn.lastReadPosition.toString(), downloadItem.getLastReadPosition());
        // A null subtitle array is stored as an empty string, so after a round trip query hands
        // back an empty array rather than null. A lone empty subtitle {""} also joins to "" and
        // comes back as no subtitles.
        String subTitles = downloadItem.getSubTitles() == null ? "" : TextUtils.join(";", downloadItem.getSubTitles());
        values.put(LocalPaperColumn.subTitles.toString(),
                subTitles);
        values.put(LocalPaperColumn.thumbnailFilePath.toString(), downloadItem.getThumbnailFilePath());
        values.put(LocalPaperColumn.skinId.toString(), downloadItem.getSkinId());

        return database.insert("local_paper", null, values);
    }

    /**
     * Empty: closing this DAO leaves the inherited database untouched.
     */
    @Override
    public synchronized void close() {
    }

    /**
     * Delegates to DatabaseHelper.openDatabase; the other methods here use database without
     * opening it themselves.
     */
    @Override
    public void open() {
        openDatabase();
    }

    /**
     * 从local_paper表中查询符合条件的记录
     *
     * @return List
     */
    @Override
    public List query(Selection condition) {
        // With a null condition the where clause stays null and every row is returned; no order is
        // requested, so row order is whatever SQLite yields.
        String whereClause = null;
        if (condition != null) {
            whereClause = condition.buildWhereClause();
        }
        // A null column list selects all columns, which every getColumnIndex lookup below depends
        // on; a missing column would give index -1 and its read would fail.
        Cursor cursor = database.query(false,
                "local_paper", null,
                whereClause, null, null, null, null, null);
        List list = new ArrayList();
        // An empty result skips the loop and returns an empty list, never null.
        if (cursor.moveToFirst()) {
            do {
                LocalPaper downloadItem = new LocalPaper();
                // Columns are looked up by name, so their order in the table does not matter, only
                // that each setter reads the column insert and update wrote its value to.
                downloadItem.name = cursor.getString(cursor.getColumnIndex(LocalPaperColumn.id.toString()));
                downloadItem.setUrl(cursor.getString(cursor.getColumnIndex(LocalPaperColumn.url.toString())));
                downloadItem.setCreateTime(cursor.getLong(cursor.getColumnIndex(LocalPaperColumn.createTaskTime.toString())));
                downloadItem.setUpdateTime(cursor.getLong(cursor.getColumnIndex(LocalPaperColumn.startDownloadTime.toString())));
                downloadItem.setFinishTime(cursor.getLong(cursor.getColumnIndex(LocalPaperColumn.finishDownloadTime.toString())));
                downloadItem.setStatus(cursor.getInt(cursor.getColumnIndex(LocalPaperColumn.failureTimes.toString())));
                downloadItem.setFileName(cursor.getString(cursor.getColumnIndex(LocalPaperColumn.msgId.toString())));
                downloadItem.setFilePath(cursor.getString(cursor.getColumnIndex(LocalPaperColumn.filePath.toString())));
                downloadItem.setTotalSize(cursor.getLong(cursor.getColumnIndex(LocalPaperColumn.fileSize.toString())));
                downloadItem.setPaperTitle(cursor.getString(cursor.getColumnIndex(LocalPaperColumn.paperTitle.toString())));
                downloadItem.setProductId(cursor.getString(cursor.getColumnIndex(LocalPaperColumn.productId.toString())));
                downloadItem.setThumbUrl(cursor.getString(cursor.getColumnIndex(LocalPaperColumn.productName.toString())));
                downloadItem.setPubTime(cursor.getLong(cursor.getColumnIndex(LocalPaperColumn.pubTime.toString())));
                // Any value above 0 counts as locked, matching the 1 or 0 written by insert and
                // update.
                downloadItem.setLocked(cursor.getInt(cursor.getColumnIndex(LocalPaperColumn.lock.toString())) > 0);
                downloadItem.setLastReadTime(cursor.getLong(cursor.getColumnIndex(LocalPaperColumn.lastReadTime.toString())));
                downloadItem.setLastReadPosition(cursor.getInt(cursor.getColumnIndex(LocalPaperColumn.lastReadPosition.toString())));
                // insert and update always store a string here, never NULL, since a null subtitle
                // array is written as an empty string.
                String joined = cursor.getString(cursor.getColumnIndex(LocalPaperColumn.subTitles.toString()));
                // An empty stored string splits into an empty array, giving no subtitles.
                String[] subTitles = TextUtils.split(joined, ";");
                downloadItem.setSubTitles(subTitles);
                downloadItem.setThumbnailFilePath(cursor.getString(cursor.getColumnIndex(LocalPaperColumn.thumbnailFilePath.toString())));
                downloadItem.setSkinId(cursor.getInt(cursor.getColumnIndex(LocalPaperColumn.skinId.toString())));
                list.add(downloadItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Only passes the context to DatabaseHelper; no database call is made here.
     */
    public LocalPaperDao(Context context) {
        super(context);
    }
}
