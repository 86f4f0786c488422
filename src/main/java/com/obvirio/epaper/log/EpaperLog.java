/*
 * Sends messages to Android logcat under the tag MobilePaper, prefixed with the calling class and
 * method, and appends each line with a timestamp to a per-day text file on external storage. Each
 * level method checks the shared silent flag before calling writeLogLine, while debugAlways skips
 * that check. Every writeLogLine call also deletes the file dated seven days earlier.
 */
package com.obvirio.epaper.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.obvirio.epaper.util.NetworkUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志类
 * 
 * 
 */
public final class EpaperLog {

	/**
	 * 文件存放的目录
	 */
	private static final String logDir = Environment
			.getExternalStorageDirectory() + "/MobilePaper_Partner/cache/log";

	/**
	 * Starts true and is not changed in this class, so only debugAlways produces any output.
	 */
	private static boolean silent = true;

	public static void verbose(String sMsg) {
		if (isLoggable()) {
			Log.v("MobilePaper", writeLogLine(sMsg));
		}
	}

	public static void warn(String sMsg, Throwable throwable) {
		if (isLoggable()) {
			Log.w("MobilePaper", writeLogLine(sMsg), throwable);
		}
	}

	private static boolean isLoggable() {
		return !silent;
	}

	public static void debug(String sMsg) {
		if (isLoggable()) {
			Log.d("MobilePaper", writeLogLine(sMsg));
		}
	}

	public static void info(String sMsg) {
		if (isLoggable()) {
			Log.i("MobilePaper", writeLogLine(sMsg));
		}
	}

	public static void error(String sMsg) {
		if (isLoggable()) {
			Log.e("MobilePaper", writeLogLine(sMsg));
		}
	}

	public static void warning(String sMsg) {
		if (isLoggable()) {
			Log.w("MobilePaper", writeLogLine(sMsg));
		}
	}

	public static void debugAlways(String sMsg) {
		Log.d("MobilePaper", writeLogLine(sMsg));
	}

	private static String writeLogLine(String sMsg) {
		Throwable t = new Throwable();
		StackTraceElement[] elements = t.fillInStackTrace().getStackTrace();

		// Index 0 is this method and index 1 is the public level method, so index 2 is their
		// caller. An extra wrapper in between would tag the wrong frame. A call from com.a.Foo.bar
		// with "x" returns "com.a.Foo.bar(): x".
		StackTraceElement element = elements[2];
		StringBuffer sb = new StringBuffer();
		sb.append(element.getClassName());
		sb.append(".");
		sb.append(element.getMethodName());
		sb.append("(): ");
		sb.append(sMsg);
		String logLine = sb.toString();
		if (!TextUtils.isEmpty(logDir) && NetworkUtils.isSdCardMounted()) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// 当前日期
			String currentDate = dateFormat.format(new Date(System
					.currentTimeMillis()));
			File dir = new File(logDir);
			File logFile = new File(logDir + "/epaper_" + currentDate + ".txt");
			// The empty file is created here only when the directory is new. Otherwise the
			// append-mode FileWriter below creates the day's file itself.
			if (!dir.exists()) {
				if (dir.mkdirs()) {// 创建目录,如果创建成功
					try {
						if (!logFile.exists()) {
							logFile.createNewFile();// 创建文件
						}
					} catch (IOException e) {
						e.printStackTrace();
						// If file creation fails, the tagged line is still returned for logcat,
						// but nothing is written to disk.
						return sb.toString();
					}
				}
			}
			// 删除一周前的日志文件
			String sevenDaysAgo = dateFormat.format(new Date(System
					.currentTimeMillis()
					- 604800000L));
			// 604800000 ms is 7 × 86,400,000 ms, so only the file named for exactly seven days ago
			// is removed and older files stay.
			File logFileToDelete = new File(logDir + "/epaper_" + sevenDaysAgo
					+ ".txt");
			if (logFileToDelete.exists()) {// 如果存在
				logFileToDelete.delete();
			}
			// 写入日志信息
			FileWriter fileWriter = null;
			try {
				SimpleDateFormat timeFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String currentTime = timeFormat.format(new Date(System
						.currentTimeMillis()));
				// Append mode keeps the day's earlier lines. The file is opened and closed again
				// on every log call.
				fileWriter = new FileWriter(logFile, true);
				BufferedWriter bw = new BufferedWriter(fileWriter);
				bw.append(currentTime + " " + logLine);
				bw.newLine();
				bw.flush();
				fileWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fileWriter != null) {
					try {
						fileWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return sb.toString();
	}
}
