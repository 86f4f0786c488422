/*
 * Loads the catalog for the more-papers screen from a cache file or over HTTP. On completion it
 * renders the catalog as either a category list or a child list. It then runs an XmlCacheTask to
 * refresh that cache from the same URL. The background step stores the URL, type and order in
 * fields, and onPostExecute and onCancelled read them later.
 */
package com.obvirio.epaper.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obvirio.epaper.core.XmlCacheTask;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.parser.PageParser;
import com.obvirio.epaper.parser.Parser;
import com.obvirio.epaper.model2.Catalog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

final class MorePaperLoadTask extends AsyncTask {

	private SubMorePaperActivity	activity;
	private ProgressDialog			progressDialog	= null;

	private String					paperUrl;
	private String					type;
	private String					order;

	public MorePaperLoadTask(SubMorePaperActivity activity, Context context, boolean showProgress) {
		super();
		this.activity = activity;
		if (showProgress) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(activity.getResources().getString(R.string.loading));
			progressDialog.show();
		}
	}

	/**
	 * params are URL, cache file path, type and order, in that order. The fields are set first so
	 * the UI-thread callbacks can see them. Returns null when there is no stream, when parsing
	 * fails, when the catalog is not selected, or on any exception.
	 */
	private Catalog loadPaperList(String... params) {
		InputStream xml = null;
		Catalog catalog = null;
		try {
			paperUrl = params[0];
			String cache = params[1];
			type = params[2];
			order = params[3];

			// An existing cache file always wins over the network, however old it is. The network
			// is used only when the file is missing, and freshness comes from the later cache
			// refresh.
			boolean cacheExists = (new File(cache)).exists();
			try {
				if (cacheExists) {
					xml = new FileInputStream(cache);
				} else {
					HttpRequester requester = new HttpRequester(activity);
					xml = requester.getStream(paperUrl, "GET");
				}

				if (xml == null) {
					return null;
				}

				final Parser catalogParser = new PageParser();
				catalog = (Catalog) catalogParser.parse(xml);
				if (null == catalog || !catalog.isSelected()) {
					EpaperLog.error("Parser the xml failure when execute the load interactive list task");
					return null;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				EpaperLog.error("load more paper from cache exception. " + e);
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				EpaperLog.error("load more paper from network exception. " + e);
				return null;
			}
		} finally {
			// Runs on every return path and closes whichever stream was opened, ignoring close
			// errors.
			if (xml != null) {
				try {
					xml.close();
				} catch (Exception e) {}
			}
		}
		return catalog;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadPaperList((String[]) params);
	}

	@Override
	protected final void onCancelled() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Only a father load closes the activity on cancel; a child load, or a load cancelled
		// before its type was read, just stops.
		if ("father".equals(type)) {
			activity.finish();
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		Catalog catalog = (Catalog) result;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// order defaults to 0 when it is null or empty, so order "3" renders child position 3 and
		// "" renders 0.
		int orderInt = 0;
		if (type.equals("father")) {
			// The father list is refreshed into "more.xml", which a later load with that cache
			// path would read.
			activity.renderCategoryList(catalog);
			// 更新缓存
			new XmlCacheTask(this.activity, this.activity, "more.xml", true).execute(new String[] { paperUrl });
		} else {
			if (!TextUtils.isEmpty(order)) {
				orderInt = Integer.parseInt(order);
			}
			activity.renderChildList(catalog, orderInt);
			// The child cache name comes from the last URL path segment: for "a/b/12" it is
			// "more_child_12". A URL with no slash gives index -1 + 1 = 0, so the whole URL is
			// used.
			int position = paperUrl.lastIndexOf("/") + 1;
			StringBuilder cacheChildName = new StringBuilder();
			cacheChildName.append("more_child_" + paperUrl.substring(position));
			// 更新子缓存
			new XmlCacheTask(this.activity, this.activity, cacheChildName.toString(), true).execute(new String[] { paperUrl });
		}

	}
}
