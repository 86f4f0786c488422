package com.obvirio.epaper.model2;

/**
 * 新闻
 * 
 */
public final class Article extends Node {
    // 消息ID
    private String msgId = "";
    // 文章作者
    private String author = "";
    // 文章摘要
    private String summary = "";
    // 文章正文
    private String body = "";
    // 发布时间
    private String time = "";
    // 文章的链接URL
    private String href = "";
    // 文章的所属的clc分类
    private String category = "";
    //文件大小
    private long fileSize = 1;
    //皮肤ID
    private int skinId = 0;
    //页数
    private int pageCount = 0;
    //图片Note
    private String note = "";

    /**
     * Type code 9. Text fields default to "", fileSize to 1 (not 0), skinId and pageCount to 0.
     */
    public Article() {
        super(9);
    }

    /**
     * 获取消息ID
     * 
     * @return msgId
     */
    public final String getMsgId() {
        return msgId;
    }

    /**
     * 设置消息ID
     * 
     * @param msgId
     */
    public final void setMsgId(final String msgId) {
        this.msgId = msgId;
    }

    /**
     * 获取文章作者
     * 
     * @return author
     */
    public final String getAuthor() {
        return author;
    }

    /**
     * 设置作者
     * 
     * @param author
     */
    public final void setAuthor(final String author) {
        this.author = author;
    }

    /**
     * 获取文章摘要
     * 
     * @return summary
     */
    public final String getSummary() {
        return summary;
    }

    /**
     * 设置文章摘要
     * 
     * @param summary
     */
    public final void setSummary(final String summary) {
        this.summary = summary;
    }

    /**
     * 获取文章正文
     * 
     * @return body
     */
    public final String getBody() {
        return body;
    }

    /**
     * 设置文章正文
     * 
     * @param body
     */
    public final void setBody(final String body) {
        // Body is kept as one string; skinId is not derived from it.
        this.body = body;
    }

    /**
     * 获取发布时间
     * 
     * @return time
     */
    public final String getTime() {
        return time;
    }

    /**
     * 设置发布时间
     * 
     * @param time
     */
    public final void setTime(final String time) {
        this.time = time;
    }

    /**
     * 获取文章的链接URL
     * 
     * @return href
     */
    public final String getHref() {
        return href;
    }

    /**
     * 设置文章的链接URL
     * 
     * @param href
     */
    public final void setHref(final String href) {
        // Stored as given; the same href is also kept as the note.
        this.href = href;
    }

    /**
     * 获取文章的类别信息
     * 
     * @return
     */
    public final String getCategory() {
        return category;
    }

    /**
     * 设置文章的类别信息
     * 
     * @param category
     */
    public final void setCategory(final String category) {
        // Category is a free string; no classification code is checked here.
        this.category = category;
    }

    /**
     * 获取文章的备注
     * 
     * @return String note
     */
    public final String getNote() {
        return note;
    }

    /**
     * 设置文章的备注
     * 
     * @param note
     */
    public final void setNote(final String note) {
        this.note = note;
    }

    /**
     * 获取文件大小
     * 
     * @return long : fileSize
     */
    public final long getFileSize() {
        // Returns 1 until setFileSize is called.
        return fileSize;
    }

    /**
     * 设置文件大小
     * 
     * @param fileSize
     */
    public final void setFileSize(final long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * 获取皮肤ID
     * 
     * @return int skinId 
     */
    public final int getSkinId() {
        return skinId;
    }

    /**
     * 设置皮肤ID
     * 
     * @param skinId
     */
    public final void setSkinId(final int skinId) {
        // skinId and pageCount are set independently of each other, and neither is derived from
        // body.
        this.skinId = skinId;
    }

    /**
     * 设置文章页数
     * 
     * @param pageCount
     */
    public final void setPageCount(final int pageCount) {
        this.pageCount = pageCount;
    }
}
