/*
 * Serializable record of one downloaded paper: its source URL, product and skin, local file and
 * thumbnail, size, times, lock flag and reading progress. It holds plain fields with getters and
 * setters that store values as given, with no checks or links between them. isRead is the only
 * derived value and depends on lastReadTime alone.
 */
package com.obvirio.epaper.model3;

import java.io.Serializable;

/**
 * Description: 下载任务实体类
 */
public final class LocalPaper  extends BaseItem implements Serializable {

    /**
     * 下载 地址
     */
    private String url;

    /**
     * 皮肤编号
     */
    private int skinId;

    /**
     * 产品id
     */
    private String productId;

    /**
     * 报纸标题
     */
    private String paperTitle;

    /**
     * 下载任务文件名
     */
    private String fileName;

    /**
     * 下载任务的内部文件路径
     */
    private String filePath;

  
    /**
     * 出版时间
     */
    private long pubTime;
    /**
     * 下载任务的创建时间
     */
    private long createTime;
    /**
     * 最后阅读的时间,0为未读
     */
    private long lastReadTime;

    /**
     * 下载任务的更新时间
     */
    private long updateTime;

    /**
     * 最后阅读的位置
     */
    private int lastReadPosition;

    /**
     * isRead reads only lastReadTime, so setting finishTime alone does not mark the paper read.
     */
    private long finishTime;


    /**
     * 下载任务总的字节数
     */
    private long totalSize;
    /**
     * 任务的状态
     */
    private int status;
    
    /**
     * 是不是被锁定
     */
    private boolean locked;


    /**
     * The array is stored and returned by reference. Changes made by a caller show through in this
     * task.
     */
    private String[] subTitles;

    /**
     * Kept apart from thumbUrl; setting either one never changes the other.
     */
    private String thumbnailFilePath;

    private String thumbUrl;

    /**
     * Any int is accepted; nothing here ties status to locked, lastReadTime or lastReadPosition.
     */
    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setCreateTime(long createTime) {
        // createTime and updateTime are independent; no setter here refreshes updateTime when
        // another field changes.
        this.createTime = createTime;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setSubTitles(String[] subTitles) {
        this.subTitles = subTitles;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setLastReadPosition(int lastReadPosition) {
        // Setting a position does not mark the paper read; e.g. position 3 with lastReadTime 0
        // still gives isRead false.
        this.lastReadPosition = lastReadPosition;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setFilePath(String filePath) {
        // filePath is stored apart from fileName and is never derived from it, so the caller must
        // keep the two in step.
        this.filePath = filePath;
    }

    public final void setSkinId(int skinId) {
        this.skinId = skinId;
    }

    public final void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public final long getFinishTime() {
        return finishTime;
    }

    public final void setPaperTitle(String paperTitle) {
        this.paperTitle = paperTitle;
    }

    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public final int getStatus() {
        return status;
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    public final void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public final void setLastReadTime(long lastReadTime) {
        // This is the value isRead tests; setLastReadTime(0) makes the paper count as unread
        // again.
        this.lastReadTime = lastReadTime;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setThumbnailFilePath(String thumbnailFilePath) {
        this.thumbnailFilePath = thumbnailFilePath;
    }

    public final long getTotalSize() {
        return totalSize;
    }

    public final String getPaperTitle() {
        return paperTitle;
    }

    public final String getProductId() {
        return productId;
    }

    public final String getThumbUrl() {
        return thumbUrl;
    }

    public final long getPubTime() {
        return pubTime;
    }

    public final String[] getSubTitles() {
        return subTitles;
    }

    public final String getThumbnailFilePath() {
        return thumbnailFilePath;
    }

    /**
     * Only a positive lastReadTime counts as read; 0 or a negative value means unread,
     * whatever status holds.
     */
    public final boolean isRead() {
        return lastReadTime > 0;
    }

    public final long getLastReadTime() {
        return lastReadTime;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final int getLastReadPosition() {
        return lastReadPosition;
    }

    public final int getSkinId() {
        return skinId;
    }

    public final String getUrl() {
        return url;
    }
    
}
