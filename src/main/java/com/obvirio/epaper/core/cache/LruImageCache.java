/*
 * Decodes image files at reduced size, scales each to one fixed list-item size and keeps the
 * copies in memory, keyed by file path. get serves hits from the access-ordered LruBitmapMap,
 * which also marks them recent; on a miss it decodes, scales and stores the copy. clear recycles
 * what is cached and drops the map, and the next get builds a new one.
 */
package com.obvirio.epaper.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class LruImageCache implements ImageCache {

    private Context context;
    private int maxBytes = 2 * 1024 * 1024;
    private LruBitmapMap cache;
    private BitmapFactory.Options options;

    /**
         * Keep image width and height consistent.
         */
    private int width;
    private int height;

    private Bitmap bitmap = null;

    public LruImageCache(Context context) {
	super();
	// Doubling gives 4,194,304 bytes; at the 4 bytes per pixel that LruBitmapMap counts, that
	// holds about 104 images of 100 by 100 pixels.
	this.maxBytes *= 2;
	this.cache = new LruBitmapMap(maxBytes);
	this.context = context;

	width = context.getResources().getDimensionPixelSize(
		R.dimen.list_item_task_img_width);
	height = context.getResources().getDimensionPixelSize(
		R.dimen.list_item_task_img_height);


        //Setting for sampling the image.
	options = new BitmapFactory.Options();
	// A sample size of 4 decodes a quarter of the width and height, one sixteenth of the pixels,
	// before the scaling to width and height.
	options.inSampleSize = 4;
    }

    /**
         * <code>Override</code>
         */
    public final Bitmap get(String value) {
	Bitmap image = null;
	if (!TextUtils.isEmpty(value)) {
            // make assure cache instance is not null
	    if (null == cache)
		cache = new LruBitmapMap(maxBytes);

	    if (cache.containsKey(value)) {
		image = (Bitmap) cache.get(value);
	    } else {
		try {
		    bitmap = BitmapFactory.decodeFile(value, options);
		} catch (Exception e) {
		    e.printStackTrace();
		} catch (OutOfMemoryError e) {
		    System.gc();
		    e.printStackTrace();
		    EpaperLog.error("-----" + e);
		}

		if (bitmap == null) {
                    // the image is not downloaded
		    EpaperLog.warning("Invalid key");
		} else {
		    // Every cached entry has the same width and height whatever the source size, so each
		    // costs width*height*4 bytes against the limit.
		    image = Bitmap.createScaledBitmap(bitmap, width, height, false);
		    cache.put(value, image);
		    // cleared, so that a failed decode of the next path finds no earlier bitmap
		    bitmap = null;
		}

	    }
	}

	return image;
    }

    /**
         * <code>Override</code>
         */
    public final void clear() {
	Bitmap bitmap = null;
	Set set = cache.entrySet();
	for (Iterator iterator = set.iterator(); iterator.hasNext();) {
	    Map.Entry entry = (Map.Entry) iterator.next();
	    bitmap = (Bitmap) entry.getValue();
	    if (bitmap != null && !bitmap.isRecycled()) {
		bitmap.recycle();
		EpaperLog.verbose("recyle bitmap done.");
	    }
	    cache.remove(entry);
	}
	cache = null;
    }
}
