/*
 * Dialog button handler built with a SubPaperInfoActivity; any button click only dismisses the
 * dialog.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class PaperInfoDismissListener implements
        DialogInterface.OnClickListener {
    
    /**
     * the owner.
     */
    private SubPaperInfoActivity activity;
    
    PaperInfoDismissListener(SubPaperInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
