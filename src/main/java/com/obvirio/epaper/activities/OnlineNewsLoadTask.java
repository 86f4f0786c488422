/*
 * Fetches an online news catalog over HTTP on a background thread and parses it with PageParser.
 * The outcome is wrapped in a TaskResult built by ViewOnlineNewsActivity.createResult. A success
 * carries the catalog, a failure carries the exception, and both carry the cache key. On the UI
 * thread the result, the key and cacheType go to the activity's handleOnlineNews.
 */
package com.obvirio.epaper.activities;

import android.content.Context;
import android.os.AsyncTask;

import com.obvirio.epaper.core.TaskResult;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.net.RequestException;
import com.obvirio.epaper.parser.PageParser;
import com.obvirio.epaper.parser.ParseException;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.util.NetworkUtils;

import java.io.InputStream;

final class OnlineNewsLoadTask extends AsyncTask<String, Void, TaskResult> {

	private ViewOnlineNewsActivity activity;
	private Context context;
	/**
	 * cacheKey goes into every result, and together with cacheType it is handed unchanged to
	 * handleOnlineNews.
	 */
	private String cacheKey;
	private int cacheType;
	
	public OnlineNewsLoadTask(ViewOnlineNewsActivity activity, final Context context, String cacheKey, int cacheType) {
		super();
		this.activity = activity;
		this.context = context;
		this.cacheKey = cacheKey;
		this.cacheType = cacheType;
	}

	/**
	 * Never throws. Any failure, whether from the request, parsing or anything else, becomes a
	 * failed result with a null catalog. Only params[0], the URL, is read.
	 */
	private TaskResult loadOnlineNews(String... params) {
		TaskResult result;
		String url = params[0];
		HttpRequester request = new HttpRequester(this.context);
		
		try {
			EpaperLog.debug("load online news url = " + url);
			// The response stream passes through NetworkUtils.copyAndLog before PageParser reads
			// it.
			InputStream stream = NetworkUtils.copyAndLog(request.getStream(url, "GET"));
			Catalog catalog = (Catalog) new PageParser().parse(stream);
			result = ViewOnlineNewsActivity.createResult(true, cacheKey, catalog, null);
		} catch (RequestException e) {
			e.printStackTrace();
			EpaperLog.error("NetworkConnectionException occurs when execute load online news MsgType = " + e.getErrorCode() + ", url = " + url);
			result = ViewOnlineNewsActivity.createResult(false, cacheKey, null, e);
		} catch (ParseException e) {
			e.printStackTrace();
			EpaperLog.error("ParserException occurs when execute the download xml task!,  url = " + url);
			result = ViewOnlineNewsActivity.createResult(false, cacheKey, null, e);
		} catch (Exception e) {
			e.printStackTrace();
			EpaperLog.error("Exception occurs when execute the download xml task!,  url = " + url);
			result = ViewOnlineNewsActivity.createResult(false, cacheKey, null, e);
		}
		
		return result;
	}

	@Override
	protected TaskResult doInBackground(String... params) {
		return loadOnlineNews(params);
	}
	
	@Override
	protected void onPostExecute(final TaskResult result) {
		super.onPostExecute(result);
		activity.handleOnlineNews(result, cacheKey, cacheType);
	}
	
}
