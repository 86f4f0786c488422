/*
 * Dialog button handler that starts a new SubscribeTask with the argument 2 for the stored paper
 * URL on every click; the subscribe listener passes 1 instead.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class UnsubscribeClickListener implements DialogInterface.OnClickListener {

    private SubPaperInfoActivity activity;

    private String paperUrl;
    
    UnsubscribeClickListener(SubPaperInfoActivity activity, String paperUrl) {

        this.activity = activity ;
        this.paperUrl = paperUrl ;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        new SubscribeTask(this.activity, 2).execute(new String[]{paperUrl}) ;
    }
}
