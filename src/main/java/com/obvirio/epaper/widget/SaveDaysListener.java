/*
 * Receives the day count that NumberPickerDialog reports when OK is pressed.
 */
package com.obvirio.epaper.widget;

/**
 * 保存天数改变的监听
 */
public interface SaveDaysListener {

	void onSaveDaysChanged(int days);
}
