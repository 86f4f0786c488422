/*
 * Dispatches clicks on the local-paper operation screen's buttons by view id. Cancel returns
 * RESULT_CANCELED and closes the screen. The operation button acts on the activity's operation
 * field. Check-all toggles the selection. Views that are not Buttons are ignored.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.obvirio.epaper.docool.amoi.R;

final class LocalPaperOperationListener implements View.OnClickListener {
	
	private SubLocalPaperOperationActivity activity;
	
	LocalPaperOperationListener(SubLocalPaperOperationActivity subLocalPaperOperationActivity){
		this.activity = subLocalPaperOperationActivity;
	}

	@Override
	public final void onClick(View v) {
		if (!(v instanceof Button)) {
			return;
		}
		Button b = (Button)v;
		// The ids are tested in an if-else chain, so a Button with any other id does nothing.
		if (b.getId() == R.id.button_cancel) {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		} else if (b.getId() == R.id.button_operation) {
			// Operation 0 deletes after a confirm dialog that cannot be dismissed, so the user
			// must choose OK or Cancel. Operation 1 locks at once. Other values do
			// nothing.
			if (activity.operation == 0) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.dialog_title_tip);
				builder.setMessage(R.string.common_confirm_delete);
				builder.setCancelable(false);
				// The confirm and cancel listeners both get the activity, so whichever the user
				// picks acts on the same screen.
				builder.setPositiveButton(R.string.common_ok, new SubLocalOperationConfirmListener(activity)).setNegativeButton(R.string.common_cancel, new SubLocalOperationCancelListener(activity));
				final AlertDialog alert = builder.create();
				alert.show();
			} else if (activity.operation == 1) {
				activity.lockSelected();
			}
		} else if (b.getId() == R.id.button_check_all) {
			activity.toggleCheckAll();
		}
	}

}
