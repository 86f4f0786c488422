/*
 * Dialog button handler that starts a new SubscribeTask with the argument 1 for the stored paper
 * URL on every click; the unsubscribe listener passes 2 instead.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class SubscribeClickListener implements DialogInterface.OnClickListener {

    private SubPaperInfoActivity activity;

    private String paperUrl;
    
    SubscribeClickListener(SubPaperInfoActivity activity, String paperUrl) {

        this.activity = activity ;
        this.paperUrl = paperUrl ;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        new SubscribeTask(this.activity, 1).execute(new String[]{paperUrl}) ;
    }
}
