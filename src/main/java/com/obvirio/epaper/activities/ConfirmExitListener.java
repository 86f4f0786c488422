/*
 * Dialog button handler that dismisses the dialog and then finishes the MainActivity it was built
 * with, whatever the button index.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class ConfirmExitListener implements
        DialogInterface.OnClickListener {
    
    private MainActivity activity;
    
    ConfirmExitListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

}
