/*
 * Lists download tasks and local papers on top of PaperBaseAdapter, with a text filter and a
 * start/pause button on task rows. filter replaces the inherited items with a matching subset and
 * keeps the full list in allItems. Passing empty text, or calling restoreAll, puts it back. Button
 * clicks go through DownloadButtonListener to the DownloadListener callback, and refresh also
 * notifies an optional Refreshable. Row child views are cached in a PaperViewHolder stored as the
 * row's tag.
 */
package com.obvirio.epaper.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.epaper.core.DownloadListener;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model3.BaseItem;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.shelf.Refreshable;
import com.obvirio.epaper.widget.CustomProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Task list that can be filtered by a search text. DownloadXebPaperTask rows get a start/pause
 * button.
 */
public final class TaskFilterAdapter extends PaperBaseAdapter {
	
	/**
	 * Package-private so DownloadButtonListener can invoke it.
	 */
	DownloadListener callback;
	private Refreshable listener;
	/**
	 * Captured on the first filter call and never reset, so later filtering and restoring always
	 * start from the list items held at that moment.
	 */
	private List allItems = null;
	
	public TaskFilterAdapter(Context activity, Refreshable refresh, DownloadListener downloadStateChangeListener) {
		super(activity, (byte) 0);
		this.listener = refresh;
		this.callback = downloadStateChangeListener;
		
	}

	/**
	 * 过滤器
	 */
	public final void filter(String text) {
		// Only the first call records the full list, so filtering a filtered result still searches
		// everything.
		if(allItems == null) {
			allItems = items;
		}
		// A null or empty text removes the filter.
		if(text != null && !text.equals("")) {
			items = new ArrayList();
			Iterator iterator = allItems.iterator();
			
			while (iterator.hasNext()) {
				// Every element must be a BaseItem, or the cast throws ClassCastException.
				BaseItem item = (BaseItem) iterator.next();
				
				if (item instanceof DownloadXebPaperTask) {
					DownloadXebPaperTask task = (DownloadXebPaperTask) item;
					// Substring match anywhere in the title, not only as a prefix.
					if (task.getPaperTitle().contains(text)) {
						items.add(task);
					}
                } else if (item instanceof LocalPaper) {
                	LocalPaper paper = (LocalPaper) item;
                	if (paper.getPaperTitle().contains(text)) {
                		items.add(paper);
                	} else if (paper.getSubTitles().length > 0) {
                		String[] headlines = paper.getSubTitles();
                		for (String headline : headlines) {
                			if (headline.contains(text)) {
                				items.add(paper);
                				break;
                			}
                		}
                	}
				} else {
					// Other BaseItem types are logged and left out of the result.
					EpaperLog.error("unexcepted object");
				}
			}
		} else {
			items = allItems;
		}
	}

	/**
	 * The base refresh runs before the optional listener, so the listener sees refreshed state.
	 */
	@Override
	public final void refresh() {
		super.refresh();
		if(listener != null){
            listener.refresh();
        }
	}
	
	public final void restoreAll() {
		if(allItems != null)
			items = allItems;
	}

	/**
	 * An empty list or out-of-range position yields null.
	 */
	public final View getView(int position, View view, ViewGroup parent) {
        if(items == null || items.isEmpty() || items.size() <= position)
            return null;

        View convertView = null;
        PaperViewHolder holder = null;
		// New rows are inflated and their child views cached in a holder tag, and recycled rows
		// read that holder back.
		if (view == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item_task, parent, false);

			holder = new PaperViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.list_item_task_img);
			holder.title = (TextView) convertView.findViewById(R.id.list_item_task_tittle);
			holder.progress = (CustomProgressBar) convertView.findViewById(R.id.list_item_task_progress);
			holder.sizeText = (TextView) convertView.findViewById(R.id.list_item_task_filesize);
			holder.dateText = (TextView) convertView.findViewById(R.id.list_item_task_date);
			holder.extraText1 = (TextView) convertView.findViewById(R.id.list_item_task_content0);
			holder.extraText2 = (TextView) convertView.findViewById(R.id.list_item_task_content1);
			holder.actionButton = (Button) convertView.findViewById(R.id.list_item_task_btn_download);
			convertView.setTag(holder);
		} else {
			convertView = view;
			holder = (PaperViewHolder) convertView.getTag();
		}

		BaseItem download = (BaseItem) this.items.get(position);
		if (download instanceof DownloadXebPaperTask) {
                DownloadXebPaperTask task = (DownloadXebPaperTask)download;
                holder.actionButton.setVisibility(View.VISIBLE);
                // The label tracks the running state, and DownloadButtonListener reads this label
                // to decide whether the click pauses or resumes.
                if(task.isRunning()) {
                    holder.actionButton.setText(R.string.task_pause);
                } else {
                    holder.actionButton.setText(R.string.task_start);
                }
                // A new listener is bound on every call, so a recycled row always controls the
                // task now shown in it.
                holder.actionButton.setOnClickListener(new DownloadButtonListener(this, task));
                convertView.setBackgroundResource(R.drawable.list_item_readed_selector);
                bindDownloadTask(task, holder);
            } else if (download instanceof LocalPaper) {
	            // Paper rows hide the button, since a recycled row may have shown it for a task.
	            holder.actionButton.setVisibility(View.GONE);
            	LocalPaper paper = (LocalPaper) download;
            	if (paper.isRead()) {
					// The paper whose file name matches the last-read preference gets its own
					// background, and other read papers share the read one.
					if (subscribePrefs != null && paper.getFileName().equals(subscribePrefs.getLastRead())) {
						convertView.setBackgroundResource(R.drawable.list_item_last_read_selector);
					} else {
						convertView.setBackgroundResource(R.drawable.list_item_readed_selector);
					}
	            } else if(paper.getLastReadTime() == 0){
	            	convertView.setBackgroundResource(R.drawable.list_item_selector);
				}
            	bindPaper(paper, holder);
			}
		return convertView;
	}
}
