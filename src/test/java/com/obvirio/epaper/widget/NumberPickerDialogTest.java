package com.obvirio.epaper.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.obvirio.epaper.docool.amoi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The Application config is temporary: TestApp needs the whole app to compile.
@RunWith(RobolectricTestRunner.class)
public class NumberPickerDialogTest {

	private int saved = -1;

	@Test
	public void okHandsPickedValueOn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NumberPickerDialog dialog = new NumberPickerDialog(activity, new SaveDaysListener() {
			public void onSaveDaysChanged(int days) { saved = days; }
		}, 7);
		dialog.show();
		dialog.findViewById(R.id.widget_picker_plus).performClick();
		dialog.findViewById(R.id.widget_picker_plus).performClick();
		dialog.findViewById(R.id.widget_picker_minus).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, saved);
	}
}
