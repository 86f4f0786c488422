/*
 * Downloads the URL given as the first execute argument with an HTTP GET and writes it to saveDir
 * plus fileName, which default to the app cache directory and download.temp. Callers set the
 * title, message, save directory and callback before execute. The constructor builds a horizontal
 * ProgressDialog; onProgressUpdate shows and advances it as doInBackground publishes byte counts,
 * and onPostExecute dismisses it. Only a successful result reaches the LoadListener, which
 * receives the saved file's path. Failures stay inside the TaskResult as its exception.
 */
package com.obvirio.epaper.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;

import org.apache.http.HttpResponse;

import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.net.RequestException;

/**
 * General download task.
 * 
 */
public final class FileDownloadTask extends AsyncTask {

	private LoadListener callback;

	private boolean cancelled = false;
	private ProgressDialog progressDialog = null;
	private boolean showProgress = true;
	/**
	 * When positive, progress is published about progressSteps times per file instead of after
	 * every 1024-byte chunk.
	 */
	private int progressSteps;
	private Context context;
	private String saveDir;
	private String fileName;

	public FileDownloadTask(final Context context) {
		this.context = context;
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
	}

	private TaskResult download(final String... params) {
		if (params.length <= 0) {
			return new TaskResult(
					new InvalidAlgorithmParameterException("params less than 1"));
		}

		// the 1st parameter is treat as the download url
		try {
			String url = params[0];
			downloadFile(url);
		} catch (InvalidAlgorithmParameterException e) {
			return new TaskResult(e);
		} catch (IOException e) {
			return new TaskResult(e);
		} catch (RequestException e) {
			return new TaskResult(e);
		}
		return new TaskResult(true);
	}

	private String buildFilePath() {
		if (TextUtils.isEmpty(saveDir)) {
			saveDir = context.getCacheDir().getAbsolutePath();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(saveDir);
		// Adds a separator only when it is missing, so a directory of a/b and one of a/b/ both
		// give a/b/download.temp.
		if (!saveDir.endsWith("/")) {
			sb.append("/");
		}
		sb.append(fileName);	
		return sb.toString();
	}

	private void downloadFile(final String url) throws InvalidAlgorithmParameterException, IOException,
			RequestException {
		if (TextUtils.isEmpty(fileName)) {
			fileName = "download.temp";
		}	
		// Connect to the server
		HttpRequester connection = new HttpRequester(context);
		HttpResponse response = connection.executeRequest(url, "GET", null);
		int responseCode = response.getStatusLine().getStatusCode();
		// only 2xx response codes are accepted
		if (responseCode / 100 != 2) {
			String errormsg = "Bad respose code:" + responseCode;
			EpaperLog.error(errormsg);
			throw new RequestException(errormsg);
		}
		InputStream in = response.getEntity().getContent();
		long filelength = response.getEntity().getContentLength();
		// HttpEntity reports -1 when the length is unknown; such responses, and empty ones, are
		// refused before any file is created.
		if (filelength <= 0) {
			throw new RequestException("Unknow file size");
		}
		if (in == null) {
			throw new RequestException("InputStream is null");
		}
		if (showProgress) {
			publishProgress(new Integer[] { 0 });
		}
		// prepare the output
		File saveFile = new File(buildFilePath());

		if (saveFile.exists()) {
			saveFile.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(saveFile);		
			if (showProgress && progressDialog != null) {
				if (filelength > 0L) {
					// The dialog maximum becomes the byte length, so onProgressUpdate can turn
					// byte counts into percentages.
					progressDialog.setMax((int) filelength);
				}
			}

			int total = 0;
			byte[] data = new byte[1024];
			int count;
			int nextProgressAt = 0;
			while (true) {
				// Checked before each read; onCancelled sets the flag, and isCancelled() covers a
				// cancel requested while the loop runs.
				if (cancelled || isCancelled()) {
					break;
				}
				count = in.read(data);
				if (count <= 0) {
					break;
				}
				total += count;
				fos.write(data, 0, count);

				if (showProgress) {
					if (progressSteps > 0) {
						if (total >= nextProgressAt) {
							publishProgress(new Integer[] { total });
							// Example: a 10000-byte file with 4 steps publishes after the first
							// chunk, then once total passes 2500, 5000 and 7500.
							nextProgressAt += filelength / progressSteps;
						}
					} else {
						publishProgress(new Integer[] { total });
					}
				}
			}
		} finally {
			in.close();
			if (fos != null) {
				fos.close();
			}
		}
	}


	/**
	 * Set the callback listener. If there is no callback listener, the user
	 * will get nothing after download is finished.
	 */
	public final void setCallback(final LoadListener listener) {
		this.callback = listener;
	}

	public final void setTitle(String string) {
		if (progressDialog != null) {
			progressDialog.setTitle(string);
		}
	}

	public final void setMessage(String string) {
		if (progressDialog != null) {
			progressDialog.setMessage(string);
		}
	}

	public final void setSaveDir(String downloadDir) {
		this.saveDir = downloadDir;
	}

	/**
	 * Methods that execute in the background.
	 */
	// Automatically been invoked when needed(AsyncTask)
	@Override
	protected Object doInBackground(final Object[] params) {
		Object result = download((String[])params);
		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		cancelled = true;
	}

	// Automatically been invoked when needed(AsyncTask)
	@Override
	protected void onPostExecute(Object object) {
		TaskResult result = (TaskResult)object;
		super.onPostExecute(result);
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		if (callback != null) {
			if (result.isSuccess()) {
				if (callback != null) {
					// The path is rebuilt from the same saveDir and fileName that downloadFile
					// wrote to, since both were fixed during the download.
					String path = buildFilePath();
					callback.onLoaded(path);
				}
			}
		}
	}


	@Override
	protected void onProgressUpdate(Object[] values) {
		Integer[] progresses = (Integer[])values;
		super.onProgressUpdate(progresses);
		if (!showProgress) {
			return;
		}
		if (progressDialog != null) {
			int max = progressDialog.getMax();
			// Byte counts become a percentage of the maximum set in downloadFile: 51200 of 102400
			// bytes gives 50. The long multiply keeps counts above about 21 MB from overflowing.
			int currentPercentage = (int) (progresses[0] * 100L / max);
			progressDialog.setProgress(progresses[0]);
			progressDialog.setSecondaryProgress(currentPercentage);
			progressDialog.show();
			// Each time the percentage lands on a multiple of 5, including 0, this action is
			// broadcast; several chunks can land on the same value, and each one sends its own
			// broadcast.
			if (currentPercentage % 5 == 0) {
				Intent sendIntent = new Intent();
				sendIntent.setAction("com.obvirio.epaper.docool.amoi.action.client.upgrade");
				context.sendBroadcast(sendIntent);
			}
		}
	}
}
