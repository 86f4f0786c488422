package com.obvirio.epaper.core.cache;

import android.graphics.Bitmap;

/**
 * Design to cache bitmap.
 * 
 */
public interface ImageCache {

    /**
         * Get the bitmap from cache.
         */
    public Bitmap get(String key);

    /**
         * Eliminate all cached items.
         */
    public void clear();
}
