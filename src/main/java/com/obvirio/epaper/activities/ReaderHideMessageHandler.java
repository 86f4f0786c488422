/*
 * Handler whose message 1 closes the reader's brightness control when it exists and is showing;
 * ReaderBrightnessListener sends that message. Other message codes are ignored.
 */
package com.obvirio.epaper.activities;

import android.os.Handler;
import android.os.Message;

final class ReaderHideMessageHandler
        extends Handler {

    private ReaderActivity activity ;
    
    ReaderHideMessageHandler(ReaderActivity activity) {

        this.activity = activity ;
    }
    
    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        
        if (msg.what == 1 && activity.brightnessControl != null
                && activity.brightnessControl.isShowing()) {

            activity.brightnessControl.dismiss();
        }
    }
}
