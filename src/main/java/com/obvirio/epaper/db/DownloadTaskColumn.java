/*
 * Enumerates the fields of a download task as constants, each of whose toString returns the
 * constant's own name.
 */
package com.obvirio.epaper.db;

public enum DownloadTaskColumn {
    id,
    type,
    priority,
    status,
    url,
    createTaskTime,
    startDownloadTime,
    finishDownloadTime,
    failureTimes,
    msgId,
    filePath,
    range,
    fileSize,
    paperTitle,
    productId,
    productName,
    pubTime,
    lock,
    skinId,
}
