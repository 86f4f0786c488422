/*
 * When playback reaches its end, the video view is released and the player activity finishes, so a
 * completed video closes the screen.
 */
package com.obvirio.epaper.activities;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * the parent activity.
     */
    private VideoPlayerActivity videoActivity;
    
    VideoCompletionListener(VideoPlayerActivity videoActivity) {
        this.videoActivity = videoActivity;
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        
        videoActivity.videoView.release();

        
        videoActivity.finish();

    }

}
