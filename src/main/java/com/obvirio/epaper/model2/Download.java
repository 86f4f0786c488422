package com.obvirio.epaper.model2;

import java.util.List;

/**
 * 表示下载对象
 * 
 * 
 */
public final class Download extends Node {
    
    private int progress = 0;
    private String filePath = null;
    private long size = 0;
    private String url = null;
    private String name = null;
    
    private List items = null;
    
    private boolean complete;
    
    /**
     * Type code 8. Name, url, file path and items start as null. Progress and size start at 0, and
     * complete at false.
     */
    public Download(){
        super(8);
    }
    
    public final int getProgress() {
        return progress;
    }

    
    /**
     * Stored as given, with no bound applied.
     */
    public final void setProgress(final int progress) {
        this.progress = progress;
    }

    /**
     * set the size
     * @param size the size to set
     */
    public final void setSize(final long size) {
        this.size = size;
    }


    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    /**
     * Keeps the caller's list itself, so getItems returns that same object.
     */
    public final void setItems(List items) {
        this.items = items;
    }
    
    public final void setComplete(boolean complete) {
        this.complete = complete;
    }
    
    /**
     * Returns the value given to setName, or null before it is called.
     */
    public final String getName2() {
        return name;
    }
    
    
    public final void setName(String name) {
        this.name = name;
    }
    
    public final long getSize() {
        return this.size;
    }
    
    public final void setUrl(final String url) {
        this.url = url;
    }
    
    public final List getItems() {
        return this.items;
    }
    
    public final boolean isComplete() {
        return complete;
    }
}
