/*
 * Base adapter for paper shelf lists that keeps local papers (LocalPaper) and download tasks
 * (DownloadXebPaperTask) together in one list of BaseItem. reload swaps the LocalPaper entries for
 * a fresh listing from PaperShelfManager, and addTasks swaps the download task entries for a given
 * list; both then re-sort with the remembered sortType through PaperSortComparator. Subclasses
 * build the row views and call bindPaper or bindDownloadTask with a PaperViewHolder to fill them,
 * with thumbnails read from an LRU image cache. Both refresh paths return early when the SD card
 * is not mounted, and they share the adapter's monitor with getItems, getCount and getItem.
 */
package com.obvirio.epaper.activities.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.epaper.core.cache.ImageCache;
import com.obvirio.epaper.core.cache.LruImageCache;
import com.obvirio.epaper.shelf.PaperShelfManager;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.download.task.DownloadTask;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.model3.BaseItem;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.util.NetworkUtils;
import com.obvirio.epaper.util.SubscribePrefs;
import com.obvirio.epaper.widget.CustomProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 显示报纸列表的适配器抽象父类
 */
public abstract class PaperBaseAdapter extends BaseAdapter {
	/**
	 * 日期格式
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * 数据列表
	 */
	protected List items = null;
	/**
	 * 内容提供者
	 */
	protected Context context;
	/**
	 * 是否包含正在下载的任务
	 */
	private boolean includeDownloading;
	/**
	 * 用于存储报纸信息的类
	 */
	private PaperShelfManager paperDataSource;
	/**
	 * 图片缓存
	 */
	private ImageCache imageCache;
	/**
	 * 排序类型
	 */
	private int sortType;
	/**
	 * 订阅设置，其中记有最后阅读的报纸
	 */
	protected SubscribePrefs subscribePrefs;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            内容提供者
	 */
	public PaperBaseAdapter(final Context context) {
		// 初始化
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Sort type 1 orders entries by creation time, newest first, and stays the default until
		// sortItems records another type.
		this.sortType = 1;
		this.context = context;
		// With this constructor the flag is false, so addTasks leaves running download tasks out
		// of the list.
		this.includeDownloading = false;
		this.items = null;
		this.paperDataSource = new PaperShelfManager(this.context);
		this.imageCache = new LruImageCache(this.context);
		this.subscribePrefs = new SubscribePrefs(this.context);
		// 载入数据
		reload();
	}

	/**
	 * 构造方法2，包含正在下载的任务
	 * 
	 * @param context
	 *            内容提供者
	 */
	public PaperBaseAdapter(final Context context, final byte lastitem) {
		// 初始化
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		this.sortType = 1;
		this.context = context;
		// Choosing this constructor is what lets addTasks keep running download tasks in the list.
		this.includeDownloading = true;
		this.items = null;
		this.paperDataSource = new PaperShelfManager(this.context);
		this.imageCache = new LruImageCache(this.context);
		this.subscribePrefs = new SubscribePrefs(this.context);
		// 载入数据
		reload();
	}

	/**
	 * 显示报纸小图及状态图标
	 * 
	 * @param item
	 *            报纸
	 * @param imageView
	 *            小图控件
	 */
	private void bindThumbnail(final BaseItem item, final ImageView imageView) {
		if (null == item || null == imageView) {
			// 报纸或小图控件为空，退出
			return;
		}
		// Items that are neither LocalPaper nor DownloadXebPaperTask match neither branch and
		// leave the view as it was.
		if (item instanceof LocalPaper) {
			// 显示报纸
			final LocalPaper paperItem = (LocalPaper) item;
			if (null == this.imageCache) {
				// 缓存bitmap
				this.imageCache = new LruImageCache(this.context);
			}
			// Thumbnails are looked up by the paper's thumbnail file path, and a miss shows the default
			// background.
			Bitmap thumbnail = this.imageCache.get(paperItem.getThumbnailFilePath());
			if (null == thumbnail) {
				// The background holds the thumbnail or the default image and the foreground holds
				// the status icon, so both are set on every bind to overwrite what a recycled row
				// showed.
				imageView.setBackgroundResource(R.drawable.paper_bk);
			} else {
				imageView.setBackgroundDrawable(new BitmapDrawable(thumbnail));
			}
			// 如果是暂停任务，则显示lock图标
			if (paperItem.isLocked()) {
				imageView.setImageResource(R.drawable.paper_item_status_lock);
			} else {
				imageView.setImageDrawable(null);
			}
		} else if (item instanceof DownloadXebPaperTask) {
			// Download tasks never use a cached thumbnail and always get the default background.
			imageView.setBackgroundResource(R.drawable.paper_bk);
			final DownloadXebPaperTask task = (DownloadXebPaperTask) item;

			// 显示下载状态图标，状态5为出错
			if (task.isRunning()) {
				// The checks run in order, so a running task shows the downloading icon even if it
				// would also count as pending or finished.
				imageView.setImageResource(R.drawable.paper_item_status_downloading);
			} else if (task.isPending()) {
				imageView.setImageResource(R.drawable.paper_item_status_paused);
			} else if (task.getState() == 5) {
				imageView.setImageResource(R.drawable.paper_item_status_error);
			} else if (task.isFinished()) {
				imageView.setImageResource(R.drawable.paper_item_status_paused);
			} else if (task.isLocked()) {
				imageView.setImageResource(R.drawable.paper_item_status_lock);
			}
			// The lock icon overrides any status icon set above.
			if (task.isLocked()) {
				imageView.setImageResource(R.drawable.paper_item_status_lock);
			}
		}
	}

