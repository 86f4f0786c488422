/*
 * Downloads an XML document from the URL given as the first execute argument and saves it under
 * the given file name in the cache directory. When parsing was requested, it reads the saved file
 * back with PageParser. The stream from HttpRequester is first passed through
 * NetworkUtils.copyAndLog, and the stream it returns is what gets saved. Every TaskResult built
 * here carries the file name as its message, so one listener can tell several of these tasks
 * apart. onPostExecute hands every result to that listener without a null check, so a listener
 * must be supplied.
 */
package com.obvirio.epaper.core;

import android.content.Context;
import android.os.AsyncTask;

import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.net.RequestException;
import com.obvirio.epaper.parser.PageParser;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.model2.Node;
import com.obvirio.epaper.util.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Used to load the xml file and cache it to local file.
 */
public final class XmlCacheTask extends AsyncTask {

	private Context context;
	private ResultListener listener;
	/**
	 * The file name to cache the paper info.
	 */
	private String fileName;

	/**
	 * Indicates whether to parse the xml file.
	 */
	private boolean parseAfterDownload;

	public XmlCacheTask(final Context context, final ResultListener listener,
			final String fileName, final boolean parse) {
		this.context = context;
		this.listener = listener;
		this.fileName = fileName;
		this.parseAfterDownload = parse;
	}

	/**
	 * Sets every field explicitly, so each return path in cacheXml builds its result the same way.
	 */
	private static TaskResult buildResult(final boolean success, final String message,
			final Node document, final Exception exception) {
		TaskResult rs = new TaskResult(success);
		rs.setMessage(message);
		rs.setDocument(document);
		rs.setBitmap(null);
		rs.setException(exception);
		return rs;
	}

	private TaskResult cacheXml(final String... params) {
		InputStream inputStream = null;
		final HttpRequester requester = new HttpRequester(context);
		/* Download xml file to local cache */
		try {
			String url = params[0];
			EpaperLog.debug("cache xml url = " + url);
			inputStream = requester.getStream(url, "GET");
			inputStream = NetworkUtils.copyAndLog(inputStream);
		} catch (RequestException e) {
			e.printStackTrace();
			EpaperLog.warning("NetworkConnectionException occurs when execute the download xml task! + MsgType = "
					+ e.getErrorCode());
			// The original exception is kept, so the listener can read a RequestException's error
			// code.
			return buildResult(false, fileName, null, e);
		} catch (Exception e) {
			e.printStackTrace();
			EpaperLog.warning("Exception occurs when execute the download xml task!");
			return buildResult(false, fileName, null, e);
		}

		// A null stream is reported with a plain Exception, which carries no error code.
		if (null == inputStream) {
			EpaperLog.warning("make the connection failure when load the xml");
			return buildResult(false, fileName, null, new Exception());
		}

		// Save the stream to local file.
		StringBuilder sb = new StringBuilder();
		sb.append(context.getCacheDir().getAbsolutePath());
		sb.append(File.separator);
		sb.append(fileName);
		FileOutputStream os = null;
		try {
			File file = new File(sb.toString());
			if (file.exists()) {
				file.delete();
				file = new File(sb.toString());
			}
			file.createNewFile();
			os = new FileOutputStream(file);
			byte[] buffer = new byte[2048];
			int count;
			while ((count = inputStream.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return buildResult(false, fileName, null, e);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (parseAfterDownload) {
			FileInputStream fis = null;
			Catalog node = null;
			try {
				fis = new FileInputStream(sb.toString());
				final PageParser parser = new PageParser();
				// A root that is not a Catalog throws ClassCastException inside this try, so it is
				// reported like any parse error, with code 1016.
				node = (Catalog) parser.parse(fis);
			} catch (Exception e) {
				e.printStackTrace();
				EpaperLog.warning("Parser the xml failure when load the paper info");
				return buildResult(false, fileName, null, new RequestException(1016));
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A parsed catalog still fails unless isSelected() returns true, and that failure
			// carries a plain Exception instead of code 1016.
			if ((null != node) && (node.isSelected())) {
				return buildResult(true, fileName, node, null);
			} else {
				EpaperLog.warning("The response contains no data when load the subscribe enter entry category");
				return buildResult(false, fileName, null, new Exception());
			}
		}else{
			// Without parsing, success means only that the file was written, and the document
			// stays null.
			return buildResult(true, fileName, null, null);
		}
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		final TaskResult result = cacheXml((String[])params);
		return result;
	}

	@Override
	protected final void onPostExecute(final Object object) {
		TaskResult result = (TaskResult)object;
		super.onPostExecute(result);
		listener.onResult(result);
	}
}
