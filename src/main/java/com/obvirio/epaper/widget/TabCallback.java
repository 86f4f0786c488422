/*
 * Called by PullToRefreshListView when a pull past its header is released.
 */
package com.obvirio.epaper.widget;

/**
 * 下拉刷新的回调
 */
public interface TabCallback {

	void onCallback();
}
