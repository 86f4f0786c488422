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
    // 版面类型
    private int blockType = 0;
    //版面标题
    private String title = "";
    // 版面封面URL
    private String image = "";
    // 话题简介
    private String topicBrief = "";
    // 版面期刊文章数
    private int count = 0;
    // 版面总数
    private int totalNum = 0;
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
     * 获取版面类型
     * @return
     */
    public final int getBlockType() {
        return blockType;
    }
    
    /**
     * 设置版面类型
     * @param blockType
     */
    public final void setBlockType(final int blockType) {
        this.blockType = blockType;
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
     * 获取版面标题
     * @return title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * 设置文章数量
     * @param count
     */
    public final void setCount(final int count) {
        this.count = count;
    }

    /**
     * 设置版面标题
     * @param title
     */
    public final void setTitle(final String title) {
        this.title = title;
    }

    /**
     * 获取版面文章数
     * @return
     */
    public final int getCount() {
        return count;
    }

    /**
     * 设置版面总数
     * @param totalNum
     */
    public final void setTotalNum(final int totalNum) {
        this.totalNum = totalNum;
    }
   /**
    * 设置版面封面图片URL
    * @param imageUrl
    */
    public final void setImage(final String imageUrl) {
        this.image = imageUrl;
    }

    /**
     * 获取版面总数
     * @return 版面总数
     */
    public final int getTotalNum() {
        return totalNum;
    }

    /**
     * 设置话题简介
     * @param topicBrief
     */
    public final void setTopicBrief(final String topicBrief) {
        this.topicBrief = topicBrief;
    }

    /**
     * 获取话题简介
     * @return
     */
    public final String getTopicBrief() {
        return topicBrief;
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
