/*
 * Drives the video player's UI from the main-thread queue. Message 0 refreshes the seek bar and
 * the elapsed-time label from the current position and posts itself again after 100 ms; message 1
 * hides the controls.
 */
package com.obvirio.epaper.activities;

import android.os.Handler;
import android.os.Message;

final class VideoProgressHandler extends Handler {
    /**
     * the parent.
     */
    private VideoPlayerActivity videoActivity;
    
    VideoProgressHandler(VideoPlayerActivity videoActivity) {
        this.videoActivity = videoActivity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        
        switch (msg.what) {
        case 0:
        {
            int progress = videoActivity.videoView.getCurrentPosition();
            videoActivity.seekBar.setProgress(progress);
            // Secondary progress is reset to 0 on every tick.
            videoActivity.seekBar.setSecondaryProgress(0);
            // The same h:m:s split as the duration label: position 65,000 ms shows "00:01:05".
            int sec = progress / 1000;
            int min = sec / 60;
            int hour = min / 60;
            sec = sec % 60;
            min = min % 60;
            videoActivity.currentTimeText.setText(String.format("%02d:%02d:%02d", hour,
                min, sec));
            // The loop runs until message 0 is removed from this handler; nothing in this method
            // stops it.
            this.sendEmptyMessageDelayed(0, 100);
        }
            break;

        case 1:
            videoActivity.hideControls();
            break;
            
        default:
            break;
        }

        super.handleMessage(msg);
    }

}
