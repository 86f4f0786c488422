/*
 * Reads and writes reading-position bookmarks for a local paper through BookmarkDao. Each method
 * opens its own DAO, runs one query, insert or delete, and closes it again. Bookmarks are
 * DownloadInfo records matched by the paper's name and a position index.
 */
package com.obvirio.epaper.shelf;

import android.content.Context;

import com.obvirio.epaper.db.BookmarkColumn;
import com.obvirio.epaper.db.BookmarkDao;
import com.obvirio.epaper.db.Selection;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model.DownloadInfo;
import com.obvirio.epaper.model3.LocalPaper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BookmarkManager {
	private Context context;

	public BookmarkManager(Context ctx)
	{
		this.context = ctx;
	}

	public final ArrayList getBookmarks(LocalPaper paper)
	{
		// Returns null, not an empty list, when paper is null or the query returns null; an empty
		// query result gives an empty list.
		ArrayList bookmarkList = null;
		if (paper == null)
		{
			EpaperLog.warning("Unexception LocalPaperInfo null object when get bookmark list");
		}
		else
		{
			Selection selection = new Selection();
			selection.addCondition(BookmarkColumn.paperId.toString(), paper.name);
			
			BookmarkDao dao = new BookmarkDao(context);
			dao.open();
			List list = dao.query(selection);
			dao.close();

			if (list != null)
			{
				bookmarkList = new ArrayList();
				Iterator i = list.iterator();
				while (i.hasNext())
				{
					// Each row is cast to DownloadInfo, so the DAO must return rows of that type,
					// or a ClassCastException is thrown here.
					bookmarkList.add((DownloadInfo) i.next());
				}
			}
		}
		
		return bookmarkList;
	}

	public final boolean deleteBookmark(DownloadInfo bookmark)
	{
		boolean resultFlag = false;
		if (bookmark == null)
		{
			EpaperLog.warning("Unexception bookmark null object when delete bookmark");
		}
		else
		{

			BookmarkDao dao = new BookmarkDao(context);
			dao.open();

			Selection selection = new Selection();
			// The row is matched on the id column using the bookmark's getType value; when no row
			// matches, 0 rows are deleted and the method returns false.
			selection.addCondition(BookmarkColumn.id.toString(), Integer.valueOf(bookmark.getType()));

			int i = dao.delete(selection);

			dao.close();

			if (i > 0)
			{
				resultFlag = true;
			}
		}

		return resultFlag;
	}
	
	public final boolean isBookmarked(LocalPaper paper, int currentIndex) {
		BookmarkDao dao = new BookmarkDao(context);
		dao.open();
		Selection selection = new Selection();
		selection.addCondition(BookmarkColumn.paperId.toString(), paper.name);
		selection.addCondition(BookmarkColumn.position.toString(),
				Integer.valueOf(currentIndex));
		List list = dao.query(selection);
		dao.close();
		// Returns true when at least one row matches both the paper name and the given position; a
		// null result counts as not bookmarked.
		return list != null && list.size() > 0;
	}

	public final boolean addBookmark(LocalPaper paper, int currentIndex, String savePath) {
		DownloadInfo bookmarkInfo = new DownloadInfo();
		bookmarkInfo.setName(paper.name);
		// The position is stored in count and the current time in milliseconds in size, so each
		// record keeps the moment its bookmark was made.
		bookmarkInfo.setCount(currentIndex);
		bookmarkInfo.setProgress(0.0F);
		bookmarkInfo.setUrl(savePath);
		bookmarkInfo.setSize(System.currentTimeMillis());

		BookmarkDao dao = new BookmarkDao(context);
		dao.open();

		long row = dao.insert(bookmarkInfo);
		dao.close();

		// The insert returns a row value, and any value above 0 counts as success.
		if (row > 0)
		{
			return true;
		}
		else
			return false;
	}
}
