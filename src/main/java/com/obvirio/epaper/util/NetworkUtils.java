/*
 * Static helpers about device state: stream logging, SMS composing, storage, network type, running
 * services and tasks, and the preferred APN. Each method reads system services through the Context
 * it is given. isNetworkAvailable and isCmmmApnActive reuse the Wi-Fi and mobile checks.
 */
package com.obvirio.epaper.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.obvirio.epaper.log.EpaperLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class NetworkUtils {

	private static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * Reads the whole stream into memory and logs it decoded as UTF-8. It returns a new stream
	 * over the same bytes because the original has been read to its end. The input stream is left
	 * open.
	 */
	public static InputStream copyAndLog(InputStream is) throws IOException {
		final byte[] buffer = new byte[1024];
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		for (;;) {
			final int read = is.read(buffer);
			if (read == -1) {
				break; // end of stream
			}
			baos.write(buffer, 0, read);
		}

		final byte[] streamBytes = baos.toByteArray();
		final String value = new String(streamBytes, "UTF-8");
		EpaperLog.debugAlways(value);
		return new ByteArrayInputStream(streamBytes);
	}

	public static void sendSms(Context context, String number, String message) {
		Uri uri = Uri.parse("smsto:" + number);
		// With ACTION_SENDTO, the smsto: URI opens a messaging app addressed to number, and
		// sms_body prefills the text. If no app matches, the exception from startActivity
		// propagates to the caller.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendIntent.putExtra("sms_body", message);
		context.startActivity(sendIntent);
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static boolean isNetworkAvailable(Context context) {
		// True if either Wi-Fi or mobile data is both available and connected.
		return (isWifiConnected(context) || isMobileConnected(context));
	}
	
	public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService (Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and the match is on the exact fully
        // qualified class name.
        List<ActivityManager.RunningServiceInfo> service = manager.getRunningServices (Integer.MAX_VALUE);
        if (!(service.size () > 0)) {
            return isRunning;
        }
        for (int i = 0; i < service.size (); i++) {
            if (service.get (i).service.getClassName ().equals (serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
	
	public static boolean isWifiConnected(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivity
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (info != null && info.isAvailable() && info.isConnected());
	}
	
	public static boolean isTopActivity(Context context, String targetActivity) {
        boolean result = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the two most recent tasks are checked, and a match on either their base activity or
        // their top activity counts.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(2);
        for (int i = 0; i < taskList.size(); i++) {
            ActivityManager.RunningTaskInfo task = taskList.get(i);
            if (task.baseActivity.getClassName().equals(targetActivity)
                    || task.topActivity.getClassName().equals(targetActivity)) {
                result = true;
                break;
            }
        }

        return result;
    }
	
	public static boolean isMobileConnected(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivity
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		return (info != null && info.isAvailable() && info.isConnected());
	}

	public static boolean isCmmmApnActive(Context context) {
		final String[] projection = new String[] { "_id, apn, type, current" };

		Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI,
				projection, null, null, null);
		boolean result = false;
		// A row whose apn is cmmm, ignoring case, makes the result true only while Wi-Fi is not
		// connected. With Wi-Fi up, every row is scanned and false is returned.
		while (cursor != null && cursor.moveToNext()) {
			final int index = cursor.getColumnIndex("apn");
			final String apn = cursor.getString(index);
			if (!"cmmm".equalsIgnoreCase(apn)) {
				continue;
			}
			final boolean wifiActive = isWifiConnected(context);
			if (!wifiActive) {
				result = true;
				break;
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return result;
	}
	
}
