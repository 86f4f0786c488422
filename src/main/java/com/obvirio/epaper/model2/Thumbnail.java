package com.obvirio.epaper.model2;

/**
 * 缩略图节点
 * 
 */
public final class Thumbnail extends Node {
    // 文本名称
    private String name = "";
    // 缩略图标签
    private String caption = "";
    // 缩略图描述
    private String description = "";

    /**
     * Type code 10. Name, caption and description default to "", so getName and getCaption return
     * null only if a setter was given null.
     */
    public Thumbnail() {
        super(10);
    }

    /**
     * 获取文本名称
     * @return name
     */
    public final String getName() {
        return name;
    }

    /**
     * 设置文本名称
     * @param name
     */
    public final void setName(String name) {
        this.name = name;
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
