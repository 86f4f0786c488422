/*
 * Names the local_paper columns; LocalPaperDao uses each constant's toString, its own name, as the
 * column key, so renaming one changes the column.
 */
package com.obvirio.epaper.db;

public enum LocalPaperColumn {
    id,
    url,
    createTaskTime,
    startDownloadTime,
    finishDownloadTime,
    failureTimes,
    msgId,
    filePath,
    fileSize,
    paperTitle,
    productId,
    productName,
    pubTime,
    lock,
    lastReadTime,
    subTitles,
    thumbnailFilePath,
    lastReadPosition,
    skinId,
}
