package com.obvirio.epaper.model2;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录
 * 
 */
public final class Catalog extends Node {
    /**
     * Static, so one value is shared by every Catalog rather than kept per instance.
     */
    public static boolean visible = true;
    public static boolean locked = false;
    //是否是选中节点
    private boolean selected = false;
    // 目录标题
    private String title = null;
    // 目录最后修改标记
    private String lastModify = null;
    //下属子节点，正常情况下必为List<版面>
    private List items = null;
    
    /**
     * Type code 6. Title and lastModify start as null, unlike the "" defaults of the other nodes.
     */
    public Catalog(){
        super(6);
    }
    
    /**
     * 添加一个版面对象到序列末
     * @param section
     */
    public final void addItem(Node section) {
        // Created on the first add. getItems returns null until then, and the live list
        // afterwards.
        if (null == items)
            items = new ArrayList();
        items.add(section);
    }
    
    /**
     * 设置目录的标题
     * @param title
     */
    public final void setTitle(final String title) {
        this.title = title;
    }
    
    /**
     * 设置目录的选中与否
     * @param selected
     */
    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }
    
    /**
     * 判断是否为选中节点
     * @return
     */
    public final boolean isSelected() {
        return selected;
    }
    
    /**
     * 获取目录的最后修改标记
     * @return
     */
    public final String getLastModify() {
        return lastModify;
    }
    
    /**
     * 设置目录的最后修改标记
     * @param lastModify
     */
    public final void setLastModify(final String lastModify) {
        this.lastModify = lastModify;
    }
    
    /**
     * 获取目录的版面列表
     * @return List<版面>
     */
    public final List getItems() {
        return items;
    }
}
