/*
 * Robolectric tests for the video preview screen. Setup leaves a file in the image folder, points
 * EditVideoActivity's static output path at a sample video, builds and starts the activity, and
 * drains the main looper so the activity's posted work has run. One test expects opening to delete
 * the temporary folders, size the video layout to 16:9 and play the output path. The other drives
 * the play/pause button and seek bar, then pauses the activity and expects it to keep the playback
 * position.
 */
package com.syvotec.app.videopephoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.syvotec.app.videopephoto.R;
import com.syvotec.app.videopephoto.videoplayer.UniversalVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    private final File imageDir = new File(Environment.getExternalStorageDirectory(), "VideoEffect/Image");
    private ActivityController<VideoPreviewActivity> controller;
    private VideoPreviewActivity activity;
    private UniversalVideoView videoView;

    @Before
    public void openPreview() throws Exception {
        // The folder gets a file so the first test can show that opening removes a folder that is
        // not empty.
        imageDir.mkdirs();
        new File(imageDir, "overlay.png").createNewFile();
        // Set before the activity is built, since the first test expects the video view to play
        // exactly this path.
        EditVideoActivity.outputPath = "/sdcard/VideoEffect/MyCreation/video_1.mp4";
        controller = Robolectric.buildActivity(VideoPreviewActivity.class).setup();
        activity = controller.get();
        // Runs work the activity queued on the main thread, such as layout passes, before any test
        // inspects views.
        shadowOf(Looper.getMainLooper()).idle();
        videoView = (UniversalVideoView) activity.findViewById(R.id.videoView);
    }

    @Test
    public void openingClearsTempFoldersAndPlaysOutputAtSixteenByNine() {
        assertFalse(imageDir.exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "VideoEffect/Cut").exists());
        View layout = activity.findViewById(R.id.video_layout);
        assertTrue(layout.getWidth() > 0);
        // 405/720 is 9/16, so a 720 px wide layout should get a height of 405; the int cast
        // truncates just as the layout's own height would.
        assertEquals((int) (layout.getWidth() * 405f / 720f), layout.getLayoutParams().height);
        assertEquals(EditVideoActivity.outputPath, shadowOf(videoView).getVideoPath());
        assertTrue(videoView.isPlaying());
    }

    @Test
    public void controllerPausesPlaysAndSeeksAndLeavingKeepsPosition() {
        // With a 4000 ms duration the seek bar's maximum and positions read directly in
        // milliseconds.
        shadowOf(videoView).setDuration(4000);
        Button playPause = (Button) activity.findViewById(R.id.play_pause);
        playPause.performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(activity.getString(R.string.play), playPause.getText().toString());
        playPause.performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(activity.getString(R.string.pause), playPause.getText().toString());

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seek_bar);
        assertEquals(4000, seekBar.getMax());
        long now = SystemClock.uptimeMillis();
        float x = seekBar.getWidth() / 2f;
        float y = seekBar.getHeight() / 2f;
        // A down and up in the bar's middle should seek near 2000 of 4000; the 1000 to 3000 window
        // allows for the bar's padding and thumb offset.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        int position = videoView.getCurrentPosition();
        assertTrue(position > 1000 && position < 3000);
        assertEquals(position, seekBar.getProgress());

        // Runs onPause; the test expects playback stopped and the position stored in the private
        // field savedPosition, read by reflection.
        controller.pause();
        assertFalse(videoView.isPlaying());
        assertEquals(position, videoView.getCurrentPosition());
        assertEquals(position, (int) ReflectionHelpers.getField(activity, "savedPosition"));
    }
}
