/*
 * Static helpers for user feedback and connectivity: the whole-day difference between two
 * millisecond timestamps, opening an email composer prefilled with device details, and checking
 * whether any network is up.
 */
package com.obvirio.epaper.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.obvirio.epaper.log.EpaperLog;

public final class FeedbackHelper {
	private static long lastCheckTime = 0;
	private static int checkCount = 0;
	
	/**
	 * Returns the whole days from previousEvent to laterEvent, or 0 if
	 * laterEvent is earlier.
	 */
	public static long daysBetween(long laterEvent, long previousEvent) {
		
		if (laterEvent < previousEvent)
		{
			return 0;
		}
		
		// Integer division by 86,400,000 ms truncates, so a gap of 47 hours gives 1 and a gap of
		// 48 hours gives 2.
		return (laterEvent - previousEvent) / (1000 * 60 * 60 * 24);
	}

	public static void sendFeedbackEmail(Context context, String productTag, String email,
			String errorMessageOnFail) {
		Uri uri = Uri.parse("mailto:" + email);
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
		
        // Needed when context is not an Activity, because starting an activity from any other
        // context requires a new task.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final String buildString = String.format(
		"\n\n----------\nSysinfo - %s\nModel: %s\n\n",
		Build.FINGERPRINT,
		Build.MODEL);
        
        final String configString = String.format(
		"%s config -\n",
		productTag);
        
        final String localeString = String.format(
		"locale: %s\n",
		context.getResources().getConfiguration().locale.getDisplayName());
        
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, productTag);
        // The body starts with a divider line, then the build fingerprint and model, the product
        // tag line, and the display name of the current locale.
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildString + configString
        		+ localeString);

        try {
			context.startActivity(emailIntent);
		} catch (ActivityNotFoundException e) {
			EpaperLog.debug(e.getMessage());
			ToastUtils.showToast(context, errorMessageOnFail);
		}
	}
	/**
	 *  Checks whether the active network is available or connected.
	 */
	public static boolean hasNetworkConnection(Context context) {
		boolean isConnected = false;
		
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		
		//The Intenet can be accessed ?
		isConnected = netinfo != null
				&& (netinfo.isAvailable() || netinfo.isConnected());
		
		return isConnected;
	}
}
