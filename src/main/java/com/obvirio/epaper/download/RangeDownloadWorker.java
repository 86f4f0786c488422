/*
 * Downloads one file by HTTP byte ranges, fetching at most one 200 KB chunk per run and appending
 * it to the local file. run first treats a file whose length equals the known end offset as
 * already complete; otherwise it aligns the resume offset with the local file length, sends a
 * Range request, learns the total size from Content-Range, and streams the body into the file. The
 * task's start offset, end offset and speed are the state shared with callers: a chunk that does
 * not reach the total size ends with notifyPaused and the saved offset, so a later run continues
 * from there.
 */
package com.obvirio.epaper.download;

import android.content.Context;
import android.text.TextUtils;

import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.net.RequestException;
import com.obvirio.epaper.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * This is one worker thread for download range.
 */
public final class RangeDownloadWorker extends DownloadWorker {

    /**
     * Each block download every 200K.
     */
    private final long CHUNK_SIZE = 200 * 1024;

    /**
     * Already downloaded size
     */
    private long downloadedBytes;

    /**
     * Http client
     */
    private HttpRequester httpClient;

    /**
     * Whether download completed.
     */
    private boolean finished;

    /**
     * Holds task.getFilePath(), the local file path; the request URL is the base class's url
     * field.
     */
    private String filePath;

    private Context context;

    /**
     * Create a download request
     * 
     * @param context
     *            The context used by the http client
     * @param task
     *            The download request's parameter
     * @param listener
     *            A callback that used to monitor the download status
     */
    public RangeDownloadWorker(Context context, DownloadXebPaperTask task, DownloadListener listener) {
        super(task, listener);
        this.context = context;
        // The resume point starts at the task's saved start offset; run may later replace it with
        // the local file length or with 0.
        this.downloadedBytes = task.getStartOffset();
        this.filePath = task.getFilePath();
        this.httpClient = new HttpRequester(context);
    }

    @Override
    public final void release() {
        this.task = null;
        this.listener = null;
    }

