/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed; the stored
 * activity is not read.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class SubPaperInfoCloseListener implements DialogInterface.OnClickListener {

    private SubPaperInfoActivity activity;

    SubPaperInfoCloseListener(SubPaperInfoActivity activity) {

        this.activity = activity ;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        dialog.dismiss(); ;
    }
}
