/*
 * Base for download workers that each run on their own thread: start sets the task state to 2,
 * tells the listener, and runs the subclass's run on a new Thread, which reports back through the
 * protected helpers below. The task and listener fields are shared with the subclass, and each
 * protected helper checks them for null, so it returns quietly once they are cleared.
 */
package com.obvirio.epaper.download;

import com.obvirio.epaper.download.task.DownloadTask;

/**
 * This is a worker that used to perform the background task of download epaper.
 */
public abstract class DownloadWorker implements Releasable, Runnable {

    /**
     * Download listener operate the callback methods
     */
    protected DownloadListener listener;

    /**
     * ASYNC task parameter
     */
    protected DownloadTask task;

    /**
     * Taken from the task's url; RangeDownloadWorker sends its HTTP request to this value.
     */
    protected String url;

    public DownloadWorker(DownloadTask task, DownloadListener listener) {
        this.task = task;
        this.url = task.getUrl();
        this.listener = listener;
    }

    /**
     * Writes the state to the task but tells the listener only for two values: 6 calls onComplete
     * and 2 calls onStart, while any other state is stored without a callback.
     */
    protected final void setStatus(int status) {
        if (task != null) {
            task.setState(status);
            if (listener != null) {
                if (status == 6) {
                    listener.onComplete(this);
                } else if (status == 2) {
                    listener.onStart(this);
                }
            }
        }
    }

    public final DownloadTask getTask() {
        return this.task;
    }

    /**
     * Sets the task state to 5 and raises its retry count by one before calling onError, so a
     * retry count of 2 becomes 3 on each reported failure.
     */
    protected final void reportError(int errCode) {
        if (task != null) {
            task.setState(5);
            int retryCount = task.getRetryCount();
            task.setRetryCount(++retryCount);

            if (listener != null) {
                listener.onError(this, errCode);
            }
        }
    }

    public final void start() {
        task.setState(2);

        if (listener != null) {
            listener.onStart(this);
        }

        new Thread(this).start();
    }

    protected final void notifyProgress() {
        if (listener != null) {
            listener.onProgress(this);
        }
    }

    protected final void notifyPaused() {
        if (listener != null) {
            listener.onPaused(this);
        }
    }

    public final void pause() {
        task.setState(4);
        if (listener != null) {
            listener.onCancelled(this);
        }
    }

}