	/**
	 * 按指定的排序类型对数据列表排序
	 * 
	 */
	public final void sortItems(final int sort) {
		// With no list yet the call does nothing and sortType stays unchanged, so the next reload
		// or addTasks still sorts by the old type.
		if (null != this.items) {
			final PaperSortComparator comparator = new PaperSortComparator();
			comparator.setSortType(sort);
			// Collections.sort is stable, so entries the comparator treats as equal, such as two
			// download tasks under type 2 (both timed 0), keep their current order.
			Collections.sort(this.items, comparator);
			this.sortType = sort;
		}
	}

	/**
	 * 将DownloadTask绑定到组件上<br/>
	 * 如果是暂停或等待的任务，则应该隐藏进度条，显示文件大小来代替进度条的位置<br/>
	 * 进度条的最大值设置为文件大小
	 * 
	 * @param item
	 *            下载当中的item
	 * @param holder
	 *            显示下载项的控件集
	 */
	protected final void bindDownloadTask(final DownloadXebPaperTask item, final PaperViewHolder holder) {
		// Download rows hide both subtitle texts that bindPaper shows, so a recycled row does not
		// keep a paper's subtitles.
		holder.extraText2.setVisibility(View.GONE);
		holder.extraText1.setVisibility(View.GONE);
		holder.title.setText(item.getPaperTitle());
		bindThumbnail(item, holder.icon);
		// 获取进度条控件、大小显示控件和完成时间控件
		final CustomProgressBar prgsCtrl = holder.progress;
		final TextView sizeText = holder.sizeText;
		final TextView dateText = holder.dateText;
		// 下载任务、进度条控件、大小显示控件和完成时间控件中任何一个为空，退出方法
		if (null == item || null == prgsCtrl || null == sizeText || null == dateText) {
			return;
		}
		// 根据任务状态设置进度条的样式
		if (!item.isRunning()) {
			// Progress bar status is 2 for a finished task that did not succeed, 3 for one that
			// succeeded, and 1 for a running task or any other state.
			if (item.isFinished() && !item.isSucceeded()) {
				prgsCtrl.setStatus(2);
			} else if (item.isSucceeded()) {
				prgsCtrl.setStatus(3);
			} else {
				prgsCtrl.setStatus(1);
			}
		} else {
			prgsCtrl.setStatus(1);
		}
		// A failed task shows its size in whole kilobytes instead of the bar (integer division by
		// 1024, so 1536000 bytes shows as 1500K) together with its task creation date.
		if (item.isFailed()) {
			// 显示文件大小
			sizeText.setText(String.valueOf(item.getEndOffset() / 1024) + "K");
			// 显示文件时间
			dateText.setText(this.dateFormat.format(new Date(item.getCreateTaskTime())));
			// 隐藏进度条控件，显示大小显示控件和完成时间控件
			prgsCtrl.setVisibility(View.GONE);
			sizeText.setVisibility(View.VISIBLE);
			dateText.setVisibility(View.VISIBLE);
		} else if (item.isPending()) {
			prgsCtrl.setVisibility(View.GONE);
			sizeText.setVisibility(View.GONE);
			dateText.setVisibility(View.GONE);
		} else {
			// The percent is startOffset*100/endOffset, so 512000 of 2048000 gives 25; when
			// endOffset is 0 or less the division is skipped and the bar is hidden.
			if (0 < item.getEndOffset()) {
				prgsCtrl.setPercent((int) (item.getStartOffset() * 100 / item.getEndOffset()));
				prgsCtrl.setVisibility(View.VISIBLE);
			} else {
				prgsCtrl.setVisibility(View.GONE);
			}
			dateText.setVisibility(View.GONE);
			sizeText.setVisibility(View.GONE);
		}
	}

