/*
 * Handler that hides the brightness control of OnlineNewsReaderActivity: message what=1, posted
 * with a delay by the brightness seek bar, dismisses it.
 */
package com.obvirio.epaper.activities;

import android.os.Handler;
import android.os.Message;

final class NewsDismissHandler extends Handler {
    
    private OnlineNewsReaderActivity activity;
    
    NewsDismissHandler(OnlineNewsReaderActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1:
            // With the null and isShowing checks, a message that arrives after the popup is gone
            // does nothing.
            if (activity.brightnessControl != null
                    && activity.brightnessControl.isShowing()) {
                activity.brightnessControl.dismiss();
            }
            break;
        default:
            break;
        }
    }

}
