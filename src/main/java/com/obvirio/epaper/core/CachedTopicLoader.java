/*
 * Shows a cached topic list first and then refreshes it. The background step parses the cached XML
 * file with PageParser. onPostExecute passes a successful result to the listener and starts a
 * TopicListTask that rewrites the same file, and onResult re-reads that file when the download
 * succeeds. The Boolean given to execute picks the all-topics file or the user's-topics file. A
 * listener can therefore receive two results per run, and one static refreshTask is shared by
 * every instance.
 */
package com.obvirio.epaper.core;

import android.content.Context;
import android.os.AsyncTask;

import com.obvirio.epaper.net.RequestException;
import com.obvirio.epaper.parser.PageParser;
import com.obvirio.epaper.parser.ParseException;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.model2.Node;
import com.obvirio.epaper.util2.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Used to load cached topic list and start a new task to refresh them.
 */
public final class CachedTopicLoader extends AsyncTask<Boolean, Integer, TaskResult>
		implements ResultListener {

	private final Context context;
	private final ResultListener listener;
	private boolean allTopics;
	private static TopicListTask refreshTask;

	public CachedTopicLoader(final Context context, final ResultListener listener) {
		this.context = context;
		this.listener = listener;
		this.allTopics = true;
	}

	private TaskResult loadCachedTopics() {
		String path;
		if (allTopics) {
			path = context.getCacheDir() + File.separator + "allTopic.xml";
		} else {
			path = context.getCacheDir() + File.separator + "myTopic.xml";
		}
		// A missing cache file gives a failure with no exception, and onPostExecute does not
		// forward it, so only the refresh can report.
		if (!FileUtils.fileExists(path)) {
			return new TaskResult(false);
		}
		Node topics = null;
		InputStream is = null;
		try {
			is = new FileInputStream(path);
			final PageParser parser = new PageParser();
			topics = parser.parse(is);
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			return new TaskResult(new RequestException(1011));
		} catch (final ParseException e) {
			e.printStackTrace();
			return new TaskResult(new RequestException(1016));
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (topics == null) {
			return new TaskResult(new RequestException(1016));
		} else if (!(topics instanceof Catalog)) {
			return new TaskResult(new RequestException(1016));
		} else {
			TaskResult pr = new TaskResult(true);
			pr.setDocument(topics);
			return pr;
		}

	}

	// Implementation of AsyncTask

	@Override
	protected TaskResult doInBackground(final Boolean... params) {
		// Overwrites the constructor's default, so execute needs at least one Boolean.
		allTopics = params[0];
		return loadCachedTopics();
	}

	@Override
	protected final void onPostExecute(final TaskResult result) {
		super.onPostExecute(result);
		if (listener != null) {
			if (result.isSuccess()) {
				listener.onResult(result);
			}
		}
		if (refreshTask != null) {
			Status s = refreshTask.getStatus();
			if (s == Status.RUNNING) {
				// cancel(false) does not stop the download, but AsyncTask then calls onCancelled
				// instead of onPostExecute, so the old task never reaches this listener.
				refreshTask.cancel(false);
			}
		}
		refreshTask = new TopicListTask(context, this);
		refreshTask.execute(allTopics);
	}

	/**
	 * Methods of ResultListener(Callback)
	 */
	@Override
	public final void onResult(final TaskResult result) {
		TaskResult rs = result;
		if (result.isSuccess()) {
			// This is reached from TopicListTask.onPostExecute, so this reload and parse run on
			// the main thread.
			rs = loadCachedTopics();
		}
		if (listener != null) {
			listener.onResult(rs);
		}
	}

}
