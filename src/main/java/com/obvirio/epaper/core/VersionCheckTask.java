/*
 * Fetches version information from the URL given as the first execute argument and parses it, with
 * PageParser when the request type is 1 and ResponseParser otherwise. Only a Catalog or Download
 * root counts as success; a parse failure, a null root or any other root type gives
 * RequestException 1016. When showDialog is set, the constructor already shows a progress dialog,
 * so the task should be built on the main thread. onPostExecute dismisses that dialog and then
 * passes every result, failures included, to the listener, while onCancelled only dismisses it.
 */
package com.obvirio.epaper.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.net.RequestException;
import com.obvirio.epaper.parser.PageParser;
import com.obvirio.epaper.parser.Parser;
import com.obvirio.epaper.parser.ResponseParser;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.model2.Download;
import com.obvirio.epaper.model2.Node;

import java.io.InputStream;

/**
 * Used to check the application update version information.
 */
public final class VersionCheckTask extends AsyncTask {

	private ResultListener listener;
	private String method;
	private int requestType;
	private Context context;
	private boolean showDialog = false;
	private ProgressDialog progressDialog = null;

	public VersionCheckTask(final Context context, final ResultListener listener,
			final boolean showDialog, final int type) {
		this.context = context;
		this.listener = listener;
		this.showDialog = showDialog;
		this.requestType = type;
		method = "GET";
		if (this.showDialog) {
			progressDialog = new ProgressDialog(this.context);
			// The cancel listener's onCancel is empty, so backing out of the dialog hides it while
			// the request continues and still reports to the listener.
			progressDialog.setOnCancelListener(new VersionCheckCancelListener(this));
			progressDialog.setCancelable(true);
			progressDialog.setMessage(context.getResources()
					.getString(R.string.check_version_loading));
			progressDialog.show();
		}
	}

	private TaskResult fetchVersionInfo(final String... params) {
		InputStream input = null;
		Node node = null;
		String url = params[0];
		final HttpRequester requester = new HttpRequester(context);
		try {
			input = requester.getStream(url, method);
		} catch (RequestException e) {
			e.printStackTrace();
			// A RequestException passes through with its own code, and any other connection
			// failure becomes code 0.
			return new TaskResult(e);
		} catch (Exception e) {
			e.printStackTrace();
			return new TaskResult(new RequestException(0));
		}
		// UpdateChecker passes 2, so its responses go through ResponseParser.
		final Parser parser = requestType == 1 ? new PageParser() : new ResponseParser();
		try {
			node = parser.parse(input);
		} catch (Exception e) {
			return new TaskResult(new RequestException(1016));
		}
		if (node == null) {
			return new TaskResult(new RequestException(1016));
		} else if ((!(node instanceof Catalog)) && (!(node instanceof Download))) {
			return new TaskResult(new RequestException(1016));
		} else {
			TaskResult rs = new TaskResult(true);
			rs.setDocument(node);
			return rs;
		}
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		final TaskResult result = fetchVersionInfo((String[])params);
		return result;
	}

	@Override
	protected final void onCancelled() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected final void onPostExecute(final Object object) {
		TaskResult result = (TaskResult)object;
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		if (listener != null) {
			listener.onResult(result);
		}
	}
}
