/*
 * Shows a loading dialog, reads a cached catalog XML from the app cache directory in the
 * background, renders it on the UI thread, and then decides whether to start an XmlCacheTask for
 * the same file. The url and cache file name given to execute are stored in fields by the
 * background step and read again in onPostExecute to build that refresh task. The progress dialog
 * lives on the activity, so the cancel listener and this task share one instance.
 */
package com.obvirio.epaper.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obvirio.epaper.core.XmlCacheTask;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.parser.PageParser;
import com.obvirio.epaper.parser.ParseException;
import com.obvirio.epaper.util2.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 异步加载在线文件列表
 * 
 */
final class OnlinePaperLoadTask extends AsyncTask {

	final ViewOnlinePaperActivity	activity;

	public OnlinePaperLoadTask(ViewOnlinePaperActivity activity,
			Context context) {
		this.activity = activity;
		// Stored on the activity rather than the task, so onPostExecute and other activity code
		// reach the same dialog.
		this.activity.progressDialog = new ProgressDialog(context);
		this.activity.progressDialog.setOnCancelListener(new OnlineCancelListener(this,
				activity));
		// 进度对话框是否可以包含关闭的按钮
		this.activity.progressDialog.setCancelable(true);
		this.activity.progressDialog.setMessage(activity.getResources().getString(
				R.string.loading));
		this.activity.progressDialog.show();
	}

	private String	url;
	private String	cacheFileName;

	/**
	 * 从缓存加载在线刊物
	 */
	private Catalog loadCachedOnlinePaper(final String... params) {
		// params must hold at least two strings, the refresh url at index 0 and the cache file
		// name at index 1; with fewer, this throws ArrayIndexOutOfBoundsException.
		url = params[0];
		cacheFileName = params[1];
		EpaperLog.debug("----onlinepaper cacheFileName = " + cacheFileName
				+ ", recommend lastModify = " + activity.prefs.getRecommendVer() + ", prefs = "
				+ activity.prefs.getStandTabLastModify());
		Catalog xmlModel = null;
		// A null file name skips the cache and returns null, which in onPostExecute leads straight
		// to a refresh.
		if (cacheFileName != null) {
			StringBuilder cacheDirPath = new StringBuilder();
			cacheDirPath.append(activity.getCacheDir().getAbsolutePath())
					.append(File.separator).append(cacheFileName);
			if (FileUtils.fileExists(cacheDirPath.toString())) {
				InputStream is = null;
				try {
					is = new FileInputStream(cacheDirPath.toString());
					PageParser parser = new PageParser();
					// An open or parse failure is only printed and leaves xmlModel null, so the
					// caller treats it like a cache miss; the stream is closed in every case.
					xmlModel = (Catalog) parser.parse(is);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				EpaperLog.info("---------" + cacheFileName
						+ " exist-------");
			}
		}
		return xmlModel;
	}

	/**
	 * 异步任务的异步执行部分
	 */
	@Override
	protected Object doInBackground(final Object[] params) {
		return loadCachedOnlinePaper((String[]) params);
	}

	/**
	 * 在异步方法执行完毕后回调
	 */
	@Override
	protected void onPostExecute(final Object object) {
		Catalog catalog = (Catalog) object;
		// 如果Activity正在被销毁，则不做任何处理，直接返回
		if (activity.isFinishing()) {
			EpaperLog.error(this.getClass().getName() + " is finishing.");
			return;
		}

		// With a cached catalog shown, the refresh is skipped only when the file is
		// onlinepaper.xml and the stored recommend version is non-null and equals the stand-tab
		// last-modify value. Example: onlinepaper.xml with both values "v5" returns early, while
		// "v5" against "v6", a null version, or any other file name refreshes.
		if (catalog != null) {
			activity.renderPaper(catalog);
			// The dialog is closed after renderPaper and only when a catalog was found; on a cache
			// miss it stays up while the refresh starts.
			if (null != activity.progressDialog && (activity.progressDialog.isShowing())) {
				activity.progressDialog.dismiss();
			}
			// 加载进去之后就不刷新了
			if (!"onlinepaper.xml".equals(cacheFileName)
					|| activity.prefs.getRecommendVer() == null || !(activity.prefs.getRecommendVer()
					.equals(activity.prefs.getStandTabLastModify()))) {
			} else {
				return;
			}
		}
		EpaperLog.debug("---------refresh = " + cacheFileName);
		// Reached when nothing was cached or read, or when the versions differ; it uses the same
		// url and file name that were passed to execute.
		XmlCacheTask task = new XmlCacheTask(activity, activity,
				cacheFileName, true);
		task.execute(new String[] { url });
	}
}
