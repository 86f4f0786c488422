/*
 * Lets the user delete or lock several local papers and download tasks at once, picking them from
 * a multiple-choice list. The int extra "operator" chooses the mode; it sets the title and the
 * action button's text and is also handed to the TaskListAdapter. deleteSelected and lockSelected
 * walk the checked positions and send each LocalPaper to appDataManager and each
 * DownloadXebPaperTask to paperService, both inherited from BasePaperListActivity. After the loop
 * they toast, clear the choices, reload the adapter, report RESULT_OK and finish. onDestroy calls
 * the adapter's restoreAll.
 */
package com.obvirio.epaper.activities;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.obvirio.epaper.activities.adapter.PaperBaseAdapter;
import com.obvirio.epaper.activities.adapter.TaskListAdapter;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model3.BaseItem;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.service.DownloadNotifier;
import com.obvirio.epaper.util.ToastUtils;

public class SubLocalPaperOperationActivity extends BasePaperListActivity{

	/**
	 * Set once in onCreate from the "operator" extra; it stays 0 (delete) if the extra is absent,
	 * since Bundle.getInt returns 0 for a missing key.
	 */
	int operation=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		View view=View.inflate(this, R.layout.local_paper_operation, null);
	
		setContentView(view);
		
		// The launching intent must carry an extras bundle; only the "operator" key is read from
		// it.
		operation=this.getIntent().getExtras().getInt("operator");
		
		Button button=(Button)view.findViewById(R.id.button_check_all);
		// Each of the three buttons gets its own LocalPaperOperationListener instance, all bound
		// to this activity.
		button.setOnClickListener(new LocalPaperOperationListener(this));
		
		button=(Button)view.findViewById(R.id.button_cancel);
		button.setOnClickListener(new LocalPaperOperationListener(this));
		
		button=(Button)view.findViewById(R.id.button_operation);
		button.setOnClickListener(new LocalPaperOperationListener(this));
		// The action button starts disabled; toggleCheckAll refreshes button state through the
		// adapter's updateButtons.
		button.setEnabled(false);

		// 0 means delete, anything else means lock
		if(operation==0){
			this.setTitle(R.string.sub_local_paper_delete);
			button.setText(R.string.common_delete);
		}else{
			this.setTitle(R.string.sub_local_paper_lock);
			button.setText(R.string.common_lock);
		}
		
		TaskListAdapter adapter=new TaskListAdapter(getBaseContext(),operation);
		adapter.filterActive();
		
		listView=(ListView)view.findViewById(R.id.paper_task_list);
		// The adapter also handles item clicks, so it sees every check change made by tapping a
		// row.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		// Multiple choice mode is what gives deleteSelected and lockSelected a filled array from
		// getCheckedItemPositions.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	void deleteSelected()
	{
		// The array can hold positions that were checked and then unchecked, stored as false,
		// hence the valueAt test. For example, after checking rows 0, 1 and 2 and unchecking row
		// 1, it holds {0:true, 1:false, 2:true}, and only rows 0 and 2 are deleted.
		SparseBooleanArray checkedItemPositions=listView.getCheckedItemPositions();
		for(int i=0;i<checkedItemPositions.size();i++)
		{
			if(checkedItemPositions.valueAt(i))
			{
				int position=checkedItemPositions.keyAt(i);
				// keyAt gives the adapter position, which indexes the adapter's item list; items
				// that are neither LocalPaper nor DownloadXebPaperTask are passed over without
				// effect.
				BaseItem item=(BaseItem)((PaperBaseAdapter)listView.getAdapter()).getItems().get(position);
				if(item instanceof LocalPaper)
				{
					if(appDataManager==null)
					{
						EpaperLog.warning("Unexcepted PaperShelfManager");
						// Returning here ends the whole batch: items already deleted stay deleted,
						// and there is no toast, no reload and no finish.
						return;
					}
					LocalPaper paper=(LocalPaper)item;
					appDataManager.deletePaper(paper);
				}
				else if(item instanceof DownloadXebPaperTask)
				{
					if(paperService==null)
					{
						EpaperLog.warning("Unexcepted IBinder Serivce");
						return;
					}
					DownloadXebPaperTask task=(DownloadXebPaperTask)item;
					paperService.deleteTask(task);
				}
			}
		}
		// Shown whenever the loop completes, even when no item was checked.
		ToastUtils.showToast(this, R.string.bat_operator_task_del_success);
		listView.clearChoices();
		((PaperBaseAdapter)listView.getAdapter()).reload();
		// Lets an activity that started this one for a result see that the list may have changed.
		setResult(RESULT_OK);
		// Only the delete path clears the download notifications, so none opens a deleted file.
		DownloadNotifier.getInstance(this).cancelAll();
		finish();
	}

	void lockSelected()
	{
		SparseBooleanArray checkedItemPositions=listView.getCheckedItemPositions();
		for(int i=0;i<checkedItemPositions.size();i++)
		{
			if(checkedItemPositions.valueAt(i))
			{
				int position=checkedItemPositions.keyAt(i);
				BaseItem item=(BaseItem)((PaperBaseAdapter)listView.getAdapter()).getItems().get(position);
				if(item instanceof LocalPaper)
				{
					if(appDataManager==null)
					{
						EpaperLog.warning("Unexcepted PaperShelfManager");
						return;
					}
					LocalPaper paper=(LocalPaper)item;
					// An already locked item is skipped; the remaining checked items are still locked.
					if(paper.isLocked())
					{
						continue;
					}
					appDataManager.lockPaper(paper);
				}
				else if(item instanceof DownloadXebPaperTask)
				{
					if(paperService==null)
					{
						EpaperLog.warning("Unexcepted IBinder Serivce");
						// As in deleteSelected, a missing service stops the batch partway through;
						// earlier locks remain.
						return;
					}
					DownloadXebPaperTask task=(DownloadXebPaperTask)item;
					if(task.isLocked())
					{
						continue;
					}
					paperService.lockTask(task);
				}
			}
		}
		ToastUtils.showToast(this, R.string.bat_operator_task_lock_success);
		listView.clearChoices();
		((PaperBaseAdapter)listView.getAdapter()).reload();
		setResult(RESULT_OK);
		finish();
	}

	void toggleCheckAll()
	{
		// The button label decides the direction. Labels containing the "check all" string check
		// every row, and labels containing the "cancel" string uncheck every row. Any other label
		// changes nothing, and the label itself is not changed here.
		int count=listView.getAdapter().getCount();
		String text=((Button)findViewById(R.id.button_check_all)).getText().toString();
		for(int i=0;i<count;i++)
		{
			if(text.contains(getResources().getString(R.string.common_check_all)))
			{
				listView.setItemChecked(i, true);
			}
			else if(text.contains(getResources().getString(R.string.common_check_cancel)))
			{
				listView.setItemChecked(i, false);
			}
		}
		((TaskListAdapter)listView.getAdapter()).updateButtons(listView.getRootView());
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Relies on listView having been assigned in onCreate; the adapter is restored after the
		// superclass teardown.
		TaskListAdapter adapter=(TaskListAdapter)listView.getAdapter();
		adapter.restoreAll();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	
	
}
