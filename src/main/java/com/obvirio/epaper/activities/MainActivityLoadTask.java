/*
 * Fetches the user's uid in the background while a cancelable loading dialog is shown, then either
 * shows the failure dialog or opens the default tab. The constructor builds and shows the dialog
 * at once. doInBackground calls UidProvider off the UI thread. onPostExecute hides the dialog and
 * branches on the result. Cancelling the dialog goes to MainDialogCancelListener.
 */
package com.obvirio.epaper.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.shelf.UidProvider;

/**
 * 异步加载界面的数据
 */
final class MainActivityLoadTask extends AsyncTask {

	final MainActivity			activity;
	private ProgressDialog	progressDialog;
	private UidProvider		uidProvider;

	public MainActivityLoadTask(MainActivity activity, Context context) {
		this.activity = activity;
		uidProvider = new UidProvider(context);
		progressDialog = new ProgressDialog(context);
		// The cancel listener receives both this task and the activity, so its handling can reach
		// either one.
		progressDialog.setOnCancelListener(new MainDialogCancelListener(this, activity));
		// 进度对话框是否可以包含关闭的按钮
		progressDialog.setCancelable(true);
		progressDialog.setMessage(activity.getResources()
				.getString(R.string.loading));
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(final Object[] params) {
		// 加载用户UID
		return uidProvider.getUid();
	}

	/**
	 * When the activity is finishing, this returns before dismissing the dialog. A null or empty
	 * uid shows dialog 10001; otherwise showDefaultTab is called.
	 */
	@Override
	protected void onPostExecute(final Object object) {
		// 如果Activity正在被销毁，则不做任何处理，直接返回
		String uid = (String) object;
		// The cast expects getUid to have returned a String or null, since doInBackground passes
		// that value through unchanged.
		super.onPostExecute(uid);
		if (activity.isFinishing()) {
			EpaperLog.error(this.getClass().getName() + " is finishing.");
			return;
		}
		if (progressDialog != null && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
		if (TextUtils.isEmpty(uid)) {
			activity.showDialog(activity.uidFailedDialogId);
		} else {
			activity.showDefaultTab();
		}
	}
}
