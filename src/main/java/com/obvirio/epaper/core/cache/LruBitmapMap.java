package com.obvirio.epaper.core.cache;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class provides abstraction for LRU Map.
 * 
 * 
 */
public final class LruBitmapMap extends LinkedHashMap {

    //  The maximum number of bytes the cache can hold
    private final long maxBytes;

    /**
         * @param maxBytes
         *                the maximum number of bytes the cache can hold
         */
    public LruBitmapMap(long maxBytes) {
	// Access order is on, so reads move an entry to the end and the eldest entry is the least
	// recently used.
	super(32, // initial size
		0.75f, // default load factor
		true);
	this.maxBytes = maxBytes;
    }

    /**
         * <code>Override</code>
         */
    protected final boolean removeEldestEntry(Map.Entry eldest) {
	// After each put, every bitmap is summed at 4 bytes per pixel. A 100x80 bitmap counts 32,000
	// bytes. Going over the limit drops only the eldest entry.
	long bytes = 0;
	Iterator iter = this.values().iterator();
	Bitmap image;
	while (iter.hasNext()) {
	    image = (Bitmap) iter.next();
	    bytes += bytesForSize(image);
	}
	return bytes > maxBytes;
    }

    private static long bytesForSize(Bitmap image) {
	if (null == image)
	    return 0;
	else
	    return image.getWidth() * image.getHeight() * 4L;
    }
}
