/*
 * Sends a subscribe or unsubscribe request on a background thread and turns the server's result
 * code into UI feedback. onPreExecute shows a progress dialog chosen by action. subscribe() parses
 * the response as a Download and reads its result code. onPostExecute closes the dialog and, for
 * that code, shows a toast, shows a numbered dialog or finishes the activity. It then hides the
 * arrow image that matches the action.
 */
package com.obvirio.epaper.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.net.RequestException;
import com.obvirio.epaper.parser.Parser;
import com.obvirio.epaper.parser.ResponseParser;
import com.obvirio.epaper.model2.Download;
import com.obvirio.epaper.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;

final class SubscribeTask extends AsyncTask<String, Void, Integer> {

	private SubPaperInfoActivity activity;
	/**
	 * Values 1 and 2 choose the dialog text and which arrow is hidden afterwards; any other value
	 * shows no dialog and hides no arrow.
	 */
	private int action;
	private ProgressDialog progressDialog;

	public SubscribeTask(SubPaperInfoActivity activity, int action) {
		super();
		this.activity = activity;
		this.action = action;
	}

	/**
	 * params[0] is the request URL. Any failure, including a null stream, yields -1, which
	 * onPostExecute treats in its default branch as a load failure.
	 */
	private Integer subscribe(String... params) {
		int responseCode;
		HttpRequester request = new HttpRequester(activity);

		try {
			InputStream responseStream = request.getStream(params[0],
					"GET");
			Parser parser = new ResponseParser();
			if (responseStream != null) {
				try {
					Download response = (Download) parser.parse(responseStream);
					responseCode = response.getResult();
				} finally {
					try {
						responseStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				return -1;
			}
		} catch (RequestException e) {
			e.printStackTrace();
			responseCode = -1;
		} catch (Exception e) {
			e.printStackTrace();
			responseCode = -1;
		}

		EpaperLog.info("----------------subscribe response code = "
				+ responseCode);
		return responseCode;
	}

	@Override
	protected Integer doInBackground(String... params) {
		return subscribe(params);
	}

	@Override
	protected void onPostExecute(Integer responseCode) {
		if(activity.isFinishing()){
    		EpaperLog.error(getClass().getName() + " is finishing.");
    		return;
    	}
		String message;
		// Closed before any toast, dialog or finish, whatever the code.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		switch (responseCode) {
		case 100:
			message = activity.getResources().getString(
					R.string.response_unsub_success);
			// Code 100 also sets the static ViewOnlinePaperActivity.reload flag before finishing;
			// codes 100 and 101 both finish this screen.
			ViewOnlinePaperActivity.reload = true;
			activity.finish();
			ToastUtils.showToast(activity.getBaseContext(), message);
			break;
		case 101:
			message = activity.getResources().getString(
					R.string.response_unsub_exist);
			activity.finish();
			ToastUtils.showToast(activity.getBaseContext(), message);
			break;
		case 110:
			// Codes 110, 111 and -111 show dialogs 3, 4 and 1 of this activity instead of a toast,
			// unless it is finishing.
			if (!activity.isFinishing()) {
				activity.showDialog(3);
			}
			break;
		case 111:
			if (!activity.isFinishing()) {
				activity.showDialog(4);
			}
			break;
		case -101:
			message = activity.getResources().getString(
					R.string.response_unsub_failure);
			ToastUtils.showToast(activity.getBaseContext(), message);
			break;
		case 102:
			message = activity.getResources().getString(
					R.string.response_unsub_nosub);
			ToastUtils.showToast(activity.getBaseContext(), message);
			break;
		case 1000:
			message = activity.getResources().getString(
					R.string.msg_network_time_out);
			ToastUtils.showToast(activity.getBaseContext(), message);
			break;
		case -111:
			if (!activity.isFinishing()) {
				activity.showDialog(1);
			}
			break;
		default:
			message = activity.getResources().getString(
					R.string.load_data_fail);
			ToastUtils.showToast(activity.getBaseContext(), message);
			break;
		}
		// Runs for every code, even after finish() above; for action 1 the screen's views are also
		// refreshed.
		if (action == 1) {
			((ImageView) activity.findViewById(R.id.arrow_subscribe))
					.setVisibility(View.INVISIBLE);
			activity.refreshViews();
		} else if (action == 2) {
			((ImageView) activity.findViewById(R.id.arrow_unsubscribe))
					.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPreExecute() {
		switch (action) {
		case 1:
			// Both dialogs are indeterminate and cancelable, and cancelling one does not stop the
			// task.
			progressDialog = ProgressDialog.show(
					activity,
					activity.getResources().getString(R.string.common_alart),
					activity.getResources().getString(
							R.string.response_sub_loading), true, true);
			break;
		case 2:
			progressDialog = ProgressDialog.show(
					activity,
					activity.getResources().getString(R.string.common_alart),
					activity.getResources().getString(
							R.string.response_unsub_loading), true, true);
			break;
		default:
			break;
		}
	}

}
