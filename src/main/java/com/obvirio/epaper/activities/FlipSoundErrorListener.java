package com.obvirio.epaper.activities;

import android.media.MediaPlayer;

/**
 * Releases a flip sound player that failed, so later flips play no sound.
 */
final class FlipSoundErrorListener implements MediaPlayer.OnErrorListener {

    private ReaderActivity activity;

    FlipSoundErrorListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.release();
        activity.flipSound = null;
        return true;
    }
}
