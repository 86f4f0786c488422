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
     * 下载任务的完成时间,0为未完成
     */
    private long completeTime;

    /**
     * 下载任务的更新时间
     */
    private long updateTime;

    /**
     * 该任务重试下载的次数
     */
    private int retryCount;

    /**
     * isCompleted reads only completeTime, so setting finishTime alone does not mark the task
     * complete.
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
     * 任务是不是被暂停
     */
    private boolean paused;


    /**
     * The array is stored and returned by reference. Changes made by a caller show through in this
     * task.
     */
    private String[] subTitles;

    private String thumbnailFilePath;

    private String thumbUrl;

    /**
     * Any int is accepted; nothing here ties status to paused, completeTime or retryCount.
     */
    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setSubTitles(String[] subTitles) {
        this.subTitles = subTitles;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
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

    public final void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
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
     * Only a positive completeTime counts as complete; 0 or a negative value means unfinished,
     * whatever status holds.
     */
    public final boolean isCompleted() {
        return completeTime > 0;
    }

    public final long getCompleteTime() {
        return completeTime;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final int getSkinId() {
        return skinId;
    }

    public final String getUrl() {
        return url;
    }
    
}
