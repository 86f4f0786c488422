package com.obvirio.epaper.download;

/**
 * This is a listener of download and a event binder that used to handle download progress.
 * 
 * <br>
 * 
 * 当下载状态发生变化的时候触发相应的方法
 */
public interface DownloadListener {

    /**
     * Called when the download starts connecting.
     */
    void onStart(DownloadWorker worker);

    /**
     * Called when the download fails.
     */
    void onError(DownloadWorker worker, int errCode);

    /**
     * Called when cancel the download task
     * 
     * @param worker
     */
    void onCancelled(DownloadWorker worker);

    /**
     * Called when content download is paused;
     */
    void onPaused(DownloadWorker worker);

    /**
     * Called when content download progress update;
     */
    void onProgress(DownloadWorker worker);

    /**
     * Called when content download is complete.
     */
    void onComplete(DownloadWorker worker);

}
