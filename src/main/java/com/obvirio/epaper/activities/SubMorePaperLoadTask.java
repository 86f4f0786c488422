/*
 * Loads the more-papers catalog from more.xml in the cache directory on a background thread, shows
 * it in the grid, and then refreshes that file unless the stored more version matches the
 * stand-tab last-modify value. A cached catalog is also dropped when its isSelected flag is false.
 * The url given to execute is kept in a field so onPostExecute can pass it to the XmlCacheTask. If
 * the task is cancelled, the dialog is dismissed and the activity finished.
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
import com.obvirio.epaper.util2.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 更多刊物加载的任务
 * 
 */
final class SubMorePaperLoadTask extends AsyncTask {

	private SubMorePaperGridActivity	activity;
	private String						url;

	public SubMorePaperLoadTask(SubMorePaperGridActivity activity,
			Context context) {
		this.activity = activity;
		// Unlike the online and subscribe loaders, no cancel listener is attached to this dialog.
		this.activity.progressDialog = new ProgressDialog(context);
		// 进度对话框是否可以包含关闭的按钮
		this.activity.progressDialog.setCancelable(true);
		this.activity.progressDialog.setMessage(activity.getResources().getString(
				R.string.loading));
		this.activity.progressDialog.show();
	}

	/**
	 * 从缓存加载更多刊物
	 */
	private Catalog loadCachedMorePaper(final String... params) {
		// Only params[0] is read; an empty params array throws here.
		url = params[0];
		Catalog catalog = null;
		EpaperLog.debug("more lastModify = " + activity.prefs.getMoreVer()
				+ ", prefs = " + activity.prefs.getStandTabLastModify());

		// 第一步:判断文件是否有缓存
				StringBuilder cacheDirPath = new StringBuilder();
				cacheDirPath.append(activity.getCacheDir().getAbsolutePath())
						.append(File.separator).append("more.xml");
		// A missing cache file gives null, so onPostExecute goes straight to the refresh.
		if (!FileUtils.fileExists(cacheDirPath.toString())) {
			catalog = null;
		} else {
			InputStream is = null;
			try {
				is = new FileInputStream(cacheDirPath.toString());
				PageParser parser = new PageParser();
				catalog = (Catalog) parser.parse(is);
						// A catalog whose isSelected is false is treated like a parse failure, so
						// it is not shown and a refresh follows.
						if (catalog == null || !catalog.isSelected()) {
							catalog = null;
							// 缓存解析失败
							EpaperLog
									.error("Parser the xml failure when execute the load interactive list task");
						} else {
							EpaperLog.debug("more cache file exist");
						}
			} catch (FileNotFoundException e) {
				catalog = null;
				e.printStackTrace();
				EpaperLog.error("load more paper from cache exception. " + e);
			} catch (Exception e) {
				catalog = null;
				e.printStackTrace();
				EpaperLog
						.error("load more paper from network exception. " + e);
			} finally {
				
							// A failure to close the stream is ignored and does not change the
							// returned catalog.
							try {
								if (is != null) {
									is.close();
								}
							} catch (Exception e) {
							}// 关闭IO流
			
			}
		}
		return catalog;
	}

	/**
	 * 异步任务的异步执行部分
	 */
	@Override
	protected Object doInBackground(final Object[] params) {
		return loadCachedMorePaper((String[]) params);
	}

	@Override
	protected void onCancelled() {
		// After a cancel, onPostExecute does not run, so the dialog is dismissed here and the
		// screen is closed.
		activity.progressDialog.dismiss();
		activity.finish();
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

		if (catalog != null) {
			// 先加载出来
			if (null != activity.progressDialog && (activity.progressDialog.isShowing())) {
				activity.progressDialog.dismiss();
			}
			activity.populateGrid(catalog);
			// lastModify与记录的一致时，无需再去刷新
			if (!(activity.prefs.getMoreVer() != null && (activity.prefs
					.getMoreVer().equals(activity.prefs.getStandTabLastModify())))) {
			} else {
				// Reached only when getMoreVer is non-null and equals getStandTabLastModify; for
				// example "3" and "3" return, while null, or "3" against "4", fall through.
				// Without a cached catalog the refresh always runs.
				return;
			}
		}
		// 第二步：刷新更多刊物
		EpaperLog.debug("------refres more paper xml");
		// Uses the same file name, more.xml, as the cache read above.
		XmlCacheTask task = new XmlCacheTask(activity, activity, "more.xml",
				true);
		task.execute(new String[] { url });
	}
}
