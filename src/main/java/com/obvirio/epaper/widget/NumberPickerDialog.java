/*
 * Builds a dialog that picks a day count from 1 to 30 with plus and minus buttons and shows the
 * value in a text view. Both buttons share one click handler that steps the stored count and keeps
 * it in range. Only the OK button passes the count to the SaveDaysListener; Cancel just closes the
 * dialog.
 */
package com.obvirio.epaper.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvirio.epaper.docool.amoi.R;

/**
 * 保存天数选择对话框(1到30天)，确定时通知SaveDaysListener
 */
public class NumberPickerDialog extends AlertDialog {

	private int days;

	public NumberPickerDialog(Context context, final SaveDaysListener listener, int initial) {
		super(context);
		// The initial value is clamped to the range; for example, 0 shows as 1 and 45 shows as 30.
		days = Math.max(1, Math.min(30, initial));
		View view = LayoutInflater.from(context).inflate(R.layout.widget_number_picker, null);
		final TextView value = (TextView) view.findViewById(R.id.widget_picker_value);
		value.setText(String.valueOf(days));
		View.OnClickListener step = new View.OnClickListener() {
			public void onClick(View v) {
				// The plus id adds 1 and any other id subtracts 1, and the result is clamped, so
				// plus at 30 stays at 30 and minus at 1 stays at 1.
				days = Math.max(1, Math.min(30, days + (v.getId() == R.id.widget_picker_plus ? 1 : -1)));
				value.setText(String.valueOf(days));
			}
		};
		view.findViewById(R.id.widget_picker_plus).setOnClickListener(step);
		view.findViewById(R.id.widget_picker_minus).setOnClickListener(step);
		setTitle(R.string.widget_save_days_title);
		setView(view);
		setButton(BUTTON_POSITIVE, context.getText(R.string.widget_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Reports the value shown when OK is pressed; the listener is used without a null
				// check.
				listener.onSaveDaysChanged(days);
			}
		});
		// A null listener makes Cancel only dismiss the dialog.
		setButton(BUTTON_NEGATIVE, context.getText(R.string.widget_cancel), (DialogInterface.OnClickListener) null);
	}
}
