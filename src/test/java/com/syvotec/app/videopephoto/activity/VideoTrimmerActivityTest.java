/*
 * Robolectric tests for the trimming screen, run against the bundled 4-second test clip.
 * openTrimmer registers the clip's duration with ShadowMediaPlayer, starts the activity with the
 * path extra, and fires the video view's prepared listener by hand, because the shadowed view
 * never prepares itself. saveRange sets the start and end bars in milliseconds and presses save.
 * The cut runs off the main thread, so waitFor polls until the result has been posted back. The
 * tests cover a successful cut that opens the editor, cancel, a path that cannot be opened, and a
 * file that is not a video.
 */
package com.syvotec.app.videopephoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.syvotec.app.videopephoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimmerActivityTest {

    /**
     * The test video: 4 s at 10 fps with a keyframe each second.
     */
    static File copyTestVideo(String name) throws Exception {
        // The clip goes to a real file in the cache directory because the trimmer works from a
        // path; REPLACE_EXISTING lets tests reuse the name clip.mp4.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        InputStream in = VideoTrimmerActivityTest.class.getResourceAsStream("/tiny.mp4");
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        return file;
    }

    /**
     * Opens the trimmer on the file; the host's part: the player knows its duration, and the
     * video view reports it prepared.
     */
    private VideoTrimmerActivity openTrimmer(File video) {
        Uri uri = Uri.parse(video.getPath());
        // ShadowMediaPlayer only opens sources registered this way; MediaInfo gives a 4000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        Intent intent = new Intent().putExtra(AppState.EXTRA_VIDEO_PATH, video.getPath());
        VideoTrimmerActivity activity = Robolectric.buildActivity(VideoTrimmerActivity.class, intent).setup().get();
        VideoView videoView = (VideoView) activity.findViewById(R.id.video_loader);
        // The player handed over is made from the same uri, so it reports 4000 ms; this is what
        // sets the end bar's maximum checked in the first test.
        shadowOf(videoView).getOnPreparedListener().onPrepared(MediaPlayer.create(activity, uri));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Both bars count milliseconds, so startMs and endMs go straight into setProgress.
     */
    private void saveRange(VideoTrimmerActivity activity, int startMs, int endMs) {
        ((SeekBar) activity.findViewById(R.id.startBar)).setProgress(startMs);
        ((SeekBar) activity.findViewById(R.id.endBar)).setProgress(endMs);
        activity.findViewById(R.id.btSave).performClick();
    }

    /**
     * Polls up to 100 times at 100 ms (about 10 s), idling the main looper on each pass so results
     * posted back from the worker run; on timeout it returns quietly and the asserts that follow
     * fail.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void saveCutsRangeAndOpensEditor() throws Exception {
        final VideoTrimmerActivity activity = openTrimmer(copyTestVideo("clip.mp4"));
        // The trimmer shows this toast while the video loads.
        assertEquals("Video Preparing", ShadowToast.getTextOfLatestToast());
        assertEquals(4000, ((SeekBar) activity.findViewById(R.id.endBar)).getMax());

        saveRange(activity, 1200, 2600);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The activity finishes only after it has started the editor, so finishing marks the end
        // of a successful cut.
        waitFor(() -> activity.isFinishing());

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), editor.getComponent().getClassName());
        File cut = new File(editor.getStringExtra(AppState.EXTRA_VIDEO_PATH));
        assertEquals(Uri.fromFile(cut), editor.getData());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VideoEffect/Cut"), cut.getParentFile());
        // 1.2 s to 2.6 s widens to the keyframes at 1 s and 3 s.
        Track track = MovieCreator.build(cut.getPath()).getTracks().get(0);
        // Track duration is in timescale units, so dividing gives seconds; for example, 2000 units
        // at a timescale of 1000 gives 2.0.
        assertEquals(2.0, (double) track.getDuration() / track.getTrackMetaData().getTimescale(), 0.001);
        assertTrue(!progress.isShowing());
    }

    @Test
    public void cancelFinishes() throws Exception {
        VideoTrimmerActivity activity = openTrimmer(copyTestVideo("clip.mp4"));
        activity.findViewById(R.id.btCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableVideoToastsError() throws Exception {
        // A video the player cannot open closes the trimmer.
        Intent gone = new Intent().putExtra(AppState.EXTRA_VIDEO_PATH, "/sdcard/gone.mp4");
        // create() alone is enough, since the test expects the trimmer to finish during onCreate
        // when the player cannot open the path.
        assertTrue(Robolectric.buildActivity(VideoTrimmerActivity.class, gone).create().get().isFinishing());
        assertEquals("Cannot retrieve the selected video", ShadowToast.getTextOfLatestToast());

        File notVideo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.mp4");
        // A text file named .mp4: openTrimmer registers it, so the player accepts it, but cutting
        // it must fail.
        Files.write(notVideo.toPath(), "just some text, not a video".getBytes());
        VideoTrimmerActivity activity = openTrimmer(notVideo);

        saveRange(activity, 0, 2000);
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Could not cut"));

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not cut"));
        // After a failed cut the trimmer stays open and the progress dialog is dismissed.
        assertTrue(!activity.isFinishing());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
