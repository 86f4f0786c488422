/*
 * Shows the locally stored papers and their download tasks in a list, with option dialogs for
 * stopping, restarting, locking, unlocking and deleting each item. The static helpers take the
 * activity as an argument and check the item's state first. They then hand download actions to
 * paperService and paper actions to appDataManager, reloading the TaskFilterAdapter after a lock
 * change. onCreate fills the actionLabels map that the option dialogs read, so those dialogs rely
 * on it having run first. The list adapter is dropped in onLoadStart and rebuilt with the saved
 * sort order in onFinish, and refresh pushes the unread count to the parent MainActivity.
 */
package com.obvirio.epaper.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvirio.epaper.activities.adapter.PaperBaseAdapter;
import com.obvirio.epaper.activities.adapter.TaskFilterAdapter;
import com.obvirio.epaper.core.DownloadListener;
import com.obvirio.epaper.core.LoadCallback;
import com.obvirio.epaper.core.UsbBroadCastReceiver;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.download.task.DownloadTask;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.shelf.PaperShelfManager;
import com.obvirio.epaper.shelf.Refreshable;
import com.obvirio.epaper.util.NetworkUtils;
import com.obvirio.epaper.util.ToastUtils;

import java.io.File;
import java.util.Hashtable;

public class ViewLocalPaperActivity extends BasePaperListActivity implements DownloadListener, LoadCallback, Refreshable {

	private final int STATE_IDLE = 1;
	private final int STATE_DOWNLOADING = 2;
	private final int STATE_PAUSED = 3;
	/**
	 * Maps each PaperAction's toString() to its display label from resources; filled in onCreate
	 * and read by both option dialogs.
	 */
	Hashtable actionLabels;

