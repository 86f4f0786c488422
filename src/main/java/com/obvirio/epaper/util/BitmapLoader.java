package com.obvirio.epaper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.xeb.provider.XebContentProvider;

/**
 * Decodes pictures at full size. Each method returns null when the data cannot be decoded or
 * memory runs out.
 */
public final class BitmapLoader {

	/**
	 * A path under the reader's provider URI (content://...htmlfileprovider/...) is read as the file
	 * it names.
	 */
	public static Bitmap decodeFile(String filePath) {
		try {
			return BitmapFactory.decodeFile(filePath.startsWith("content://")
					? filePath.substring(XebContentProvider.PREFIX_LENGTH) : filePath);
		} catch (OutOfMemoryError e) {
			System.gc();
			EpaperLog.error("-----" + e);
			return null;
		}
	}

	/**
	 * key names the picture's source; the bytes alone are decoded.
	 */
	public static Bitmap decodeBytes(byte[] data, String key) {
		try {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (OutOfMemoryError e) {
			System.gc();
			EpaperLog.error("-----" + key + " " + e);
			return null;
		}
	}
}
