package com.obvirio.epaper.model2;

import java.util.ArrayList;
import java.util.List;

/**
 * 版面
 * 
 */
public final class Section extends Node {
    // 版面名称
    private String name = "";
    // 版面摘要
    private String summary = "";
    // 版面索引号
    private int index = 0;
    //版面链接URL
    private String url = "";
    // 版面封面URL
    private String image = "";
    // 版面号
    private String code = "";
    // 版面期刊文章数
    private int count = 0;
    // 版面页数
    private int pages = 0;
    //下属子节点，正常情况下必为List<新闻>
    private List children = null;
    
    /**
     * Passes type code 1 to Node, so getType returns 1 for every Section. String fields start as
     * "" and numbers as 0, so getters never return null unless a setter is given null.
     */
    public Section(){
        super(1);
    }
    
    /**
     * 获取版面序号
     * @return
     */
    public final int getIndex() {
        return index;
    }
    
    /**
     * 设置版面序号
     * @param index
     */
    public final void setIndex(final int index) {
        this.index = index;
    }

    /**
     * 添加一个子节点
     * @param child
     */
    public final void addChild(final Node child) {
        // The child list is created on the first add. getChildren therefore returns null, not an
        // empty list, for a section that never had a child.
        if (null == children)
            children = new ArrayList();
        // Any Node is accepted, not only Article. Children are appended in call order and
        // duplicates are kept.
        children.add(child);
    }

    /**
     * 设置版面摘要信息
     * @param summary
     */
    public final void setSummary(final String summary) {
        this.summary = summary;
    }

    /**
     * 获取版面超链接
     * @return url
     */
    public final String getUrl() {
        return url;
    }

    /**
     * 设置文章数量
     * @param count
     */
    public final void setCount(final int count) {
        this.count = count;
    }

    /**
     * 设置版面超链接URL
     * @param url
     */
    public final void setUrl(final String url) {
        this.url = url;
    }

    /**
     * 获取版面文章数
     * @return
     */
    public final int getCount() {
        return count;
    }

    /**
     * 设置版面页数
     * @param pages
     */
    public final void setPages(final int pages) {
        this.pages = pages;
    }
   /**
    * 设置版面封面图片URL
    * @param imageUrl
    */
    public final void setImage(final String imageUrl) {
        this.image = imageUrl;
    }

    /**
     * 获取版面页数
     * @return 版面页数
     */
    public final int getPages() {
        return pages;
    }

    /**
     * 设置版面码
     * @param code
     */
    public final void setCode(final String code) {
        this.code = code;
    }

    /**
     * 获取版面码
     * @return
     */
    public final String getCode() {
        return code;
    }
    
    /**
     * 获取版面下子节点
     * @return List<新闻>
     */
    public final List getChildren() {
        // Returns the stored list itself, so changes made through it alter this section.
        return children;
    }
}
