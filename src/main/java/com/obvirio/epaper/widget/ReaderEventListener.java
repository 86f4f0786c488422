package com.obvirio.epaper.widget;

/**
 * FlipPageWidget的翻页事件
 */
public interface ReaderEventListener {

	/** 循环使用的页面翻页后（或控件显示时），当前页已改变 */
	void refreshCurrentBlock();

	/** 固定顺序的页面翻页后（或控件显示时），当前页序号已改变 */
	void onPageIndexChanged();

	/** 向前翻页时已到第一页 */
	void showFirstChapterReached();

	/** 向后翻页时已到最后一页 */
	void showLastChapterReached();
}
