/*
 * Keeps one receiver per activity in a static map. register builds a receiver for the media
 * actions, stores it under the activity and registers it; unregister takes it back out of the map
 * and unregisters it. onReceive asks the stored activity to show dialog 4.
 */
package com.obvirio.epaper.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;

/**
 * Shows the local paper screen's "no SD card" dialog (id 4) when the storage is shared over USB,
 * unmounted or removed, from register until unregister.
 */
public final class UsbBroadCastReceiver extends BroadcastReceiver {

	/**
	 * Keyed by activity so unregister can find the receiver register made; an unregister with no
	 * earlier register finds null and does nothing.
	 */
	private static HashMap receivers = new HashMap();

	private Activity activity;

	private UsbBroadCastReceiver(Activity activity) {
		this.activity = activity;
	}

	public static void register(Activity activity) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SHARED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media broadcasts carry the mount point as a file URI, and a filter without a data scheme
		// would match none of them.
		filter.addDataScheme("file");
		UsbBroadCastReceiver receiver = new UsbBroadCastReceiver(activity);
		receivers.put(activity, receiver);
		activity.registerReceiver(receiver, filter);
	}

	public static void unregister(Activity activity) {
		UsbBroadCastReceiver receiver = (UsbBroadCastReceiver) receivers.remove(activity);
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every matched action gives the same dialog; the intent itself is not read.
		activity.showDialog(4);
	}
}
