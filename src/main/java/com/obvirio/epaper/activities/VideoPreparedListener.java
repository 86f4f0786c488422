/*
 * Runs once the media is prepared. It calls showWait(1), clears the preparing flag and restores
 * the saved play state if one is pending. It then sets the seek bar range and the duration label,
 * starts playback and kicks off progress updates.
 */
package com.obvirio.epaper.activities;

import android.media.MediaPlayer;

import com.obvirio.epaper.docool.amoi.R;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    
    private VideoPlayerActivity videoActivity;
    
    VideoPreparedListener(VideoPlayerActivity videoActivity) {
        this.videoActivity = videoActivity;
    }
    

    @Override
    public void onPrepared(MediaPlayer mp) {
        
        
        videoActivity.showWait(1);
        videoActivity.preparing = false;

        if (videoActivity.restorePending)  {
            videoActivity.restorePlayState();
        }

        // The duration in ms becomes the seek bar max: 3,725,000 ms → 3725 s → 62 min → h 1, min
        // 2, s 5, shown "01:02:05".
        int duration = videoActivity.videoView.getDuration(); // millsec
        videoActivity.seekBar.setMax(duration);
        duration = duration / 1000; // sec
        int min = duration / 60;
        int h = min / 60;
        duration = duration % 60;
        min = min % 60;
        videoActivity.durationText.setText(String.format("%02d:%02d:%02d", h, min,
                duration));
        
        
        
        videoActivity.videoView.start();
        videoActivity.playPauseButton.setImageResource(R.drawable.pause);
        videoActivity.showControls();
        // Posting message 0 to progressHandler starts the periodic position updates.
        videoActivity.progressHandler.sendEmptyMessage(0);

    }

}
