package com.obvirio.epaper.model2;

/**
 * 新闻
 * 
 */
public final class Article extends Node {
    // 文章标题
    private String title = "";
    // 文章作者
    private String author = "";
    // 文章摘要
    private String summary = "";
    // 文章正文
    private String body = "";
    // 文章图片URL
    private String imageUrl = "";
    // 文章发行的期刊时间
    private String date = "";
    // 文章的所属的clc分类
    private String category = "";
    //时间戳
    private long timestamp = 1;
    //字数
    private int wordCount = 0;
    //页数
    private int pageCount = 0;
    //图片Note
    private String note = "";

    /**
     * Type code 9. Text fields default to "", timestamp to 1 (not 0) and both counts to 0.
     */
    public Article() {
        super(9);
    }

    /**
     * 获取文章标题
     * 
     * @return title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * 设置文章标题
     * 
     * @param title
     */
    public final void setTitle(final String title) {
        this.title = title;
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
        // Body is kept as one string; wordCount is not updated when it changes.
        this.body = body;
    }

    /**
     * 获取文章图片链接URL
     * 
     * @return imageUrl
     */
    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     * 设置文章图片链接URL
     * 
     * @param imageUrl
     */
    public final void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 获取文章的报道日期
     * 
     * @return date
     */
    public final String getDate() {
        return date;
    }

    /**
     * 设置文章的报到日期
     * 
     * @param date
     */
    public final void setDate(final String date) {
        // Stored as given. The date string is neither parsed nor checked against the timestamp.
        this.date = date;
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
     * 获取时间戳
     * 
     * @return long : Timestamp
     */
    public final long getTimestamp() {
        // Returns 1 until setTimestamp is called.
        return timestamp;
    }

    /**
     * 设置时间戳
     * 
     * @param timestamp
     */
    public final void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 获取文章长度
     * 
     * @return int wordCount 
     */
    public final int getWordCount() {
        return wordCount;
    }

    /**
     * 设置文章长度
     * 
     * @param wordCount
     */
    public final void setWordCount(final int wordCount) {
        // wordCount and pageCount are set independently of each other, and neither is derived from
        // body.
        this.wordCount = wordCount;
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
