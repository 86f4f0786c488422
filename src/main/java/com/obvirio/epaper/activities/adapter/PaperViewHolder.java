package com.obvirio.epaper.activities.adapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.epaper.widget.CustomProgressBar;

/**
 * 显示Paper控件集的JAVA BEAN
 */
final class PaperViewHolder {
	/**
	 * 复选框
	 */
	CheckBox checkBox;
	/**
	 * 显示报纸小图
	 */
	ImageView icon;
	/**
	 * 显示报纸名称
	 */
	TextView title;
	/**
	 * 操作按钮
	 */
	Button actionButton;
	/**
	 * 显示报纸下载进度
	 */
	CustomProgressBar progress;
	/**
	 * 显示报纸大小
	 */
	TextView sizeText;
	/**
	 * 显示报纸时间
	 */
	TextView dateText;
	/**
	 * 显示报纸旁的文字1
	 */
	TextView extraText1;
	/**
	 * 显示报纸旁的文字2
	 */
	TextView extraText2;
}
