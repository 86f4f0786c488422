package com.obvirio.epaper.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues named image URLs, downloads them on a pool of worker threads, and passes each successful
 * result to the listener through the handler.
 */
public final class ImageLoader {

    private Context context;
    private ResultListener listener;
    private HashMap urlMap;
    private ArrayList keys;
    private ExecutorService executor;
    private final Handler handler;

    /**
         * Init ImageLoader environment.
         * 
         * @param context
         *                The application context
         * @param listener
         *                Callback instance to process each bitmap after
         *                loaded.
         */
    public ImageLoader(Context context, ResultListener listener) {
	this.context = context;
	this.listener = listener;
	this.urlMap = new HashMap();
	this.keys = new ArrayList();
	// At most five downloads run at once; further tasks wait in the executor's queue.
	this.executor = Executors.newFixedThreadPool(5);
	// When the task load one bitmap done, immediately process it.
	this.handler = new MessageRelay(this);
    }

    /**
         * Process the load result. Useful for message relay.
         */
    public final void handleResult(Message msg) {
	TaskResult result = (TaskResult) msg.obj;
	// A null result means the task could neither read the cache nor download the image, so the
	// listener is not called.
	if (result == null)
	    return;
	if (result.isSuccess())
	    this.listener.onResult(result);
    }

    /**
         * Load all images and process each loaded bitmap with callback.
         */
    public final void loadAll(String cacheDir) {
	// Tasks are submitted in the order entries were added. A key added twice is submitted twice,
	// and both tasks use its latest URL.
	for (int i = 0; i < keys.size(); i++) {
	    ImageDownloadTask task = new ImageDownloadTask(context, cacheDir, handler);
	    task.setSource((String) keys.get(i), (String) urlMap.get(keys.get(i)));
	    executor.execute(task);
	}
    }

    /**
         * Add image item which needs to be loaded.
         */
    public final void addEntry(String key, String url) {
	// Adding a key again overwrites its URL but appends the key a second time.
	urlMap.put(key, url);
	keys.add(key);
    }

}
