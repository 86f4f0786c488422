/*
 * Builds a multi-select list of download tasks and local papers for a bulk action: mode 0 labels
 * it delete and mode 1 lock. Check state lives in the ListView's checked positions. getView
 * mirrors that state into each row's non-clickable checkbox, and onItemClick toggles it and
 * rebuilds the action and check-all buttons. Locked items hide their checkbox and get unchecked on
 * click. filterActive narrows items to unlocked papers, and restoreAll brings back the full list.
 */
package com.obvirio.epaper.activities.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.model3.BaseItem;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.widget.CustomProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TaskListAdapter extends PaperBaseAdapter implements
		OnItemClickListener {

	// 操作任务类型,0-删除任务, 1-锁定任务
	private int mode = 0;

	/**
	 * Holds the full list once filterActive has run, and stays null until then.
	 */
	private List allItems = null;

	public TaskListAdapter(Context activity, int mode) {
		super(activity);
		this.mode = mode;
	}

	/**
	 * Keeps only the papers that are not locked.
	 */
	public final void filterActive() {
		// Only the first call records the full list, so repeated calls filter the same source.
		if (allItems == null)
			allItems = items;
		// Items that are not LocalPaper are dropped by this filter.
		items = new ArrayList<LocalPaper>();
		for (Iterator i = allItems.iterator(); i.hasNext();) {
			BaseItem item = (BaseItem) i.next();
			// Download tasks fail this test and are dropped along with locked papers.
			if (item instanceof LocalPaper) {
				LocalPaper paper = (LocalPaper) item;
				if (!paper.isLocked())
					items.add(paper);
			}
		}
	}

	/**
	 * Update the buttons state
	 * 
	 * @param view
	 */
	public final void updateButtons(View view) {
		// 状态处理
		// 替换掉按钮信息
		Button btnOperation = (Button) view
				.findViewById(R.id.button_operation);
		Button btnCheckAll = (Button) view.findViewById(R.id.button_check_all);
		ListView listPapers = (ListView) view
				.findViewById(R.id.paper_task_list);
		btnCheckAll.setText(context.getString(R.string.common_check_all));
		int checkedItems = 0;
		// Only true values are counted, since the array can keep entries for positions that were
		// checked and then unchecked.
		SparseBooleanArray checked = listPapers.getCheckedItemPositions();
		for (int i = 0; i < checked.size(); i++) {
			if (checked.valueAt(i))
				checkedItems++;
		}
		StringBuilder sb = new StringBuilder();
		// Any other mode leaves the action word out, so the label is just the count or empty.
		if (mode == 0) {
			sb.append(context.getString(R.string.common_delete));
		} else if (mode == 1) {
			sb.append(context.getString(R.string.common_lock));
		}
		btnOperation.setEnabled(true);
		if (checkedItems > 0) {
			sb.append("(");
			sb.append(checkedItems);
			sb.append(")");
			btnOperation.setEnabled(true);
			// When every row is checked, the check-all button offers cancel. For example, 5 of 5
			// checked flips it, while 3 of 5 in mode 0 shows the delete label followed by (3).
			if (checkedItems == getCount()) {
				btnCheckAll.setText(context
						.getString(R.string.common_check_cancel));
			}
		} else {
			btnOperation.setEnabled(false);
		}
		btnOperation.setText(sb.toString());
	}

	/**
	 * Restores the unfiltered item list.
	 */
	public final void restoreAll() {
		if (allItems != null)
			items = allItems;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		if (items == null || items.isEmpty() || items.size() <= position)
			return null;
		View convertView = null;
		PaperViewHolder holder = null;
		if (view == null) {
			// Inflating without a parent drops the layout params of the XML root.
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.list_item_task, null);

			holder = new PaperViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.list_item_task_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.list_item_task_tittle);
			holder.progress = (CustomProgressBar) convertView
					.findViewById(R.id.list_item_task_progress);
			holder.sizeText = (TextView) convertView
					.findViewById(R.id.list_item_task_filesize);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.list_item_task_date);
			holder.extraText1 = (TextView) convertView
					.findViewById(R.id.list_item_task_content0);
			holder.extraText2 = (TextView) convertView
					.findViewById(R.id.list_item_task_content1);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.list_item_selected);
			convertView.setTag(holder);
		} else {
			convertView = view;
			holder = (PaperViewHolder) convertView.getTag();
		}

		if (items != null) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// The checkbox is not clickable, so taps reach onItemClick through the row and the
			// ListView keeps the check state.
			holder.checkBox.setClickable(false);
			holder.checkBox.setTag(position);

			BaseItem download = (BaseItem) items.get(position);

			CheckBox checkBox = holder.checkBox;
			// The row's box is checked only if its position appears in the checked array with
			// true, and a missing key counts as unchecked.
			if (parent != null && parent instanceof ListView) {
				SparseBooleanArray array = ((ListView) parent)
						.getCheckedItemPositions();
				boolean value = false;
				for (int i = 0; i < array.size(); i++) {
					if (array.keyAt(i) == position) {
						value = array.valueAt(i);
						break;
					}
				}
				if (value) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
			}

			if (download instanceof DownloadXebPaperTask) {
				DownloadXebPaperTask task = (DownloadXebPaperTask) download;
				bindDownloadTask(task, holder);
				// Locked tasks hide the checkbox in both modes, so onItemClick clears any
				// check on them.
				if (task.isLocked()) {
					switch (mode) {
					case 0:
						holder.checkBox.setVisibility(View.INVISIBLE);
						break;
					case 1:
						holder.checkBox.setVisibility(View.INVISIBLE);
						break;
					default:
						break;
					}
				}
			} else if (download instanceof LocalPaper) {
				LocalPaper paper = (LocalPaper) download;
				// Read papers get the read or last-read background, and every other paper gets the
				// plain selector.
				if (paper.isRead()) {
					if (subscribePrefs != null
							&& paper.getFileName().equals(
									subscribePrefs.getLastRead())) {
						convertView
								.setBackgroundResource(R.drawable.list_item_last_read_selector);
					} else {
						convertView
								.setBackgroundResource(R.drawable.list_item_readed_selector);
					}
				} else {
					convertView
							.setBackgroundResource(R.drawable.list_item_selector);
				}
				bindPaper(paper, holder);
				// Locked papers hide the checkbox in both modes, so they cannot be selected.
				if (paper.isLocked()) {
					switch (mode) {
					case 0:
						holder.checkBox.setVisibility(View.INVISIBLE);
						break;
					case 1:
						holder.checkBox.setVisibility(View.INVISIBLE);
						break;
					default:
						break;
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * On a hidden checkbox the position is unchecked in the ListView. Otherwise the visual box
	 * toggles and the checked count rebuilds the button labels, the same way updateButtons does.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		ListView listView;
		if ((view != null) && (parent instanceof ListView)) {
			listView = (ListView) parent;
			CheckBox checkbox = (CheckBox) view.findViewById(R.id.list_item_selected);
			if (checkbox.getVisibility() == View.INVISIBLE) {
				listView.setItemChecked(position, false);
			} else {
				// Only the visual checkbox toggles here, and the count below comes from the
				// ListView's checked positions.
				checkbox.toggle();
				Button btnOperation = (Button) view.getRootView().findViewById(R.id.button_operation);
				Button btnCheckAll = (Button) view.getRootView().findViewById(R.id.button_check_all);
				btnCheckAll.setText(context.getString(R.string.common_check_all));
				
				//状态处理
				//替换掉按钮信息
				listView = (ListView) view.getRootView().findViewById(R.id.paper_task_list);
				SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
				
				int checkedCount = 0;
				for (int i = 0; i < checkedItems.size(); i++) {
					if(checkedItems.valueAt(i)) {
						checkedCount++;
					}
				}
				StringBuilder sb = new StringBuilder();
				if (mode == 0) {
					sb.append(context.getString(R.string.common_delete));
				} else if (mode == 1) {
					sb.append(context.getString(R.string.common_lock));
				}
				btnOperation.setEnabled(true);
				if (checkedCount > 0) {
					sb.append("(");
					sb.append(checkedCount);
					sb.append(")");
					btnOperation.setEnabled(true);
					// As in updateButtons, a count equal to getCount switches check-all to its
					// cancel label.
					if (checkedCount == getCount()) {
						btnCheckAll.setText(context.getString(R.string.common_check_cancel));
					}
				} else {
					btnOperation.setEnabled(false);
				}
				btnOperation.setText(sb.toString());
			}
		}
	}

}
