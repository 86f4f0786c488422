/*
 * Drives one video through the player screen under Robolectric: opening, prepare, play/pause, the
 * forward and rewind steps, and completion. Listeners are fired by hand on the shadow video view,
 * and each effect is read back from the activity's widgets.
 */
package com.obvirio.epaper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.obvirio.epaper.docool.amoi.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void playsPausesSeeksAndFinishesOnCompletion() {
        // The URI is a bare path with no scheme; the view must be given exactly this string.
        Intent intent = new Intent().setData(Uri.parse("/sdcard/cache/video/12"));
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf(activity.videoView);
        assertEquals("/sdcard/cache/video/12", video.getVideoURIString());

        video.setDuration(200000);
        // The shadow never prepares on its own, so the test fires the listener the activity
        // registered. The null player means that listener must not need its argument.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // 200000 ms is 200 s, which is 3 min 20 s and shows as 00:03:20.
        assertEquals("00:03:20", activity.durationText.getText().toString());
        assertTrue(activity.controlPopup.isShowing());

        activity.playPauseButton.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        activity.playPauseButton.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // each step is 1% of the duration; the seek bar follows in milliseconds
        View controls = activity.controlPopup.getContentView();
        controls.findViewById(R.id.video_forward).performClick();
        controls.findViewById(R.id.video_forward).performClick();
        controls.findViewById(R.id.video_rewind).performClick();
        // Each step is 2000 ms, so the trace is 0 to 2000 to 4000, then back to 2000.
        assertEquals(2000, activity.videoView.getCurrentPosition());
        assertEquals(2000, activity.seekBar.getProgress());
        // The time label is read only after 100 ms of posted main-looper work, because the click
        // alone does not show it updated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("00:00:02", activity.currentTimeText.getText().toString());

        // Completion must both stop the view and finish the screen.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(activity.isFinishing());
    }
}
