/*
 * Stores Article objects in the online_news table and reads them back. insert and update turn an
 * Article into ContentValues, while query and the static queryRaw rebuild Articles from cursor
 * rows with one identical column-to-setter mapping, so all four must change together. update finds
 * rows by url; the two delete methods take a Selection or a raw where clause with arguments. Every
 * call runs on the database field inherited from DatabaseHelper, which open reaches through
 * openDatabase; close does nothing.
 */
package com.obvirio.epaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model3.Article;
import com.obvirio.epaper.model3.BaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns are read and written by each OnlineNewsColumn constant's name, so the enum's order does
 * not matter here but renaming a constant moves the data to another column. The summary is kept in
 * the productId column and the author in category, so a where clause filtering on either must use
 * those column names.
 */
public final class OnlineNewsDao
        extends DatabaseHelper
        implements PaperDao {


    /**
     * Runs caller-supplied SQL exactly as given, with args bound to its ?. The result must include
     * every OnlineNewsColumn read below, as in SELECT * FROM online_news. For a missing column
     * getColumnIndex returns -1 and the read fails. Being static, it needs no DAO instance. Its
     * mapping must stay in step with query.
     */
    public static List queryRaw(String sql, String... args) {
        // Holds Article objects; an empty result gives an empty list rather than null. args may be
        // empty when sql has no ? placeholders.
        ArrayList list = new ArrayList();
        Cursor cursor = database.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                Article article = new Article();
                article.setId(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.id.toString())));
                article.setCreateTaskTime(cursor.getLong(cursor.getColumnIndex(OnlineNewsColumn.createTaskTime.toString())));
                article.setTitle(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.title.toString())));
                article.setSummary(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.productId.toString())));
                article.setAuthor(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.category.toString())));
                article.setSubTitle(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.subTitle.toString())));
                // pubTime is read and written as text here, not as a number.
                article.setPubTime(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.pubTime.toString())));
                article.setImg(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.img.toString())));
                article.setUrl(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.url.toString())));
                article.setTopImg(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.topImg.toString())));
                article.setProductName(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.productName.toString())));
                article.setSkinId(cursor.getInt(cursor.getColumnIndex(OnlineNewsColumn.skinId.toString())));
                article.setCacheImgPath(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.cacheImgPath.toString())));
                article.setCacheHtmlPath(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.cacheHtmlPath.toString())));
                article.setCacheTopImgPath(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.cacheTopImgPath.toString())));
                // insert and update write 1 or 0 for isRead and isTop; any value above 0 reads
                // back as true.
                article.setRead(cursor.getInt(cursor.getColumnIndex(OnlineNewsColumn.isRead.toString())) > 0);
                article.setTop(cursor.getInt(cursor.getColumnIndex(OnlineNewsColumn.isTop.toString())) > 0);
                list.add(article);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Logs the row count on every call, an empty result included; query does not log.
        EpaperLog.debug("list size = " + list.size());

        return list;
    }


    /**
     * Uses only the clause built by condition, with no bound arguments, and throws
     * NullPointerException on a null condition. Returns the deleted row count.
     */
    @Override
    public int delete(Selection condition) {
        int flag;
        String whereClause;
        String[] whereArgs = null;
        whereClause = condition.buildWhereClause();
        flag = database.delete("online_news", whereClause, whereArgs);
        return flag;
    }

    /**
     * Deletes the rows matching a where clause whose ? take args. Returns the number removed.
     */
    public int delete(String where, String... args) {
        // A null where removes every row in online_news, since SQLiteDatabase.delete treats a null
        // clause as matching all rows; args bind in order to the ? in where.
        return database.delete("online_news", where, args);
    }

    /**
     * Matches on the url column, unlike LocalPaperDao, which matches on id, and rewrites every
     * column including url itself from the Article. If the Article's url differs from the
     * argument, the row moves to the new url: update("a", article with url "b") leaves the row
     * under "b", and a later update("a", ...) changes 0 rows. The item must be an Article.
     */
    @Override
    public int update(String url, BaseItem item) {
        String whereClause;
        ContentValues values;
        int flag;
        whereClause = OnlineNewsColumn.url
                + "=?";
        values = new ContentValues();
        Article article = (Article) item;
        values.put(OnlineNewsColumn.id.toString(), article.getId());
        values.put(OnlineNewsColumn.createTaskTime.toString(), article.getCreateTaskTime());
        values.put(OnlineNewsColumn.productId.toString(), article.getSummary());
        values.put(OnlineNewsColumn.category.toString(), article.getAuthor());
        values.put(OnlineNewsColumn.title.toString(), article.getTitle());
        values.put(OnlineNewsColumn.subTitle.toString(), article.getSubTitle());
        values.put(OnlineNewsColumn.pubTime.toString(), article.getPubTime());
        values.put(OnlineNewsColumn.img.toString(), article.getImg());
        values.put(OnlineNewsColumn.url.toString(), article.getUrl());
        values.put(OnlineNewsColumn.topImg.toString(), article.getTopImg());
        values.put(OnlineNewsColumn.productName.toString(), article.getProductName());
        values.put(OnlineNewsColumn.skinId.toString(), article.getSkinId());
        values.put(OnlineNewsColumn.cacheImgPath.toString(), article.getCacheImgPath());
        values.put(OnlineNewsColumn.cacheHtmlPath.toString(), article.getCacheHtmlPath());
        values.put(OnlineNewsColumn.cacheTopImgPath.toString(), article.getCacheTopImgPath());
        values.put(OnlineNewsColumn.isRead.toString(), article.isRead() ? 1 : 0);
        values.put(OnlineNewsColumn.isTop.toString(), article.isTop() ? 1 : 0);
        // String.valueOf turns a null url into "null", so a null argument matches only rows whose
        // url holds that text; the result is the number of rows changed, 0 when none match.
        flag = database.update("online_news", values, whereClause, new String[]{String.valueOf(url)});
        return flag;
    }

    /**
     * Empty: closing this DAO leaves the inherited database untouched.
     */
    @Override
    public synchronized void close() {
    }

    /**
     * Writes one row with the same mapping as update and returns its row id, or -1 if SQLite
     * rejects it. Nothing here checks for an existing row with the same url, so whether a second
     * insert of that url succeeds depends on the table's constraints.
     */
    @Override
    public long insert(BaseItem item) {
        ContentValues values = new ContentValues();
        Article article = (Article) item;
        values.put(OnlineNewsColumn.id.toString(), article.getId());
        values.put(OnlineNewsColumn.createTaskTime.toString(), article.getCreateTaskTime());
        values.put(OnlineNewsColumn.productId.toString(), article.getSummary());
        values.put(OnlineNewsColumn.category.toString(), article.getAuthor());
        values.put(OnlineNewsColumn.title.toString(), article.getTitle());
        values.put(OnlineNewsColumn.subTitle.toString(), article.getSubTitle());
        values.put(OnlineNewsColumn.pubTime.toString(), article.getPubTime());
        values.put(OnlineNewsColumn.img.toString(), article.getImg());
        values.put(OnlineNewsColumn.url.toString(), article.getUrl());
        values.put(OnlineNewsColumn.topImg.toString(), article.getTopImg());
        values.put(OnlineNewsColumn.productName.toString(), article.getProductName());
        values.put(OnlineNewsColumn.skinId.toString(), article.getSkinId());
        values.put(OnlineNewsColumn.cacheImgPath.toString(), article.getCacheImgPath());
        values.put(OnlineNewsColumn.cacheHtmlPath.toString(), article.getCacheHtmlPath());
        values.put(OnlineNewsColumn.cacheTopImgPath.toString(), article.getCacheTopImgPath());
        values.put(OnlineNewsColumn.isRead.toString(), article.isRead() ? 1 : 0);
        values.put(OnlineNewsColumn.isTop.toString(), article.isTop() ? 1 : 0);

        return database.insert("online_news", null, values);
    }

    /**
     * Delegates to DatabaseHelper.openDatabase; no other method here opens the database itself.
     */
    @Override
    public void open() {
        openDatabase();

    }

    /**
     * 从online_news表中查询符合条件的记录
     *
     * @return List
     */
    @Override
    public List query(Selection condition) {
        // A null condition leaves the where clause null, so every row in online_news is returned,
        // in no requested order.
        String whereClause = null;
        if (condition != null) {
            whereClause = condition.buildWhereClause();
        }
        // Selecting all columns is what lets each getColumnIndex below find its column; the
        // mapping that follows must match queryRaw.
        Cursor cursor = database.query(false,
                "online_news", null,
                whereClause, null, null, null, null, null);

        ArrayList list = new ArrayList();
        if (cursor.moveToFirst()) {
            do {
                Article article = new Article();
                article.setId(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.id.toString())));
                article.setCreateTaskTime(cursor.getLong(cursor.getColumnIndex(OnlineNewsColumn.createTaskTime.toString())));
                article.setTitle(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.title.toString())));
                article.setSummary(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.productId.toString())));
                article.setAuthor(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.category.toString())));
                article.setSubTitle(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.subTitle.toString())));
                article.setPubTime(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.pubTime.toString())));
                article.setImg(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.img.toString())));
                article.setUrl(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.url.toString())));
                article.setTopImg(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.topImg.toString())));
                article.setProductName(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.productName.toString())));
                article.setSkinId(cursor.getInt(cursor.getColumnIndex(OnlineNewsColumn.skinId.toString())));
                article.setCacheImgPath(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.cacheImgPath.toString())));
                article.setCacheHtmlPath(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.cacheHtmlPath.toString())));
                article.setCacheTopImgPath(cursor.getString(cursor.getColumnIndex(OnlineNewsColumn.cacheTopImgPath.toString())));
                article.setRead(cursor.getInt(cursor.getColumnIndex(OnlineNewsColumn.isRead.toString())) > 0);
                article.setTop(cursor.getInt(cursor.getColumnIndex(OnlineNewsColumn.isTop.toString())) > 0);

                list.add(article);
            } while (cursor.moveToNext());
        }
        // The cursor is closed once all rows are copied into Articles, so the returned list does
        // not depend on it.
        cursor.close();
        return list;
    }

    /**
     * Only hands the context to DatabaseHelper; no database call is made here.
     */
    public OnlineNewsDao(Context context) {
        super(context);
    }

}