    @Override
    public final void run() {
        boolean isDownloadSuccess = false;

        DownloadXebPaperTask downloadTask = (DownloadXebPaperTask) task;
        if (downloadTask != null) {
            File file = new File(downloadTask.getFilePath());
            // When the end offset is positive and the file already has exactly that length, e.g.
            // 1048576 bytes for an end offset of 1048576, completion is reported without any
            // request.
            if (downloadTask.getEndOffset() > 0 && file.length() == downloadTask.getEndOffset()) {
                isDownloadSuccess = true;
            }
        }

        if (isDownloadSuccess) {
            this.setStatus(6);
            EpaperLog.debug("check download task is complete");
        } else {

            // Connect or a network stream
            InputStream content = null;

            // Which is used to write the file
            OutputStream os = null;

            try {
                // Without a mounted SD card the run fails with error 1015, reported through the
                // RequestException handler below.
                if (!NetworkUtils.isSdCardMounted()) {
                    EpaperLog.error("------the sdcard is unavailable------");
                    throw new RequestException(1015);
                } else {
                    // before resuming, the range must follow the length of the local file
                    downloadTask = (DownloadXebPaperTask) task;
                    if (downloadTask != null) {
                        File checkedFile = new File(downloadTask.getFilePath());
                        if (checkedFile.exists()) {
                            long currentLocalFileLength = checkedFile.length();
                            // The file on disk wins over the saved offset: with 300000 bytes on
                            // disk but 204800 saved, the request starts at 300000 and the task is
                            // updated to match, so appended bytes line up with the file.
                            if (currentLocalFileLength != downloadedBytes) {
                                downloadedBytes = currentLocalFileLength;
                                downloadTask.setStartOffset(downloadedBytes);
                            }
                        }
                    }

                    EpaperLog.info(">>>>> the download is start connecting -> range=" + this.downloadedBytes);

                    DownloadXebPaperTask xebTask = (DownloadXebPaperTask) this.task;
                    // A missing file holds none of the earlier ranges, so the download restarts
                    // from 0.
                    if ((xebTask != null ? new File(xebTask.getFilePath()).exists() : false) == false) {
                        EpaperLog.error("xeb file not exist");
                        // Only the local counter is reset here; the task's start offset keeps its
                        // old value until progress is next saved.
                        if (downloadedBytes > 0) {
                            downloadedBytes = 0;
                            EpaperLog.warning("reset range and redownload");
                        }
                    }

                    // The status changed to Connecting
                    this.setStatus(2);

                    // The Range is inclusive at both ends, so it asks for CHUNK_SIZE bytes: from
                    // 409600 it sends bytes=409600-614399, and the last chunk may come back
                    // shorter.
                    HttpResponse response = httpClient.executeRequest(url, "GET", "bytes=" + downloadedBytes
                            + "-" + (downloadedBytes + CHUNK_SIZE - 1));
                    int statusCode = response.getStatusLine().getStatusCode();
                    EpaperLog.info(" The response code of the http request is -> " + statusCode);

                    // Status classes 1xx to 3xx move the state to 3, the only state in which the
                    // read loop below runs; 4xx reports 1001 and 5xx reports 1002, and both end
                    // the run.
                    if (statusCode / 100 == 1 || statusCode / 100 == 2 || statusCode / 100 == 3) {
                        this.setStatus(3);
                    } else if (statusCode / 100 == 4) {
                        this.reportError(1001);
                        return;
                    } else if (statusCode / 100 == 5) {
                        this.reportError(1002);
                        return;
                    }

                    long totalSize = response.getEntity().getContentLength();
                    EpaperLog.info(" the response content length is -> " + totalSize);

                    // The entity length is only this chunk's length and here serves to reject an
                    // empty or unknown body; totalSize is reset right after and reloaded from
                    // Content-Range.
                    if (totalSize <= 0) {
                        this.reportError(1005);
                        return;
                    }

                    totalSize = 0;
                    Header header = response.getFirstHeader("Content-Range");
                    if (header != null) {
                        String contentRange = header.getValue();
                        EpaperLog.debug("Content-Range = " + contentRange);
                        if (!TextUtils.isEmpty(contentRange)) {
                            // Takes the part after the slash as the whole file size, e.g. 1048576
                            // from "bytes 409600-614399/1048576", and stores it as the task's end
                            // offset so a later run can detect completion before connecting.
                            String totalSizeString = contentRange.split("/")[1];
                            if (!TextUtils.isEmpty(totalSizeString)) {
                                totalSize = Integer.parseInt(totalSizeString);
                                if (this.task != null) {
                                    ((DownloadXebPaperTask) this.task).setEndOffset(totalSize);
                                }
                            }
                        }
                    }

                    // load range error
                    if (totalSize <= 0) {
                        // With no usable Content-Range the run stops through notifyPaused rather
                        // than reportError, so the retry count does not grow.
                        notifyPaused();
                        EpaperLog.error("unexpected total size <= 0");
                        return;
                    }

                    // First check the file existed or not?
                    File file = new File(filePath);
                    // createNewFile leaves an existing file untouched, so earlier ranges survive;
                    // if the file still does not exist, the IOException is reported as 1021 by the
                    // generic handler.
                    file.createNewFile();
                    if (!file.exists()) {
                        EpaperLog.warning(">>>>>check agian, the downloadfile is not exists");
                        throw new IOException("create new file failure");

                    } else {
                        EpaperLog.debug(">>>>>check agian, the download file is exists");
                    }
                    content = response.getEntity().getContent();
                    // Append to the file that may already hold earlier ranges.
                    os = new FileOutputStream(file, true);
                    byte buffer[] = new byte[1024 * 10];
                    long start = System.currentTimeMillis();

                    int downloadedSizeThisTime = 0;
                    int numRead = 0;

                    int percent = 0;
                    int oldPercent = 0;

                    long lastNotifyTime = start;

                    // The loop runs only while the state stays 3; a state change from elsewhere,
                    // or release, stops it after the current buffer, and the code after the loop
                    // then skips its final report.
                    while (task != null && task.getState() == 3) {
                        numRead = content.read(buffer);
                        // At end of stream the run counts as finished only if the byte count
                        // reached the total size, so a full middle chunk ends with finished false.
                        if (numRead <= 0) {
                            if (downloadedBytes < totalSize) {
                                finished = false;
                            } else {
                                finished = true;
                            }
                            break;
                        } else {
                            os.write(buffer, 0, numRead);
                            os.flush();

                            downloadedBytes += numRead;
                            downloadedSizeThisTime += numRead;

                            // Percent is of the whole file, not of this chunk: 614400 bytes of
                            // 1048576 gives 58.
                            percent = (int) (downloadedBytes * 100 / totalSize);
                            // The first reading becomes the baseline, so progress is handled only
                            // when the whole-number percent changes afterwards.
                            if (oldPercent == 0) {
                                oldPercent = percent;
                            }

                            // Speed and start offset are written to the task only on a percent
                            // change, so the saved offset can trail the file; the length check
                            // before the next request brings it back in line.
                            if (oldPercent != percent) {
                                oldPercent = percent;
                                long current = System.currentTimeMillis();
                                long difTime = current - start;
                                int speed = 0;
                                if (difTime > 0) {
                                    // Bytes per second for this run, stored through setSpeed.
                                    // One chunk is at most 204800 bytes, so 204800 * 1000 fits in
                                    // an int.
                                    speed = (int) (downloadedSizeThisTime * 1000 / difTime);
                                }

                                // set download progress in download task
                                if (this.task != null) {
                                    ((DownloadXebPaperTask) this.task).setStartOffset(downloadedBytes);
                                    ((DownloadXebPaperTask) this.task).setSpeed(speed);
                                }

                                // In the middle of a download listeners hear at most one update
                                // per 600 ms, but every percent change below 5 or above 95 is
                                // passed on.
                                if (System.currentTimeMillis() - lastNotifyTime > 600 || percent < 5 || percent > 95) {
                                    lastNotifyTime = System.currentTimeMillis();
                                    notifyProgress();
                                }

                            }
                        }
                    }

                    EpaperLog.debug("download size this time size = " + downloadedSizeThisTime);

                    // The outcome is reported only if the state is still 3: a finished file saves
                    // the final offset and sets state 6, which calls onComplete, while a short
                    // chunk saves its offset and pauses so the next run resumes there.
                    if (task != null && task.getState() == 3) {
                        if (finished) {
                            EpaperLog.debug(">>>>> the download task is finish -> totalSize=" + totalSize + " range=" + downloadedBytes);
                            ((DownloadXebPaperTask) this.task).setStartOffset(downloadedBytes);
                            this.setStatus(6);
                        } else {
                            EpaperLog.debug(">>>>> the download task is stop for break point -> totalSize=" + totalSize
                                    + " range=" + downloadedBytes);
                            // update download task information
                            if (this.task != null) {
                                ((DownloadXebPaperTask) this.task).setStartOffset(downloadedBytes);
                            }
                            this.notifyPaused();
                        }
                    }
                }
            } catch (RequestException e) {
                // A RequestException carries its own error code, as with 1015 above; any other
                // exception, including I/O and number-parsing failures, is reported as 1021.
                this.reportError(e.getErrorCode());
                e.printStackTrace();
                EpaperLog.error("" + e);
            } catch (Exception e) {
                this.reportError(1021);
                e.printStackTrace();
                EpaperLog.error("" + e);
            } finally {
                // Both streams are closed here on every path out of the try, and a failure to
                // close is only printed.
                if (content != null) {
                    try {
                        content.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
