package com.obvirio.epaper.model2;

import java.util.List;

/**
 * 表示下载对象
 * 
 * 
 */
public final class Download extends Node {
    
    private int result = 0;
    private String showInfo = null;
    private long time = 0;
    private String phoneNum = null;
    private String uid = null;
    
    private List items = null;
    
    private boolean free;
    
    /**
     * Type code 8. Uid, phone number, show info and items start as null. Result and time start at 0,
     * and free at false.
     */
    public Download(){
        super(8);
    }
    
    public final int getResult() {
        return result;
    }

    
    /**
     * Stored as given, with no bound applied.
     */
    public final void setResult(final int result) {
        this.result = result;
    }

    /**
     * set the time
     * @param time the time to set
     */
    public final void setTime(final long time) {
        this.time = time;
    }


    public final void setShowInfo(String showInfo) {
        this.showInfo = showInfo;
    }
    
    /**
     * Keeps the caller's list itself, so getItems returns that same object.
     */
    public final void setItems(List items) {
        this.items = items;
    }
    
    public final void setFree(boolean free) {
        this.free = free;
    }
    
    /**
     * Returns the value given to setUid, or null before it is called.
     */
    public final String getUid() {
        return uid;
    }
    
    
    public final void setUid(String uid) {
        this.uid = uid;
    }
    
    public final long getTime() {
        return this.time;
    }
    
    public final void setPhoneNum(final String phoneNum) {
        this.phoneNum = phoneNum;
    }
    
    public final List getItems() {
        return this.items;
    }
    
    public final boolean isFree() {
        return free;
    }
}
