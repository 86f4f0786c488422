package com.obvirio.epaper.model2;

/**
 * 广告节点
 *
 */
public final class Advert extends Node {
    // 广告位置
    private int position = 0;
    // 广告图片URL
    private String imageUrl = "";
    // 广告是否可见
    private boolean visible = false;
    // 广告的链接URL
    private String link = "";
    
    public Advert()
    {
        // Type code 2. Position starts at 0 and visible at false. The image and link URLs start as
        // "" and are never checked.
        super(2);
    }
    
    /**
     * 获取广告位置
     * @return the position
     */
    public final int getPosition() {
        return position;
    }

    /**
     * 设置广告位置
     * @param position
     */
    public final void setPosition(final int position) {
        // Any int is stored; no range is enforced for the position.
        this.position = position;
    }

   

    /**
     * 设置广告图片URL
     * @param imageUrl
     */
    public final void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    

    /**
     * 设置广告是否可见
     * @param visible
     */
    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    

    /**
     * 获取广告链接URL
     * @return URL
     */
    public final String getLink() {
        return link;
    }

    /**
     * 设置广告链接URL
     * @param link
     */
    public final void setLink(final String link) {
        this.link = link;
    }

   
}
