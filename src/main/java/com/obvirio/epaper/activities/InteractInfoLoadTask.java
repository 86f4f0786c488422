/*
 * Building the task shows the dialog straight away, before execute is called, and routes a dialog
 * cancel to InteractInfoCancelListener. In the background it issues a GET to params[0] and parses
 * the body with PageParser. On the UI thread it either finishes the activity on cancel or hands
 * the result over.
 */
package com.obvirio.epaper.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.parser.PageParser;
import com.obvirio.epaper.parser.Parser;
import com.obvirio.epaper.model2.Catalog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the interact topic catalog in the background behind a cancelable progress dialog. The
 * result, or null on any failure, goes to showInteractInfo.
 */
final class InteractInfoLoadTask extends AsyncTask {

	final SubInteractInfoActivity	activity;
	private ProgressDialog			progressDialog	= null;

	/**
	 * The dialog is cancelable, so the user's back press can trigger the cancel listener while the
	 * request is still running.
	 */
	public InteractInfoLoadTask(SubInteractInfoActivity activity, Context context) {
		super();
		this.activity = activity;
		progressDialog = new ProgressDialog(context);
		progressDialog.setOnCancelListener(new InteractInfoCancelListener(this, activity));
		progressDialog.setCancelable(true);
		progressDialog.setMessage(activity.getResources().getString(R.string.loading));
		progressDialog.show();
	}

	/**
	 * Any of these gives null: an exception from the request, a null stream, a parse exception, or
	 * a catalog that is null or not selected. The stream is closed in the finally whether parsing
	 * succeeds or throws.
	 */
	private Catalog loadInteractInfo(String... params) {
		HttpRequester requester = new HttpRequester(this.activity);
		InputStream responseStream = null;
		try {
			responseStream = requester.getStream(params[0], "GET");
		} catch (Exception e) {
			EpaperLog.error("Exception occurs when execute the load interactive info!");
			return null;
		}

		if (responseStream == null) {
			EpaperLog.error("Exception occurs when execute the load interactive info!");
			return null;
		}

		final Parser parser = new PageParser();
		Catalog catalog = null;
		try {
			catalog = (Catalog) parser.parse(responseStream);
		} catch (Exception e) {
			EpaperLog.error("Parser the xml failure when load the interact topic info");
			return null;
		} finally {
			try {
				responseStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// A catalog that parsed but reports isSelected false is treated as a failed load, the same
		// as a parse error.
		if (catalog == null || !catalog.isSelected()) {
			EpaperLog.error("Parser the xml failure when execute the load interactive info task");
			return null;
		}
		return catalog;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadInteractInfo((String[]) params);
	}

	@Override
	protected final void onCancelled() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cancelling always ends the screen, because the activity has nothing to show without the
		// catalog.
		activity.finish();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Catalog topicCatalog = (Catalog) result;

		// When the activity is already closing, this returns early, so neither is the dialog
		// dismissed nor is the result delivered to a screen that is going away.
		if (activity.isFinishing()) {
			EpaperLog.error(getClass().getName() + " is finishing.");
			return;
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// showInteractInfo receives null when loading failed.
		activity.showInteractInfo(topicCatalog);
	}
}
