/*
 * Inflates the options menu layout as a full-width popup that takes focus. The same click listener
 * is attached to every direct child of the layout's root, so the caller tells the items apart by
 * view. show places the popup at the bottom of the anchor's window.
 */
package com.obvirio.epaper.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obvirio.epaper.docool.amoi.R;

/**
 * 阅读器的选项菜单：字体、转发、书签、帮助、亮度，显示在指定视图的底部
 */
public class OptionsPopup extends PopupWindow {

	private final View anchor;

	public OptionsPopup(Context context, View anchor, View.OnClickListener listener) {
		// The last argument makes the popup focusable, so it receives key events such as back.
		super(LayoutInflater.from(context).inflate(R.layout.widget_options_popup, null),
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.anchor = anchor;
		ViewGroup menu = (ViewGroup) getContentView();
		// Only the root's direct children get the listener, so each menu item must be a direct
		// child.
		for (int i = 0; i < menu.getChildCount(); i++) {
			menu.getChildAt(i).setOnClickListener(listener);
		}
		// A background lets the back key or a touch outside dismiss the menu.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	public void show() {
		// Gravity.BOTTOM with zero offsets puts the menu at the bottom edge of the anchor's
		// window.
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}
