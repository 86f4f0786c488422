/*
 * Dialog button handler whose click only dismisses the clicked dialog, whatever button index
 * arrives; nothing else in the activity changes.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class DismissDialogListener implements
        DialogInterface.OnClickListener {
    /**
     * the parent activity.
     */
    private ViewInteractiveListActivity activity;
    
    DismissDialogListener(ViewInteractiveListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
