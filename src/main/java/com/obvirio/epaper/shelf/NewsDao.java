package com.obvirio.epaper.shelf;

import android.content.Context;

import com.obvirio.epaper.db.OnlineNewsColumn;
import com.obvirio.epaper.db.OnlineNewsDao;
import com.obvirio.epaper.model3.Article;

import java.io.File;
import java.util.List;

/**
 * The cached online news (online_news) as the news screens use it: where clauses, paging in the
 * order the rows were stored. Each method opens the shared database first.
 */
public final class NewsDao {
	private OnlineNewsDao dao;

	public NewsDao(Context context) {
		dao = new OnlineNewsDao(context);
	}

	/**
	 * The image folder of one news screen, dir/time; it is created here.
	 */
	public static String buildKey(String dir, long time) {
		File file = new File(dir, String.valueOf(time));
		file.mkdirs();
		return file.getPath();
	}

	/**
	 * Rows from offset on; limit -1 returns all of them.
	 */
	public List queryNews(String where, int offset, int limit) {
		dao.open();
		return OnlineNewsDao.queryRaw("SELECT * FROM online_news WHERE " + where + " ORDER BY rowid LIMIT ? OFFSET ?",
				String.valueOf(limit), String.valueOf(offset));
	}

	public long insertNews(Article article) {
		dao.open();
		return dao.insert(article);
	}

	public int deleteNews(String where) {
		dao.open();
		return dao.delete(where);
	}

	public int deleteNews(Article article) {
		dao.open();
		return dao.delete(OnlineNewsColumn.url + "=?", article.getUrl());
	}

	/**
	 * Deletes the news stored before time (createTaskTime).
	 */
	public int deleteBefore(long time) {
		dao.open();
		return dao.delete(OnlineNewsColumn.createTaskTime + "<?", String.valueOf(time));
	}
}