	/**
	 * Builds a three-entry menu. The first entry is STOP while the task is neither finished nor
	 * failed, otherwise RESTART. The second is UNLOCK or LOCK to flip the current lock state, and
	 * the third is always DELETE. The same labels array goes to the listener along with the task.
	 */
	static void showTaskOptionsDialog(ViewLocalPaperActivity activity, DownloadXebPaperTask task) {
		if (task == null) {
			EpaperLog.error("unexcepted task");
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(task.getPaperTitle());
		CharSequence[] items = new CharSequence[3];
		if (!task.isFinished() && !task.isFailed()) {
			items[0] = (CharSequence) activity.actionLabels.get(PaperAction.STOP.toString());
		} else {
			items[0] = (CharSequence) activity.actionLabels.get(PaperAction.RESTART.toString());
		}
		if (task.isLocked()) {
			items[1] = (CharSequence) activity.actionLabels.get(PaperAction.UNLOCK.toString());
		} else {
			items[1] = (CharSequence) activity.actionLabels.get(PaperAction.LOCK.toString());
		}
		items[2] = (CharSequence) activity.actionLabels.get(PaperAction.DELETE.toString());
		builder.setItems(items, new LocalPaperActionListener(activity, items, task)).create().show();
	}

	/**
	 * A locked paper offers only UNLOCK, so it can never be deleted from this menu; an unlocked
	 * paper offers LOCK and DELETE.
	 */
	static void showPaperOptionsDialog(ViewLocalPaperActivity activity, LocalPaper paper) {
		if (paper == null) {
			EpaperLog.error("unexcepted paper");
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(paper.getPaperTitle());
		CharSequence[] items;
		if (paper.isLocked()) {
			items = new CharSequence[] { (CharSequence) activity.actionLabels.get(PaperAction.UNLOCK.toString()) };
		} else {
			items = new CharSequence[] { (CharSequence) activity.actionLabels.get(PaperAction.LOCK.toString()),
					(CharSequence) activity.actionLabels.get(PaperAction.DELETE.toString()) };
		}
		builder.setItems(items, new LocalPaperOptionsListener(activity, items, paper)).create().show();
	}

	/**
	 * Refuses a task that is already running and shows a toast; when paperService is null the call
	 * does nothing at all.
	 */
	final void startTask(DownloadTask downloadtask) {
		
		if(downloadtask == null) {
			EpaperLog.error("The task is null");
			return;
		} else if(downloadtask.isRunning()) {
			ToastUtils.showToast(this.getBaseContext(), R.string.operator_task_start_duplicate);
			EpaperLog.error("The task is start downloading already!");
			return;
		} else if(paperService != null) {
			paperService.startDownload(downloadtask);
		}
	}

	/**
	 * Succeeds only when appDataManager exists and the paper is currently locked. After a
	 * successful unlock the adapter reloads its data and then redraws, so the list shows the new
	 * state.
	 */
	static void unlockPaper(ViewLocalPaperActivity activity, LocalPaper paper) {
		if (activity.appDataManager == null) {
			EpaperLog.error("non init paper manager");
		} else if (!paper.isLocked()) {
			ToastUtils.showLongToast(activity, R.string.operator_task_unlock_duplicate);
		} else if (activity.appDataManager.unlockPaper(paper)) {
			TaskFilterAdapter adapter = (TaskFilterAdapter) activity.listView.getAdapter();
			adapter.reload();
			adapter.refresh();
		}
	}
	
	/**
	 * Treats a finished task as already stopped; otherwise it asks paperService, when present, to
	 * stop the download.
	 */
	final void stopTask(DownloadTask downloadtask) {
		if(downloadtask == null) {
			EpaperLog.error("The task is null");
			return;
		} else if(downloadtask.isFinished()) {
			ToastUtils.showLongToast(this, R.string.operator_task_stop_duplicate);
			EpaperLog.error("the task is stop already!");
			return;
		}
		else if(paperService != null) {
			paperService.stopDownload(downloadtask);
		}
	}

	/**
	 * Only DownloadXebPaperTask carries a lock flag, so any other task type is only logged; an
	 * already unlocked task gets a toast instead of a service call.
	 */
	static void unlockTask(ViewLocalPaperActivity activity, DownloadTask task) {
		if (task != null && task instanceof DownloadXebPaperTask) {
			DownloadXebPaperTask xebTask = (DownloadXebPaperTask) task;
			if (!xebTask.isLocked()) {
				ToastUtils.showToast(activity.getBaseContext(), R.string.operator_task_unlock_duplicate);
				EpaperLog.error("The task is unlock already");
			} else if (activity.paperService != null) {
				activity.paperService.unlockTask(xebTask);
			}
		} else {
			EpaperLog.error("The unexcepted task type");
		}
	}

	/**
	 * Mirror of unlockPaper: it acts only on an unlocked paper and reloads the list when
	 * appDataManager reports success.
	 */
	static void lockPaper(ViewLocalPaperActivity activity, LocalPaper paper) {
		if (activity.appDataManager == null) {
			EpaperLog.error("non init paper manager");
		} else if (paper.isLocked()) {
			ToastUtils.showLongToast(activity, R.string.operator_task_lock_duplicate);
		} else if (activity.appDataManager.lockPaper(paper)) {
			TaskFilterAdapter adapter = (TaskFilterAdapter) activity.listView.getAdapter();
			adapter.reload();
			adapter.refresh();
		}
	}

	static void lockTask(ViewLocalPaperActivity activity, DownloadTask task) {
		if (task != null && task instanceof DownloadXebPaperTask) {
			if (((DownloadXebPaperTask) task).isLocked()) {
				ToastUtils.showToast(activity.getBaseContext(), R.string.operator_task_lock_duplicate);
				EpaperLog.error("The task is lock already");
			} else if (activity.paperService != null) {
				activity.paperService.lockTask(task);
			}
		} else {
			EpaperLog.error("The unexcepted task type");
		}
	}

	/**
	 * Locked papers are refused with a toast. Otherwise a non-cancelable confirmation appears, so
	 * the user must press OK or Cancel, and the removal runs in LocalPaperRemoveConfirmListener.
	 */
	static void deletePaper(ViewLocalPaperActivity activity, LocalPaper paper) {
		if (activity.appDataManager == null) {
			EpaperLog.error("non init paper manager");
		} else if (paper.isLocked()) {
			ToastUtils.showLongToast(activity, R.string.can_not_delete_unlocak_paper);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.common_confirm_delete);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.common_ok, new LocalPaperRemoveConfirmListener(activity, paper))
					.setNegativeButton(R.string.common_cancel, new LocalPaperCancelListener(activity));
			builder.create().show();
		}
	}

