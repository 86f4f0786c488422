package com.obvirio.epaper.model2;

/**
 * 商业链接节点
 * 
 */
public final class Link extends Node {
    // 链接URL
    private String href = "";
    // 链接文本
    private String label = "";

    /**
     * Type code 3. Href and label start as "", and only href has a getter.
     */
    public Link() {
        super(3);
    }

    /**
     * 获取链接URL
     * @return URL
     */
    public final String getHref() {
        return href;
    }

    /**
     * 设置链接URL
     * @param href
     */
    public final void setHref(String href) {
        this.href = href;
    }

    /**
     * 设置链接文本
     * @param label
     */
    public final void setLabel(final String label) {
        this.label = label;
    }
}
