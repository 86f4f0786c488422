package com.obvirio.epaper.model2;

/**
 * 商业链接节点
 * 
 */
public final class Link extends Node {
    // 图片URL
    private String src = "";
    // 链接文本
    private String label = "";

    /**
     * Type code 3. Src and label start as "", and only src has a getter.
     */
    public Link() {
        super(3);
    }

    /**
     * 获取图片URL
     * @return URL
     */
    public final String getSrc() {
        return src;
    }

    /**
     * 设置图片URL
     * @param src
     */
    public final void setSrc(String src) {
        this.src = src;
    }

    /**
     * 设置链接文本
     * @param label
     */
    public final void setLabel(final String label) {
        this.label = label;
    }
}