    /**
     * A task query needs a network that is up and an inactive Cmmm APN. Otherwise it asks for
     * dialog 100, which the switch in onCreateDialog passes to the base implementation.
     */
    private void refreshDownloads() {
    	if (NetworkUtils.isNetworkAvailable(this) && !NetworkUtils.isCmmmApnActive(this)) {
    		if(paperService != null)
    		{
        		paperService.queryTasks(true);
    		}
    	} else {
    		showDialog(100);
    	}
	}

	/**
	 * Running tasks and locked tasks cannot be deleted. The confirmation is shown only when
	 * paperService is present, and CancelDownloadClickListener does the work on OK.
	 */
	static void deleteTask(ViewLocalPaperActivity activity, DownloadTask task) {
		if (task != null && task instanceof DownloadXebPaperTask) {
			if (task.isRunning()) {
				ToastUtils.showToast(activity.getBaseContext(), R.string.operator_task_delete_downloading_privileges);
			} else if (((DownloadXebPaperTask) task).isLocked()) {
				ToastUtils.showLongToast(activity.getBaseContext(), R.string.can_not_delete_unlocak_paper);
			} else if (activity.paperService != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.dialog_title_tip);
				builder.setMessage(R.string.common_confirm_delete).setCancelable(false)
						.setPositiveButton(R.string.common_ok, new CancelDownloadClickListener(activity, task))
						.setNegativeButton(R.string.common_cancel, new LocalPaperCancelDialogListener(activity));
				builder.create().show();
			}
		} else {
			EpaperLog.error("The unexcepted task type");
		}
	}
	
	/**
	 * Preference key and values for the list sort order; onFinish and the sort menu read it with
	 * SORT_MODE_DEFAULT as the fallback.
	 */
	private final String sortByKey = "sort_by";
	private final int SORT_MODE_DEFAULT = 1;
	private final int SORT_MODE_READ_TIME = 2;
	private final int SORT_MODE_NAME = 3;

	@Override
	public final void refresh() {

		// appDataManager is created lazily here, so onStart can call refresh before anything else
		// has set it.
		if(appDataManager == null) 
			appDataManager = new PaperShelfManager(this);
		
		// The parent activity is cast to MainActivity, and the count goes to its badge at index 1.
		int unreadCount = appDataManager.countUnreadPapers();
		((MainActivity) getParent()).updateUnreadBadge(1, unreadCount);
	}

	@Override
	public final void onDownloadStateChanged(DownloadXebPaperTask task, boolean paused) {
		// Progress is the file's current length against the task's end offset; a zero end offset
		// becomes 1 to avoid dividing by zero.
		long totalSize = task.getEndOffset();
		if (totalSize == 0)
		totalSize = 1;
		File file = new File(task.getFilePath());
		long fileSize = file.length();
		// For example, an end offset of 2000 and 1500 bytes on disk give 75 percent, so the task
		// is stopped or started. At 1900 bytes the result is 95, and nothing happens.
		int percent = (int) (fileSize * 100 / totalSize);
		if (percent <= 90) {
			if (paused) {
				stopTask(task);
			} else {
				startTask(task);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyevent) {
		// The menu key is only logged; every key event still goes to the superclass.
		if (keyevent.getKeyCode() == KeyEvent.KEYCODE_MENU)
			EpaperLog.verbose("test");
		return super.dispatchKeyEvent(keyevent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 (lock) and 2 (delete) come from the options menu and reload only on
		// RESULT_OK (-1), while code 3 reloads for any result. The list is hidden during the
		// reload and shown again after it.
		if (requestCode == 2 || requestCode == 1) {
			if (resultCode == -1) {
				listView.setVisibility(View.GONE);
				PaperBaseAdapter adapter = (PaperBaseAdapter) listView.getAdapter();
				adapter.reload();
				adapter.refresh();
				listView.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == 3) {
			listView.setVisibility(View.GONE);
			PaperBaseAdapter adapter = (PaperBaseAdapter) listView.getAdapter();
			adapter.reload();
			adapter.refresh();
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.view_local_paper, null);
		setContentView(view);
		// listView must be assigned before onFinish, which installs the adapter on it.
		listView = ((ListView)view.findViewById(R.id.list_task));
		onFinish();
		listView.setOnItemClickListener(new LocalPaperItemClickListener(this));
		listView.setOnItemLongClickListener(new LocalPaperLongClickListener(this));
			
		// The search plate starts hidden; the options menu shows it through
		// MainActivity.toggleSearchPlate.
		View linearlayout = view.findViewById(R.id.search_plate);
		linearlayout.setVisibility(View.GONE);
		Button button = (Button) view.findViewById(R.id.search_cancel_btn);
		button.setOnClickListener(new ParentRefreshClickListener(this, view));
		EditText edittext = (EditText) view.findViewById(R.id.search_src_text);
		edittext.addTextChangedListener(new SearchTextWatcher(this));
		// The receiver is registered on every creation of this activity and unregistered in onDestroy.
		UsbBroadCastReceiver.register(this);
		Resources resources = getResources();
		actionLabels = new Hashtable();
		PaperAction actions[];
		// Each action is matched by comparing toString() values, and only DELETE, LOCK, RESTART,
		// STOP and UNLOCK receive a label.
		int i = (actions = PaperAction.values()).length;
		for (int j = 0; j < i; j++) {
			PaperAction paperaction = actions[j];
			if (paperaction.toString().equals(PaperAction.DELETE.toString())) {
				actionLabels.put(paperaction.toString(), resources.getString(R.string.dialog_delete_paper));
				continue;
			}
			if (paperaction.toString().equals(PaperAction.LOCK.toString())) {
				actionLabels.put(paperaction.toString(), resources.getString(R.string.dialog_lock_paper));
				continue;
			}
			if (paperaction.toString().equals(PaperAction.RESTART.toString())) {
				actionLabels.put(paperaction.toString(), resources.getString(R.string.dialog_restart_download));
			} else if (paperaction.toString().equals(
					PaperAction.STOP.toString())) {
				actionLabels.put(paperaction.toString(), resources.getString(R.string.dialog_stop_download));
			} else if (paperaction.toString().equals(
					PaperAction.UNLOCK.toString()))
				actionLabels.put(paperaction.toString(), resources.getString(R.string.dialog_unlock_paper));
		}

		// A missing SD card takes priority. The first-run tip (dialog 5) shows only when the card
		// is mounted and the "first_time" preference is still true, its default.
		if (!NetworkUtils.isSdCardMounted())
			showDialog(4);
		else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("first_time", true))
			showDialog(5);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Ids 1 to 6 are built here; ids 2 and 3 produce the same message dialog.
		switch (id) {
			//正在订阅报纸,请稍候...
			case 1:
				dialog = (new AlertDialog.Builder(this).setTitle(R.string.dialog_title_tip).setMessage(R.string.dialog_subscribe_loading)).create();
			break;
			case 2:
				//连接服务器失败，请重试
				dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_tip).setMessage(R.string.dialog_conn_falure_retry).create();
			break;
			case 3:
				//连接服务器失败，请重试
				dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_tip).setMessage(R.string.dialog_conn_falure_retry).create();
			break;	
			case 4:
				//手机没有插入SD卡
				dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_tip).setMessage(R.string.dialog_sdcard_invalid)
					.setPositiveButton(R.string.common_ok, new DismissListener(this)).create();
			break;
			case 5: 
			{
				LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Dialogs 5 and 6 share the dialog_tip layout, and their listeners receive its
				// "don't show again" checkbox.
				View view = layoutinflater.inflate(R.layout.dialog_tip, (ViewGroup) findViewById(R.id.layout_root));
				CheckBox checkbox1 = (CheckBox) view.findViewById(R.id.chk_not_show_again);
				((TextView) view.findViewById(R.id.txt_content)).setText(R.string.dialog_first_enter);
				dialog = (new AlertDialog.Builder(this)).setTitle(R.string.dialog_title_tip).setView(view)
					.setPositiveButton(R.string.common_ok, new FirstTimeDismissListener(this, checkbox1)).create();
			}
			break;
			case 6:
			{
				LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = layoutinflater.inflate(R.layout.dialog_tip, (ViewGroup) findViewById(R.id.layout_root));
				((TextView) view.findViewById(R.id.txt_content)).setText(R.string.dialog_first_enter_free_net);
				CheckBox checkbox = (CheckBox) view.findViewById(R.id.chk_not_show_again);
				// Dialog 6 has two buttons: OK goes to FirstTimeTipListener and the settings
				// button to FirstTimeSettingsListener, each with the same checkbox.
				dialog = (new AlertDialog.Builder(this)).setTitle(R.string.dialog_title_tip).setView(view).setNegativeButton(R.string.common_ok, new FirstTimeTipListener(this, checkbox))
					.setPositiveButton(R.string.common_set, new FirstTimeSettingsListener(this, checkbox)).create();
			}
			break;
			default:
				dialog = super.onCreateDialog(id);
				
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuinflater = getMenuInflater();
		menuinflater.inflate(R.menu.view_local_paper, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// The adapter's image cache is cleared only when the list and its adapter both exist.
		super.onDestroy();
		UsbBroadCastReceiver.unregister(this);
		if (listView != null) {
			TaskFilterAdapter taskfilteradapter = (TaskFilterAdapter) listView.getAdapter();
			if (taskfilteradapter != null)
				taskfilteradapter.clearImageCache();
		}
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		View view = getWindow().getDecorView();
		boolean flag = false;
		// While the search plate is visible the method returns false, so the menu does not open;
		// otherwise it clears the search flag and defers to the superclass.
		if (view.findViewById(R.id.search_plate).getVisibility() != View.VISIBLE) {
			searching = false;
			flag = super.onMenuOpened(featureId, menu);
		}
		return flag;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		if (menuitem.getItemId() == R.id.menuitem_localpaper_search) {
			MainActivity mainactivity = (MainActivity) getParent();
			if (mainactivity == null) {
				EpaperLog.error("Unexcepted parent activity type");
			} else {
				View view = getWindow().getDecorView();
				// The parent decides whether the plate ends up visible, and its result becomes the
				// search flag.
				searching = mainactivity.toggleSearchPlate(view, true);
			}
		} else if (menuitem.getItemId() == R.id.menuitem_localpaper_delete) {
			// Operator 0 (delete) uses request code 2, and operator 1 (lock) below uses code 1.
			// onActivityResult reloads the list for both.
			Intent intent = new Intent(this, SubLocalPaperOperationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("operator", 0);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
		} else if (menuitem.getItemId() == R.id.menuitem_localpaper_sort) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			builder.setTitle(R.string.alert_dialog_title);
			android.content.SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// The stored mode becomes a list index: 1 maps to 0, 2 to 1, 3 to 2, and any other
			// value falls back to 1 (read time).
			int i = sharedpreferences.getInt(sortByKey, SORT_MODE_DEFAULT);
			int j = 0;
			switch (i) {
			default:
				j = 1;
				break;
			case 1:
				j = 0;
				break;
			case 2:
				j = 1;
				break;
			case 3:
				j = 2;
				break;
			}
			builder.setSingleChoiceItems(R.array.sort_by, j, new SortOrderListener(this));
			android.app.AlertDialog alertdialog = builder.create();
			alertdialog.show();
		} else 
        if(menuitem.getItemId() == R.id.menuitem_localpaper_refresh)
        {
        	ToastUtils.showLongToast(this, R.string.msg_query_task_now);
        	refreshDownloads();
        }
        else
        if(menuitem.getItemId() == R.id.menuitem_localpaper_lock)
        {
            Intent intent = new Intent(this, SubLocalPaperOperationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("operator", 1);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
           
        }
        // The superclass is always called, even after one of the items above has been handled.
        return super.onOptionsItemSelected(menuitem);
	}
	
	@Override
	public final void onLoadStart() {
		// The list is cleared while loading; onFinish later installs a fresh adapter.
		listView.setAdapter(null);
	}

	@Override
	public final void onFinish() {
		TaskFilterAdapter adapter = new TaskFilterAdapter(getBaseContext(), this, this);
		// The saved sort order is applied to every new adapter.
		adapter.sortItems(PreferenceManager.getDefaultSharedPreferences(this).getInt(sortByKey, SORT_MODE_DEFAULT));
		listView.setAdapter(adapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		// A true "key_new_paper_update" extra triggers a task query before the unread badge is
		// refreshed. Both happen before super.onStart.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			boolean flag = bundle.getBoolean("key_new_paper_update");
			if (flag)
				refreshDownloads();
		}
		refresh();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	public final void resetSearchState() {
		searching = false;
	}

	private final int OP_READ = 1;
	private final int OP_DELETE = 2;
	private final int OP_LOCK = 3;
	private final int OP_UNLOCK = 4;
	@SuppressWarnings("unused")
	private final int OP_SHARE = 5;
	private final int OP_REFRESH = 6;

}
