/*
 * Shows a loading dialog, reads subscribe.xml from the cache directory in the background and
 * renders its categories, then always starts an XmlCacheTask for the same file from the given url.
 * A refresh held in the static ViewSubscribeHomeActivity.refreshTask is cancelled first if it is
 * running, and the new task replaces it, so this code tracks one refresh at a time. No version
 * check gates this refresh, unlike the online and more-paper loaders.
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
 * 异步加载主界面的数据
 * 
 */
final class SubscribeHomeLoadTask extends AsyncTask {

	final ViewSubscribeHomeActivity	activity;
	private String					url;

	public SubscribeHomeLoadTask(ViewSubscribeHomeActivity activity,
			Context context) {
		this.activity = activity;
		this.activity.progressDialog = new ProgressDialog(context);
		this.activity.progressDialog.setOnCancelListener(new SubscribeHomeCancelListener(this,
				activity));
		// 进度对话框是否可以包含关闭的按钮
		this.activity.progressDialog.setCancelable(true);
		this.activity.progressDialog.setMessage(activity.getResources()
				.getString(R.string.loading));
		this.activity.progressDialog.show();
	}

	/**
	 * 从缓存加载订阅刊物
	 */
	private Catalog loadCachedSubscribe(final String... params) {
		// Only params[0] is used; an empty array throws here.
		url = params[0];
		Catalog catalog = null;
		StringBuilder cacheDirPath = new StringBuilder();
		cacheDirPath.append(activity.getCacheDir().getAbsolutePath())
				.append(File.separator).append("subscribe.xml");
		// 第一步:判断文件是否有缓存
		if (FileUtils.fileExists(cacheDirPath.toString())) {
			InputStream is = null;
			try {
				is = new FileInputStream(cacheDirPath.toString());
				PageParser parser = new PageParser();
				// On an open or parse failure catalog stays null and only the stack trace is
				// printed.
				catalog = (Catalog) parser.parse(is);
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
			EpaperLog.info("-------------subscribe.xml exist------------");
		}
		return catalog;
	}

	/**
	 * 异步任务的异步执行部分(读取订阅刊物的缓存)
	 */
	@Override
	protected Object doInBackground(final Object[] params) {
		return loadCachedSubscribe((String[]) params);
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
		} else {
			// A null catalog leaves the dialog up and nothing rendered; the refresh below still
			// runs.
			if (catalog != null) {
				if (null != activity.progressDialog
						&& (activity.progressDialog.isShowing())) {
					activity.progressDialog.dismiss();
				}
				activity.renderCategories(catalog);
			}
			// Only a RUNNING task is cancelled, and cancel(false) does not interrupt work already
			// in doInBackground; a PENDING or FINISHED task is simply replaced.
			if (ViewSubscribeHomeActivity.refreshTask != null
					&& ViewSubscribeHomeActivity.refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
				ViewSubscribeHomeActivity.refreshTask.cancel(false);
			}
			/**
			 * 第二步:刷新订阅刊物
			 * */
			XmlCacheTask task = new XmlCacheTask(activity,
					activity, "subscribe.xml", true);
			// The new task is stored right after execute so a later load can cancel it; the field
			// is static, so it is shared across activity instances.
			task.execute(new String[] { url });
			// 保存任务，以便下次取消
			ViewSubscribeHomeActivity.refreshTask = task;
		}
	}
}
