/*
 * Orders shelf entries that mix local papers and download tasks, reading a time or a title from
 * whichever of the two types each entry is. PaperBaseAdapter creates a new comparator for each
 * sort, calls setSortType and passes it to Collections.sort; the type starts at 1.
 */
package com.obvirio.epaper.activities.adapter;

import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.model3.BaseItem;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.log.EpaperLog;

import java.util.Comparator;

/**
 * Compares BaseItem entries. Types 1 and 2 order newest first, type 3 orders by title
 * ascending, and any other type leaves all entries equal.
 */
public final class PaperSortComparator implements Comparator {
	/**
	 * 排序类型
	 */
	private int sortType = 1;
	
	/**
	 * 设置排序类型，如下：<br/>
	 * 1:按下载时间排序 ；<br/> 2:按完成时间排序 ；<br/> 3:按名称排序
	 * @param sort 以哪一种排序方式进行排序
	 */
	public final void setSortType(final int sort) {
		// Any int is accepted here; a type other than 1, 2 or 3 only logs a warning on each
		// compare.
		this.sortType = sort;
	}
	
	@Override
	public final int compare(final Object first, final Object second) {
		int result = 0;
		final BaseItem o1 = (BaseItem) first;
		final BaseItem o2 = (BaseItem) second;
		// A null entry compares as equal to anything.
		if (null == o1 || null == o2) {
			EpaperLog.error("unexcepted null object while cast the cache object");
			return result;
		}
		if (1 == this.sortType) {
			// 下载时间
			long t1 = 0;
			// An entry of any other BaseItem type keeps time 0, so in newest-first order it lands
			// after every entry with a positive time.
			if (o1 instanceof DownloadXebPaperTask) {
				t1 = ((DownloadXebPaperTask) o1).getCreateTaskTime();
			} else if (o1 instanceof LocalPaper) {
				t1 = ((LocalPaper) o1).getCreateTime();
			}
			// The reversed sign gives newest first: t1 = 200 and t2 = 100 yield -1, so the first
			// entry sorts before the second.
			long t2 = 0;
			if (o2 instanceof DownloadXebPaperTask) {
				t2 = ((DownloadXebPaperTask) o2).getCreateTaskTime();
			} else if (o2 instanceof LocalPaper) {
				t2 = ((LocalPaper) o2).getCreateTime();
			}
			// 按下载时间由新到旧排列
			result = (t1 < t2 ? 1 : (t1 == t2 ? 0 : -1));
		} else if (2 == this.sortType) {
			// 完成时间
			long t1 = 0;
			if (o1 instanceof DownloadXebPaperTask) {
				// Download tasks count as time 0 under type 2, so they sort after every local
				// paper with a positive last-read time.
				t1 = 0;
			} else if (o1 instanceof LocalPaper) {
				t1 = ((LocalPaper) o1).getLastReadTime();
			}
			long t2 = 0;
			if (o2 instanceof DownloadXebPaperTask) {
				t2 = 0;
			} else if (o2 instanceof LocalPaper) {
				t2 = ((LocalPaper) o2).getLastReadTime();
			}
			// 按完成时间由新到旧排列
			result = (t1 < t2 ? 1 : (t1 == t2 ? 0 : -1));
		} else if (3 == this.sortType) {
			// 名称
			String s1 = "";
			// String.compareTo is case-sensitive, and a null title makes it throw.
			if (o1 instanceof DownloadXebPaperTask) {
				s1 = ((DownloadXebPaperTask) o1).getPaperTitle();
			} else if (o1 instanceof LocalPaper) {
				s1 = ((LocalPaper) o1).getPaperTitle();
			}
			String s2 = "";
			if (o2 instanceof DownloadXebPaperTask) {
				s2 = ((DownloadXebPaperTask) o2).getPaperTitle();
			} else if (o2 instanceof LocalPaper) {
				s2 = ((LocalPaper) o2).getPaperTitle();
			}
			// 按名称的字符串比较结果由小到大
			result = s1.compareTo(s2);
		} else {
			EpaperLog.warning("Unexcepted sort type");
		}
		return result;
	}
}
