package com.obvirio.epaper.model2;

import java.util.ArrayList;
import java.util.List;

/**
 * 期数
 * 
 */
public final class Issue extends Node {
    // 期刊标题
    private String name = "";
    // 期刊名称
    private String title = "";
    // 期刊副标题
    private String subtitle = "";
    // 期刊日期
    private String date = "";
    // 期刊封面URL
    private String coverUrl = "";
    // 期刊下载URL
    private String pdfUrl = "";
    // 期刊缩略图URL
    private String thumbUrl = "";
    // 期刊卷次号
    private String volume = "";
    // 期刊期数号
    private String issueNo = "";
    // 期刊语言
    private String language = "";
    // 是否免费期刊
    private boolean free = false;
    // 期刊文章数
    private int pageCount;
    // 是否已经阅读过
    private boolean read;
    // 期刊文章列表，正常时为List<新闻>
    private List articles = null;

    /**
     * Type code 4. Strings default to "", free and read to false, and pageCount to 0. The article
     * list stays null until the first addArticle.
     */
    public Issue() {
        super(4);
    }

    /**
     * 获取期刊的名称
     * 
     * @return -- title
     */
    public final String getTitle() {
        return title;
    }

      /**
     * 设置期刊的页数
     * 
     * @param pageCount
     */
    public final void setPageCount(final int pageCount) {
        // No range check: zero or negative page counts are stored as given.
        this.pageCount = pageCount;
    }


    /**
     * 向序列末尾添加一篇文章
     * 
     * @param article
     *            -- 文章
     */
    public final void addArticle(final Node article) {
        // Because the list is created lazily, getArticles returns null for an issue with no
        // articles, and callers must test for it.
        if (null == articles)
            articles = new ArrayList();
        // Accepts any Node, not only Article, and keeps call order and duplicates.
        articles.add(article);
    }

    /**
     * 设置期刊的名称
     * 
     * @param title
     */
    public final void setTitle(final String title) {
        this.title = title;
    }

    /**
     * 设置期刊是否免费
     * 
     * @param free
     */
    public final void setFree(final boolean free) {
        this.free = free;
    }

    /**
     * 获取期刊的副标题
     * 
     * @return -- subtitle
     */
    public final String getSubtitle() {
        return subtitle;
    }

    /**
     * 设置期刊的副标题
     * 
     * @param subtitle
     *            -- 期刊副标题
     */
    public final void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * 设置期刊是否已阅读
     * 
     * @param read
     *            -- 期刊是否已阅读
     */
    public final void setRead(final boolean read) {
        // Read state defaults to false and changes only through this setter.
        this.read = read;
    }

    /**
     * 获取期刊的日期信息
     * 
     * @return date
     */
    public final String getDate() {
        return date;
    }

    /**
     * 设置期刊的日期信息
     * 
     * @param date
     *            -- 期刊日期字符串
     */
    public final void setDate(final String date) {
        // Date is a free-form string; no format is checked.
        this.date = date;
    }

    /**
     * 获取期刊的期数（号）
     * 
     * @return -- issueNo
     */
    public final String getIssueNo() {
        return issueNo;
    }

    /**
     * 设置期刊的期数（号）
     * 
     * @param issueNo
     *            -- 期刊期数（号）
     */
    public final void setIssueNo(final String issueNo) {
        // Issue number and volume are strings, so a value such as "03" keeps its leading zero.
        this.issueNo = issueNo;
    }

    /**
     * 获取期刊的页数
     * 
     * @return -- int pageCount
     */
    public final int getPageCount() {
        return pageCount;
    }

    /**
     * 设置期刊的语言信息
     * 
     * @param language
     *            -- 期刊的语言字符串
     */
    public final void setLanguage(final String language) {
        this.language = language;
    }

    /**
     * 获取期刊的文章列表
     * 
     * @return --List 文章列表
     */
    public final List getArticles() {
        // Returns the live list, not a copy; edits made through it change this issue.
        return articles;
    }

    /**
     * 设置卷号
     * 
     * @param volume 卷号
     */
    public final void setVolume(final String volume) {
        this.volume = volume;
    }

    /**
     * 获取期刊的卷号
     * 
     * @return 卷号
     */
    public final String getVolume() {
        return volume;
    }

    /**
     * 设置期刊封面URL
     * 
     * @param coverUrl
     */
    public final void setCoverUrl(final String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * 设置期刊下载URL
     * 
     * @param pdfUrl
     */
    public final void setPdfUrl(final String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    /**
     * 判断期刊是否已阅读
     * 
     * @return the read
     */
    public final boolean isRead() {
        return read;
    }

    /**
     * 获取期刊封面URL
     * 
     * @return
     */
    public final String getCoverUrl() {
        return coverUrl;
    }

    /**
     * 设置期刊缩略图URL
     * 
     * @param thumbUrl
     */
    public final void setThumbUrl(final String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * 获取期刊下载URL
     * 
     * @return
     */
    public final String getPdfUrl() {
        return pdfUrl;
    }

    /**
     * 获取缩略图的URL
     * 
     * @return
     */
    public final String getThumbUrl() {
        return thumbUrl;
    }
}
