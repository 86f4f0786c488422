/*
 * Posts a comment form in the background behind a progress dialog shown when the task is built,
 * with a cancel routed to PostCommentCancelListener. postComment returns 0 when a response was
 * parsed, 1 for an empty comment, 2 when the request failed or gave no stream, and 3 when the
 * response could not be parsed. onPostExecute shows a toast for 0, 1 and 2. It finishes the screen
 * for every code except 1, so the user can still type after an empty post.
 */
package com.obvirio.epaper.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.shelf.UidProvider;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.parser.Parser;
import com.obvirio.epaper.parser.ResponseParser;
import com.obvirio.epaper.model2.Download;
import com.obvirio.epaper.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

final class PostCommentTask extends AsyncTask {

	final SubPostCommentActivity	activity;
	private ProgressDialog				progressDialog	= null;
	private AppSettings				deviceInfo;
	private UidProvider uidProvider;

	public PostCommentTask(SubPostCommentActivity activity, Context context) {
		super();
		this.activity = activity;
		deviceInfo = new AppSettings(context);
		uidProvider = new UidProvider(context);
		progressDialog = new ProgressDialog(context);
		progressDialog.setOnCancelListener(new PostCommentCancelListener(this, activity));
		
		progressDialog.setCancelable(true);
		progressDialog.setMessage(activity.getResources().getString(R.string.loading));
		progressDialog.show();
	}

	private Integer postComment(String... params) {
		int result = 0;
		String comments = params[0];
		// Only null or "" counts as empty, and no request is made for it. Whitespace-only text is
		// still posted.
		if (comments == null || comments.equals("")) {
			result = 1;
			return result;
		}
		
		HttpRequester requester = new HttpRequester(this.activity);
		InputStream responseStream = null;
		try {
			// Any exception while reading the topic info, encoding the form or posting is turned
			// into code 2.
			String topicId = activity.topicInfo.getNickname();
			String topicName = activity.topicInfo.getToken();
			String appVer = deviceInfo.getSchemaVersion();
			String did = uidProvider.getUid();
			String url = "http://msg.news.example/sjbmsg" + "/mncp/iapwis/review.do";
			// The topic and the comment are URL-encoded (a missing topic name is sent as "null");
			// version and uid are sent as they are.
			String data = "topicId=" + URLEncoder.encode(String.valueOf(topicId), "UTF-8") + "&topicName="
					+ URLEncoder.encode(String.valueOf(topicName), "UTF-8") + "&ver=" + appVer + "&did=" + did + "&comment="
					+ URLEncoder.encode(comments, "UTF-8");
			// The form is sent as the raw bytes of the built string. Only the topic fields and the
			// comment are URL-encoded.
			responseStream = requester.postData(url, data.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			EpaperLog.error("Exception occurs when post comment");
			result = 2;
			return result;
		}


		if (responseStream == null) {
			EpaperLog.error("Exception occurs when post comment");
			result = 2;
			return result;
		}
		final Parser postCommentParser = new ResponseParser();
		Download resultOfPost;
		try {
			resultOfPost = (Download) postCommentParser.parse(responseStream);
			// Any response that parses to a Download counts as success. Its result value is not
			// read, so code 0 is returned.
			if (resultOfPost == null) {
				EpaperLog.error("Parser the xml failure when post comment");
				result = 3;
				return result;
			}
		} catch (Exception e) {
			EpaperLog.error("Parser the xml failure when post comment");
			result = 3;
			return result;
		} finally {
			// The stream is closed on every parse outcome, including the early returns of code 3.
			try {
				responseStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return postComment((String[]) params);
	}
	
	@Override
	protected final void onCancelled() {
		// If the activity is already finishing, nothing more is done. Otherwise the dialog is
		// dismissed and the screen is closed.
		if (activity.isFinishing()) {
			EpaperLog.error(getClass().getName() + " is finishing.");
			return;
		}

		progressDialog.dismiss();
		activity.finish();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer resultCode = (Integer) result;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The Integer is unboxed here. Codes other than 0 to 3 are never produced by postComment
		// and fall to the default.
		switch (resultCode) {
			case 0:
				ToastUtils.showLongToast(activity.getBaseContext(), R.string.post_comment_success);
				activity.finish();
				break;
			case 1:
				ToastUtils.showLongToast(activity.getBaseContext(), R.string.post_comment_no_data);
				break;
			case 2:
				ToastUtils.showLongToast(activity.getBaseContext(), R.string.load_data_fail);
				activity.finish();
				break;
			case 3:
				activity.finish();
				break;
			default:
				break;
		}
	}
}
