/*
 * Closes the dialog first and then finishes the held MainActivity; the button index is ignored, so
 * any button bound to it exits.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class DismissAndFinishListener implements
        DialogInterface.OnClickListener {
    
    private MainActivity activity;
    
    DismissAndFinishListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

}
