/*
 * Downloads the topic list, either all topics or the user's own as chosen by the Boolean given to
 * execute. It streams the response into allTopic.xml or myTopic.xml in the cache directory, the
 * files CachedTopicLoader parses. The result carries only success or a RequestException and no
 * document, so a listener must re-read the file, as CachedTopicLoader.onResult does. onPostExecute
 * dismisses any progress dialog and hands the result to the listener when one is set.
 */
package com.obvirio.epaper.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.net.RequestException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Used to download topic list and store them to local storage.
 */
public final class TopicListTask extends AsyncTask<Boolean, Integer, TaskResult> {

	private final boolean showProgress;
	private final Context context;
	private final ResultListener listener;
	private ProgressDialog progressDialog = null;

	public TopicListTask(final Context context, final ResultListener listener) {
		this.context = context;
		this.listener = listener;
		// Fixed at false, so doInBackground never publishes progress and no dialog is built.
		this.showProgress = false;
	}

	private TaskResult downloadTopics(final Boolean... allTopic) {
		String url;
		String dest;

		// Only the first Boolean is read, and at least one must be passed.
		if (allTopic[0]) {
			url = "http://msg.example/sjbmsg/mncp/iapwis/topic.do?fn=all";
			dest = context.getCacheDir().getAbsolutePath() + File.separator + "allTopic.xml";
		} else {
			url = "http://msg.example/sjbmsg/mncp/iapwis/topic.do?fn=usr";
			dest = context.getCacheDir().getAbsolutePath() + File.separator + "myTopic.xml";
		}
		final HttpRequester requester = new HttpRequester(context);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			if (showProgress) {
				publishProgress(0);
			}
			is = requester.getStream(url, "GET");
			File file = new File(dest);
			if (file.exists()) {
				file.delete();
				file = new File(dest);
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			int count;
			final byte[] buffer = new byte[2048];
			// Copies in 2048-byte chunks until read returns -1; the stream is not parsed here, so
			// the file holds the raw response.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return new TaskResult(new RequestException(1011));
		} catch (RequestException e) {
			e.printStackTrace();
			// Rebuilt from the error code alone, so the caller keeps the code.
			return new TaskResult(new RequestException(e.getErrorCode()));
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure, such as an I/O error while writing, is reported with code 0.
			return new TaskResult(new RequestException(0));
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new TaskResult(true);
	}

	@Override
	protected TaskResult doInBackground(final Boolean... params) {
		final TaskResult result = downloadTopics(params);
		return result;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// Guarded because the dialog exists only when showProgress let onProgressUpdate build it.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected final void onPostExecute(final TaskResult result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		if (listener != null) {
			listener.onResult(result);
		}
	}

	@Override
	protected final void onProgressUpdate(final Integer[] values) {
		super.onProgressUpdate(values);
		if (showProgress) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setCancelable(true);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage(context.getString(R.string.loading));
			}
			progressDialog.show();
		}
	}

}