	/**
	 * 将数据绑定到组件上<br/>
	 * 进度条控件在这里隐藏，把大小显示控件和完成时间控件显示出来
	 * 
	 * @param item
	 *            下载完成项目
	 * @param holder
	 *            显示下载项的控件集
	 */
	protected final void bindPaper(final LocalPaper item, final PaperViewHolder holder) {
		// 小图显示
		bindThumbnail(item, holder.icon);
		// 期号或刊期显示
		holder.title.setText(item.getPaperTitle());
		// Only the length of the returned array is checked, so getSubTitles must not return null.
		final String[] subtitles = item.getSubTitles();
		// At least two entries are needed, and entries after the second are ignored; with fewer
		// the subtitles are left empty.
		if (subtitles.length > 1) {
			holder.extraText1.setText(subtitles[0]);
			holder.extraText2.setText(subtitles[1]);
		} else {
			holder.extraText1.setText("");
			holder.extraText2.setText("");
		}
		// 文件大小显示
		holder.sizeText.setText(String.valueOf(item.getTotalSize() / 1024) + "K");
		// 文件时间显示
		holder.dateText.setText(this.dateFormat.format(new Date(item.getPubTime())));
		// 隐藏进度条控件，显示大小显示控件和完成时间控件
		holder.progress.setVisibility(View.GONE);
		// Paper rows show size, date and both subtitles and hide the bar, undoing what
		// bindDownloadTask may have left on a recycled holder.
		holder.sizeText.setVisibility(View.VISIBLE);
		holder.dateText.setVisibility(View.VISIBLE);
		holder.extraText1.setVisibility(View.VISIBLE);
		holder.extraText2.setVisibility(View.VISIBLE);
	}

	/**
	 * 更改数据源
	 */
	public final synchronized void addTasks(final List list, final boolean searching) {
		// A null list or an unmounted SD card is logged and ignored, leaving the current items
		// untouched.
		if (null == list || !NetworkUtils.isSdCardMounted()) {
			EpaperLog.error("Unexcepted task list");
			return;
		}
		// changed becomes true only when at least one task is added, so removing the old tasks
		// with an empty list does not call refresh.
		boolean changed = false;
		// Unless searching is true (a search shows its own rows), all download tasks already in the
		// list are dropped first, so the given list replaces them instead of adding to them.
		if (!searching && null != this.items && !this.items.isEmpty()) {
			final Iterator iter = this.items.iterator();
			while (iter.hasNext()) {
				final BaseItem item = (BaseItem) iter.next();
				if (item instanceof DownloadXebPaperTask) {
					// 消除下载当中的项
					iter.remove();
					this.items.remove(item);
				}
			}
		}
		if (null == this.items) {
			// 如果没有数据源，构建一个列表
			this.items = new ArrayList();
		}
		// With searching true the list keeps its rows, nothing is added and refresh is not called.
		if (!searching) {
			// Each entry is cast to DownloadTask, so the list must hold only DownloadTask
			// instances.
			for (Object obj : list) {
				// 保存任务
				final DownloadTask task = (DownloadTask) obj;
				// A task that is not running is always added; a running one is added only when the
				// adapter was built with the two-argument constructor.
				if (task.isRunning() && !this.includeDownloading) {
					// 如果当前正在下载并且不包括下载任务在内，则忽略保存
					EpaperLog.info("It does not need add downloading task");
					continue;
				}
				this.items.add(task);
				changed = true;
			}
		}
		// 重新排序
		sortItems(this.sortType);
		// 如果数据源发生变化则需要加载数据
		if (changed) {
			refresh();
		}
	}

	/**
	 * 更新列表数据
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * 重新加载界面
	 */
	public final synchronized void reload() {
		// With the SD card unmounted this returns before touching the list, so the old items stay
		// as they were.
		if (!NetworkUtils.isSdCardMounted()) {
			// 如果SD卡没挂载则退出
			return;
		}
		// This is a fresh LocalPaper listing; the old LocalPaper entries are removed next so each
		// paper appears once, while download tasks are kept.
		List list = this.paperDataSource.listPapers();
		if (null != this.items && !this.items.isEmpty()) {
			final Iterator iter = this.items.iterator();
			while (iter.hasNext()) {
				final BaseItem item = (BaseItem) iter.next();
				if (item instanceof LocalPaper) {
					// 去除重复的项
					iter.remove();
					this.items.remove(item);
				}
			}
		}
		if (null == this.items) {
			// 如果没有数据源，构建一个列表
			this.items = new ArrayList();
		}
		// addAll needs listPapers to return a non-null list; unlike addTasks, reload does not call
		// refresh, so callers must notify the view themselves.
		this.items.addAll(list);
		sortItems(this.sortType);
	}

	/**
	 * 获取数据源
	 * 
	 * @return 数据源
	 */
	public final synchronized List getItems() {
		// Returns the live list rather than a copy, so changes made through it bypass both sorting
		// and view notification.
		return this.items;
	}

	/**
	 * 回收缓存
	 */
	public final void clearImageCache() {
		if (null != this.imageCache) {
			// 回收内存
			this.imageCache.clear();
		}
	}

	@Override
	public synchronized int getCount() {
		return (null != this.items && !this.items.isEmpty() ? this.items.size() : 0);
	}

	/**
	 * 获取指定项对象
	 */
	@Override
	public synchronized Object getItem(final int position) {
		// Only a null list is guarded; a position outside the list throws from List.get.
		return (null == this.items ? null : this.items.get(position));
	}

	/**
	 * 获取指定项ID，现在就是序列号
	 */
	@Override
	public synchronized long getItemId(final int position) {
		return position;
	}
}
