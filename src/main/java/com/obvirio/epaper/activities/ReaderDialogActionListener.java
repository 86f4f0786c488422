package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class ReaderDialogActionListener
        implements DialogInterface.OnClickListener {

    private ReaderActivity activity;
    
    ReaderDialogActionListener(ReaderActivity activity) {

        this.activity = activity ;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Every button of this dialog leads to addBookmark; which is ignored.
        activity.addBookmark() ;
    }
}
