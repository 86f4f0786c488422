/*
 * Seek bar listener that applies the bar's progress as the window brightness of ReaderActivity,
 * and schedules the hide message on hideHandler when the touch ends.
 */
package com.obvirio.epaper.activities;

import android.widget.SeekBar;

final class ReaderBrightnessListener
        implements SeekBar.OnSeekBarChangeListener {

    private ReaderActivity activity ;
    
    ReaderBrightnessListener(ReaderActivity activity) {

        this.activity = activity ;
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        
        // Cancels a pending hide while the user is still dragging.
        activity.hideHandler.removeMessages(1) ;
        
        // Progress is clamped to at least 3 before dividing by 255, e.g. progress 0 gives 3/255 ≈
        // 0.012 rather than 0.
        int brightness  = (progress < 3) ? 3 : progress ;
        
        activity.windowParams.screenBrightness = brightness
                / 255.0f;
        activity.getWindow().setAttributes(activity.windowParams);
         
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        
        // hide the brightness bar 3 seconds after the touch ends
        activity.hideHandler.sendEmptyMessageDelayed(1,
               3000L);
    }
}
