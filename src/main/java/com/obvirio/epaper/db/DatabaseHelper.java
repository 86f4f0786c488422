/*
 * Defines the schema of mpaper.db and owns the one connection that every DAO subclass shares. Each
 * DAO builds its own helper, but openDatabase stores the writable database in a static field, so
 * the first open serves all DAOs until closeDatabase clears it. Opening runs onCreate on a new
 * file, which builds all five tables, or onUpgrade on an older one, which adds whatever that
 * version lacks. The private builders hold the bookmarks, local_deleted_paper and online_news SQL
 * that both paths share.
 */
package com.obvirio.epaper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvirio.epaper.log.EpaperLog;

/**
 * 管理数据库的创建和升级
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * This field is static, so all helpers and DAOs share it, and null means closed. DAO methods
	 * that run before any openDatabase call fail on null.
	 */
	protected static SQLiteDatabase database = null;

	// pls rember change this when database is upgraded.
	private static final int DATABASE_VERSION = 4;

	/**
	 * Every DAO opens the same file at DATABASE_VERSION. Raising that number makes
	 * SQLiteOpenHelper run onUpgrade on the next open of an existing file, and onUpgrade must then
	 * handle the new step.
	 */
	public DatabaseHelper(Context context) {
		super(context, "mpaper.db", null, DATABASE_VERSION);
	}

	/**
	 * 书签表
	 */
	private static String bookmarksTableSql() {
		// Builds CREATE TABLE bookmarks ( id INTEGER PRIMARY KEY AUTOINCREMENT, paperId TEXT,
		// position INTEGER, percent REAL, description TEXT, createTaskTime INTEGER);. The column
		// names come from the BookmarkColumn constant names, so renaming a constant changes the
		// schema.
		StringBuffer sqlTableName = new StringBuffer().append(" ( ").append(BookmarkColumn.id);
		return new StringBuffer().append("CREATE TABLE ").append("bookmarks").append(sqlTableName).
				append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(BookmarkColumn.paperId).append(" TEXT, ")
				.append(BookmarkColumn.position).append(" INTEGER, ")
				.append(BookmarkColumn.percent).append(" REAL, ")
				.append(BookmarkColumn.description).append(" TEXT, ")
				.append(BookmarkColumn.createTaskTime).append(" INTEGER")
				.append(");").toString();
	}

	/**
	 * 关闭数据库
	 */
	public static void closeDatabase() {
		// Closes and nulls the shared connection, so the next openDatabase from any DAO reopens
		// it. The DAOs' own close methods are empty, so the connection stays open until this runs.
		if (database != null) {
			EpaperLog.info("close database.");
			database.close();
			database = null;
		}
	}

	/**
	 * 用户"主动删除本地报纸离线文件表"
	 */
	private static String localDeletedPaperTableSql() {
		// With msgId as TEXT PRIMARY KEY, there is one row per message, so the same msgId cannot
		// be inserted twice.
		StringBuffer sqlTableName = new StringBuffer().append(" ( ").append(LocalDeletedPaperColumn.msgId);
		return new StringBuffer().append("CREATE TABLE ")
				.append("local_deleted_paper")
				.append(sqlTableName).append(" TEXT PRIMARY KEY, ")
				.append(LocalDeletedPaperColumn.pubTime).append(" INTEGER ")
				.append(");").toString();
	}

	/**
	 * 在线新闻表
	 */
	private static String onlineNewsTableSql() {
		// url is the primary key, so each news item is stored once per URL. isRead defaults to 0
		// for rows inserted without it.
		StringBuffer sqlTableName = new StringBuffer().append(" ( ").append(OnlineNewsColumn.url);
		return new StringBuffer().append("CREATE TABLE ")
				.append("online_news")
				.append(sqlTableName).append(" TEXT PRIMARY KEY, ")                   // 0
				.append(OnlineNewsColumn.createTaskTime).append(" INTEGER, ")         // 1
				.append(OnlineNewsColumn.productId).append(" TEXT, ")                 // 2
				.append(OnlineNewsColumn.category).append(" TEXT, ")                  // 3
				.append(OnlineNewsColumn.title).append(" TEXT, ")                     // 4
				.append(OnlineNewsColumn.subTitle).append(" TEXT, ")                  // 5
				.append(OnlineNewsColumn.pubTime).append(" TEXT, ")                   // 6
				.append(OnlineNewsColumn.img).append(" TEXT, ")                       // 7
				.append(OnlineNewsColumn.id).append(" TEXT, ")                        // 8
				.append(OnlineNewsColumn.topImg).append(" TEXT, ")                    // 9
				.append(OnlineNewsColumn.productName).append(" TEXT, ")               // 10
				.append(OnlineNewsColumn.cacheImgPath).append(" TEXT, ")              // 11
				.append(OnlineNewsColumn.cacheHtmlPath).append(" TEXT, ")             // 12
				.append(OnlineNewsColumn.cacheTopImgPath).append(" TEXT, ")           // 13
				.append(OnlineNewsColumn.skinId).append(" INTEGER, ")                 // 14
				.append(OnlineNewsColumn.isTop).append(" INTEGER, ")                  // 15
				.append(OnlineNewsColumn.isRead).append(" INTEGER DEFAULT 0")         // 16
				.append(");").toString();
	}

	protected final void openDatabase() {
		// Opens only when nothing is open yet. getWritableDatabase is where onCreate or onUpgrade
		// runs, so the first DAO open after install or upgrade does the schema work.
		if (database == null) {
			EpaperLog.info("open database.");
			database = this.getWritableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Runs only when the file does not exist yet, and must give the same tables as a full
		// onUpgrade run. A table added here also needs an upgrade step.
		EpaperLog.info("----- on Create database -----");

		// create download_tasks table
		StringBuffer sqlTableName = new StringBuffer().append(" ( ").append(DownloadTaskColumn.id);
		database.execSQL(new StringBuffer().append("CREATE TABLE ").append("download_tasks").append(sqlTableName)
				.append(" TEXT PRIMARY KEY, ")
				.append(DownloadTaskColumn.type).append(" INTEGER, ")
				.append(DownloadTaskColumn.priority).append(" INTEGER, ")
				.append(DownloadTaskColumn.status).append(" INTEGER, ")
				.append(DownloadTaskColumn.url).append(" TEXT, ")
				.append(DownloadTaskColumn.createTaskTime).append(" INTEGER, ")
				.append(DownloadTaskColumn.startDownloadTime).append(" INTEGER, ")
				.append(DownloadTaskColumn.finishDownloadTime).append(" INTEGER, ")
				.append(DownloadTaskColumn.failureTimes).append(" INTEGER, ")
				.append(DownloadTaskColumn.msgId).append(" TEXT, ")
				.append(DownloadTaskColumn.filePath).append(" TEXT, ")
				.append(DownloadTaskColumn.range).append(" INTEGER, ")
				.append(DownloadTaskColumn.fileSize).append(" INTEGER, ")
				.append(DownloadTaskColumn.paperTitle).append(" TEXT, ")
				.append(DownloadTaskColumn.productId).append(" TEXT, ")
				.append(DownloadTaskColumn.productName).append(" TEXT, ")
				.append(DownloadTaskColumn.pubTime).append(" INTEGER, ")
				.append(DownloadTaskColumn.lock).append(" INTEGER, ")
				.append(DownloadTaskColumn.skinId).append(" INTEGER")
				.append(");").toString());

		// create local_paper table
		sqlTableName = new StringBuffer().append(" ( ").append(LocalPaperColumn.id);
		database.execSQL(new StringBuffer().append("CREATE TABLE ").append("local_paper").append(sqlTableName)
				.append(" TEXT PRIMARY KEY, ")
				.append(LocalPaperColumn.url).append(" TEXT, ")
				.append(LocalPaperColumn.createTaskTime).append(" INTEGER, ")
				.append(LocalPaperColumn.startDownloadTime).append(" INTEGER, ")
				.append(LocalPaperColumn.finishDownloadTime).append(" INTEGER, ")
				.append(LocalPaperColumn.failureTimes).append(" INTEGER, ")
				.append(LocalPaperColumn.msgId).append(" TEXT, ")
				.append(LocalPaperColumn.filePath).append(" TEXT, ")
				.append(LocalPaperColumn.fileSize).append(" INTEGER, ")
				.append(LocalPaperColumn.paperTitle).append(" TEXT, ")
				.append(LocalPaperColumn.productId).append(" TEXT, ")
				.append(LocalPaperColumn.productName).append(" TEXT, ")
				.append(LocalPaperColumn.pubTime).append(" INTEGER, ")
				.append(LocalPaperColumn.lock).append(" INTEGER, ")
				.append(LocalPaperColumn.skinId).append(" INTEGER, ")
				.append(LocalPaperColumn.lastReadTime).append(" INTEGER, ")
				.append(LocalPaperColumn.subTitles).append(" TEXT, ")
				.append(LocalPaperColumn.thumbnailFilePath).append(" TEXT, ")
				.append(LocalPaperColumn.lastReadPosition).append(" INTEGER DEFAULT 0")
				.append(");").toString());

		// create bookmarks table
		database.execSQL(bookmarksTableSql());

		// create local_deleted_paper table
		database.execSQL(localDeletedPaperTableSql());

		database.execSQL(onlineNewsTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		EpaperLog.info("start upgrading database from version " + oldVersion + " to " + newVersion);

		try {
			// The steps are chosen by old version and add up. From 1 to 4, this block adds
			// lastReadPosition and bookmarks, the next adds local_deleted_paper and both skinId
			// columns, and the last adds online_news. From 3 to 4, only the last step runs.
			if (oldVersion == 1) {
				database.execSQL("ALTER TABLE " + "local_paper" + " ADD COLUMN "
						+ LocalPaperColumn.lastReadPosition.toString() + " INTEGER DEFAULT 0");
				database.execSQL(bookmarksTableSql());
				EpaperLog.info("success upgrade database from version " + oldVersion + " to " + newVersion);
			}

			if (oldVersion == 2 || oldVersion == 1) {
				// add table
				database.execSQL(localDeletedPaperTableSql());
				// add columns
				database.execSQL("ALTER TABLE " + "download_tasks" + " ADD COLUMN " + DownloadTaskColumn.skinId + " INTEGER DEFAULT 0");
				database.execSQL("ALTER TABLE " + "local_paper" + " ADD COLUMN " + LocalPaperColumn.skinId + " INTEGER DEFAULT 0");

				EpaperLog.info("success add table from version " + oldVersion + " to " + newVersion);
			}

			// This step checks the target version rather than the old one, so it runs for any old
			// version whenever the new version is 4.
			if (newVersion == 4) {
				// add table
				database.execSQL(onlineNewsTableSql());
				EpaperLog.info("success add table from version " + oldVersion + " to " + newVersion);
			}

		} 
		catch (Exception e) {
			// The exception is logged and swallowed, so the steps after the failing one are
			// skipped and the open still finishes at the new version.
			EpaperLog.error("" + e);
			e.printStackTrace();
		}

	}
}
