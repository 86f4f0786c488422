package com.obvirio.epaper.model2;

/**
 * 新闻
 * 
 */
public final class Article extends Node {
    // 消息ID
    private String msgId = "";
    // 产品ID
    private String productId = "";
    // 产品名称
    private String productName = "";
    // 名称
    private String name = "";
    // 发布时间
    private String time = "";
    // 文章的链接URL
    private String href = "";
    // 标题
    private String title = "";
    //文件大小
    private long fileSize = 1;
    //皮肤ID
    private int skinId = 0;
    //更新类型
    private int updateType = 0;
    //图片Note
    private String note = "";

    /**
     * Type code 9. Text fields default to "", fileSize to 1 (not 0), skinId and updateType to 0.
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
     * 获取产品ID
     * 
     * @return productId
     */
    public final String getProductId() {
        return productId;
    }

    /**
     * 设置产品ID
     * 
     * @param productId
     */
    public final void setProductId(final String productId) {
        this.productId = productId;
    }

    /**
     * 获取产品名称
     * 
     * @return productName
     */
    public final String getProductName() {
        return productName;
    }

    /**
     * 设置产品名称
     * 
     * @param productName
     */
    public final void setProductName(final String productName) {
        this.productName = productName;
    }

    /**
     * 获取名称
     * 
     * @return name
     */
    public final String getName() {
        return name;
    }

    /**
     * 设置名称
     * 
     * @param name
     */
    public final void setName(final String name) {
        // Name is kept as one string; skinId is not derived from it.
        this.name = name;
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
     * 获取标题
     * 
     * @return
     */
    public final String getTitle() {
        return title;
    }

    /**
     * 设置标题
     * 
     * @param title
     */
    public final void setTitle(final String title) {
        // Title is a free string; nothing is checked here.
        this.title = title;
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
        // skinId and updateType are set independently of each other, and neither is derived from
        // name.
        this.skinId = skinId;
    }

    /**
     * 设置更新类型
     * 
     * @param updateType
     */
    public final void setUpdateType(final int updateType) {
        this.updateType = updateType;
    }
}
