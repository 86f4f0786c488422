/*
 * Dialog button handler that does nothing on click, so any closing is left to the dialog itself.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    
    private MainActivity activity;
    
    NoOpDialogListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }

}
