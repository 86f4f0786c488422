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
    // 期刊ID
    private String id = "";
    // 期刊名称
    private String title = "";
    // 期刊副标题
    private String subtitle = "";
    // 发布时间
    private String pubTime = "";
    // pn图片URL
    private String pn = "";
    // 顶部图片URL
    private String topImg = "";
    // 列表图片URL
    private String img = "";
    // 期刊链接URL
    private String href = "";
    // 期刊语言
    private String language = "";
    // 是否免费期刊
    private boolean free = false;
    // 期刊文章数
    private int pageCount;
    // 是否置顶
    private boolean top;
    // 期刊文章列表，正常时为List<新闻>
    private List articles = null;

    /**
     * Type code 4. Strings default to "", free and top to false, and pageCount to 0. The article
     * list stays null until the first addArticle.
     */
    public Issue() {
        super(4);
    }

    /**
     * 获取期刊的ID
     * 
     * @return -- id
     */
    public final String getId() {
        return id;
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
     * 设置期刊的ID
     * 
     * @param id
     */
    public final void setId(final String id) {
        this.id = id;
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
     * 获取期刊的名称
     * 
     * @return -- title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * 设置期刊的名称
     * 
     * @param title
     *            -- 期刊名称
     */
    public final void setTitle(final String title) {
        this.title = title;
    }

    /**
     * 设置期刊是否置顶
     * 
     * @param top
     *            -- 期刊是否置顶
     */
    public final void setTop(final boolean top) {
        // The top flag defaults to false and changes only through this setter.
        this.top = top;
    }

    /**
     * 获取期刊的副标题
     * 
     * @return subtitle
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
        // The subtitle is a free-form string; no format is checked.
        this.subtitle = subtitle;
    }

    /**
     * 获取期刊的链接URL
     * 
     * @return -- href
     */
    public final String getHref() {
        return href;
    }

    /**
     * 设置期刊的链接URL
     * 
     * @param href
     *            -- 期刊链接URL
     */
    public final void setHref(final String href) {
        // Href and img are kept as given strings.
        this.href = href;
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
     * 设置列表图片URL
     * 
     * @param img 列表图片URL
     */
    public final void setImg(final String img) {
        this.img = img;
    }

    /**
     * 获取期刊的列表图片URL
     * 
     * @return 列表图片URL
     */
    public final String getImg() {
        return img;
    }

    /**
     * 设置期刊发布时间
     * 
     * @param pubTime
     */
    public final void setPubTime(final String pubTime) {
        this.pubTime = pubTime;
    }

    /**
     * 设置期刊pn图片URL
     * 
     * @param pn
     */
    public final void setPn(final String pn) {
        this.pn = pn;
    }

    /**
     * 判断期刊是否置顶
     * 
     * @return the top
     */
    public final boolean isTop() {
        return top;
    }

    /**
     * 获取期刊发布时间
     * 
     * @return
     */
    public final String getPubTime() {
        return pubTime;
    }

    /**
     * 设置期刊顶部图片URL
     * 
     * @param topImg
     */
    public final void setTopImg(final String topImg) {
        this.topImg = topImg;
    }

    /**
     * 获取期刊pn图片URL
     * 
     * @return
     */
    public final String getPn() {
        return pn;
    }

    /**
     * 获取顶部图片的URL
     * 
     * @return
     */
    public final String getTopImg() {
        return topImg;
    }
}
