/*
 * After a fixed pause, fetches params[0] with a GET and parses it with ResponseParser into a
 * Download. It reduces the outcome to a string code. On the UI thread that code picks one of three
 * outcomes, unless the activity is already finishing.
 */
package com.obvirio.epaper.activities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.parser.Parser;
import com.obvirio.epaper.parser.ResponseParser;
import com.obvirio.epaper.model2.Download;
import com.obvirio.epaper.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;

final class PaperInfoLoadTask2 extends AsyncTask {

	private SubPaperInfoActivity	activity;

	PaperInfoLoadTask2(SubPaperInfoActivity activity2) {
		this.activity = activity2;
	}

	private String loadPaperInfo(String... params) {
		try {
			// Holds the background thread for 3000 ms before the request. An interrupt is only
			// printed, and loading carries on.
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		HttpRequester requester = new HttpRequester(this.activity);
		InputStream responseStream = null;
		// A request exception is swallowed, which leaves the stream null, so it is reported like a
		// failed connection.
		try {
			responseStream = requester.getStream(params[0], "GET");
		} catch (Exception e) {

		}
		String responseCode;
		if (responseStream == null) {
			responseCode = "null";
			EpaperLog.info("make the connection failure when load the paper info");
		} else {
			final Parser productFileParser = new ResponseParser();
			Download download = null;
			try {
				download = (Download) productFileParser.parse(responseStream);
			} catch (Exception e) {
				download = null;
				EpaperLog.error("Parser xml failure when load the paper info");
			} finally {
				try {
					responseStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (download == null) {
				responseCode = "null";
				EpaperLog.info("The response contains no data");
			} else {
				EpaperLog.verbose("response code:" + download.getResult());
				// The result number is turned into text, so a result of 0 becomes "0", which is
				// the only value onPostExecute treats as success.
				responseCode = download.getResult() + "";
			}
		}
		return responseCode;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadPaperInfo((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String responseCode = (String) result;

		if (activity.isFinishing()) {
			EpaperLog.error(getClass().getName() + " is finishing.");
			return;
		}

		// "null" here is the sentinel string from loadPaperInfo for a connection or parse failure,
		// not a null reference. Any other code means the paper does not exist.
		if (responseCode.equals("0")) {
			activity.exit();
			ImageView arrow_try_read = (ImageView) activity.findViewById(R.id.arrow_try_read);
			arrow_try_read.setVisibility(View.INVISIBLE);
		} else if (responseCode.equals("null")) {
			ToastUtils.showLongToast(activity.getBaseContext(), R.string.load_data_fail);
		} else {
			ToastUtils.showLongToast(activity.getBaseContext(), R.string.try_read_papernotexist);
		}
	}
}
