package com.obvirio.epaper.model2;

/**
 * 缩略图节点
 * 
 */
public final class Thumbnail extends Node {
    // 链接URL
    private String path = "";
    // 缩略图标签
    private String caption = "";
    // 缩略图描述
    private String description = "";

    /**
     * Type code 10. Path, caption and description default to "", so getPath and getCaption return
     * null only if a setter was given null.
     */
    public Thumbnail() {
        super(10);
    }

    /**
     * 获取图片链接URL
     * @return URL
     */
    public final String getPath() {
        return path;
    }

    /**
     * 设置图片链接URL
     * @param path
     */
    public final void setPath(String path) {
        this.path = path;
    }

    /**
     * 设置图片文本
     * @param caption
     */
    public final void setCaption(final String caption) {
        this.caption = caption;
    }
    

    public final String getCaption() {
        return caption;
    }
    
    /**
     * 设置图片描述
     * @param desc
     */
    public final void setDescription(final String desc) {
        this.description = desc;
    }
}
