/*
 * Copies an image file on a background thread and reports the outcome with a long toast. params[0]
 * is the source and params[1] the destination; if either is null or empty, the copy is skipped and
 * counts as a failure.
 */
package com.obvirio.epaper.activities;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.util2.FileUtils;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.util.ToastUtils;

final class SaveImageTask extends AsyncTask<String, Void, Boolean> {

	private XebPaperReaderActivity activity;
	
	SaveImageTask(XebPaperReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		String srcPath = params[0];
		String destPath = params[1];
		Boolean isSuccess = false;
		
		if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(destPath)) {
			isSuccess = FileUtils.copyFile(srcPath, destPath);
		} else {
			EpaperLog.error("unexcepted source path or destination path.");
		}
		
		return isSuccess;
	}
	
	@Override
	protected void onPostExecute(Boolean isSuccess) {
		// The toast uses the application context, and it is skipped entirely once the activity is
		// finishing.
		if(activity.isFinishing()){
    		EpaperLog.error(getClass().getName() + " is finishing.");
    		return;
    	}
		
		if (isSuccess) {
			ToastUtils.showLongToast(activity.getApplication(), R.string.image_save_success);
		} else {
			ToastUtils.showLongToast(activity.getApplication(), R.string.image_save_failure);
		}
		
	}
	
}
