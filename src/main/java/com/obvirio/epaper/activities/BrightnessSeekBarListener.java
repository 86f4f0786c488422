/*
 * Drives screen brightness from a seek bar and controls when the brightness popup hides. Each
 * progress change cancels any pending message 1 on the activity's hideHandler, and releasing the
 * bar posts it again with a 3-second delay.
 */
package com.obvirio.epaper.activities;

import android.widget.SeekBar;

final class BrightnessSeekBarListener implements
        SeekBar.OnSeekBarChangeListener {
    /**
     * the parent activity.
     */
    private OnlineNewsReaderActivity activity;
    
    BrightnessSeekBarListener(OnlineNewsReaderActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        
        activity.hideHandler.sendEmptyMessageDelayed(1, 3000L);
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        
        activity.hideHandler.removeMessages(1);
        int real = progress;
        if (real < 3) {
            real = 3;
        }
        
        // Progress is clamped to at least 3, so brightness never reaches zero: progress 0 becomes
        // 3/255 ≈ 0.012, and 255 gives 1.0.
        activity.windowParams.screenBrightness = real / 255.0f;
        activity.getWindow().setAttributes(activity.windowParams);

    }
}
