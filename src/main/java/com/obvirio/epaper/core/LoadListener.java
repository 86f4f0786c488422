package com.obvirio.epaper.core;

/**
 * Callback that receives the ID of each resource as soon as it finishes loading.
 */
public interface LoadListener {

    /**
         * Call this method every time one resource load done.
         * 
         * @param message
         *                The unique ID to imply resource loaded.
         */
    public void onLoaded(String message);

}
