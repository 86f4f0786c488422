package com.obvirio.epaper.widget;

import android.view.View;

/**
 * 导航栏标签的按下与点击事件
 */
public interface FlipPageListener {

	/** 标签被按下 */
	void onItemPressed(View v);

	/** 标签被点击 */
	void onItemClicked(View v);
}
