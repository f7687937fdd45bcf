/*
 * Plays a video with start and end seek bars that bound a time range in milliseconds, each bar
 * spanning zero to the shorter of the video's length and maxDuration. Save pauses playback, tells
 * the listener, and starts a TrimTask thread that runs cut into a new file under VideoEffect/Cut;
 * the result comes back on the main thread through post, while errors are reported from the worker
 * thread. cut checks the file's top-level box sizes, widens the range to keyframes of the first
 * track that has a sync table, and crops each track to that span with mp4parser. destroy sets
 * cancelled so a running cut deletes its output.
 */
package com.syvotec.app.videopephoto.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.syvotec.app.videopephoto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;

import unnamed.TrimVideoListener;
import unnamed.VideoPreparedListener;

/**
 * Shows a video with a start and an end bar, and on Save cuts that range into VideoEffect/Cut.
 */
public class K4LVideoTrimmer extends FrameLayout {

    private VideoView videoView;
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView infoText;

    private Uri src;
    /**
     * In milliseconds; it stays 0 unless set before the video is prepared, and then both bars get
     * a max of 0.
     */
    private int maxDuration;
    private int duration;
    private TrimVideoListener trimVideoListener;
    private VideoPreparedListener videoPreparedListener;
    private Thread trimThread;
    /**
     * volatile because the main thread writes it and the trim thread reads it.
     */
    private volatile boolean cancelled;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        videoView = (VideoView) findViewById(R.id.video_loader);
        startBar = (SeekBar) findViewById(R.id.startBar);
        endBar = (SeekBar) findViewById(R.id.endBar);
        infoText = (TextView) findViewById(R.id.textInfo);

        RangeChangeListener rangeListener = new RangeChangeListener();
        startBar.setOnSeekBarChangeListener(rangeListener);
        endBar.setOnSeekBarChangeListener(rangeListener);
        videoView.setOnPreparedListener(new VideoPreparedHandler());
        findViewById(R.id.btCancel).setOnClickListener(new CancelButtonListener());
        findViewById(R.id.btSave).setOnClickListener(new SaveButtonListener());
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setOnTrimVideoListener(TrimVideoListener trimVideoListener) {
        this.trimVideoListener = trimVideoListener;
    }

    public void setOnK4LVideoListener(VideoPreparedListener videoPreparedListener) {
        this.videoPreparedListener = videoPreparedListener;
    }

    public void setVideoURI(Uri videoURI) {
        src = videoURI;
        videoView.setVideoURI(videoURI);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops a cut that is still running; it delivers nothing.
     */
    public void destroy() {
        cancelled = true;
        if (trimThread != null) {
            // cut does not look at cancelled, so a running cut still finishes or fails; TrimTask
            // and ResultRunnable check cancelled afterwards.
            trimThread.interrupt();
        }
    }

    private void updateInfo() {
        // src is read as a local file path for the size, and File.length gives 0 if no file is
        // there; the text reads like "2.1 MB, 1:05, 0:10 - 0:40".
        infoText.setText(String.format(Locale.US, "%s, %s, %s - %s",
                Formatter.formatShortFileSize(getContext(), new File(src.getPath()).length()),
                stringForTime(duration), stringForTime(startBar.getProgress()), stringForTime(endBar.getProgress())));
    }

    private static String stringForTime(int ms) {
        // Truncates to whole seconds: 65999 ms gives 1:05. Minutes are not split into hours, so
        // 3725000 ms gives 62:05.
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Cuts src to the samples from startMs to endMs, both moved to the nearest sync samples
     * outside the range, so the cut starts on a keyframe.
     */
    static void cut(File src, File dst, int startMs, int endMs) throws IOException {
        // Runs before MovieCreator so a malformed file fails here with an IOException.
        checkBoxes(src);
        Movie movie = MovieCreator.build(src.getPath());
        List<Track> tracks = movie.getTracks();
        if (tracks.isEmpty()) {
            throw new IOException("No tracks in " + src.getName());
        }
        // Converted to seconds to compare with sampleTimes.
        double start = startMs / 1000.0;
        double end = endMs / 1000.0;
        for (Track track : tracks) {
            long[] syncSamples = track.getSyncSamples();
            // Only the first track with sync samples decides the range, after which the loop
            // breaks; with no such track the range stays as requested.
            if (syncSamples != null && syncSamples.length > 0) {
                double[] times = sampleTimes(track);
                double syncStart = 0;
                double syncEnd = times[times.length - 1];
                for (long sample : syncSamples) {
                    // Sync sample numbers are 1-based, hence the minus one.
                    double time = times[(int) sample - 1];
                    // The 1e-6 tolerance absorbs floating-point error, so a keyframe exactly at
                    // start counts as at or before it; the last such keyframe becomes the start.
                    if (time <= start + 1e-6) {
                        syncStart = time;
                    } else if (time >= end - 1e-6 && time < syncEnd) {
                        syncEnd = time;
                    }
                }
                start = syncStart;
                end = syncEnd;
                break;
            }
        }
        Movie cut = new Movie();
        for (Track track : tracks) {
            // The span is turned into sample indices per track, since tracks can differ in
            // timescale and sample durations.
            cut.addTrack(new CroppedTrack(track, sampleAt(track, start), sampleAt(track, end)));
        }
        Container container = new DefaultMp4Builder().build(cut);
        FileOutputStream out = new FileOutputStream(dst);
        try {
            container.writeContainer(out.getChannel());
        } finally {
            // Tracks are closed along with the stream even if writing fails.
            out.close();
            for (Track track : tracks) {
                track.close();
            }
        }
    }

    /**
     * mp4parser reads forever at a box that runs past the end of the file, which any file that is
     * not an mp4 seems to have, so the top-level box sizes are checked first.
     */
    private static void checkBoxes(File src) throws IOException {
        RandomAccessFile file = new RandomAccessFile(src, "r");
        try {
            long length = file.length();
            long position = 0;
            while (position < length) {
                file.seek(position);
                // Box sizes are unsigned big-endian 32-bit values; masking keeps sizes of 2^31 and
                // above positive.
                long size = file.readInt() & 0xFFFFFFFFL;
                if (size == 1) {
                    // A 64-bit size follows the type.
                    file.readInt();
                    size = file.readLong();
                } else if (size == 0) {
                    // Size 0 means the box runs to the end of the file.
                    size = length - position;
                }
                // Catches sizes below the 8-byte header and boxes that overrun the file, e.g. a
                // 20-byte file whose first box claims 32 bytes. Fewer than four bytes left makes
                // readInt throw EOFException, also an IOException.
                if (size < 8 || position + size > length) {
                    throw new IOException("not an mp4 file");
                }
                position += size;
            }
        } finally {
            file.close();
        }
    }

    /**
     * Start time in seconds of each sample, and the track's end as the last entry.
     */
    private static double[] sampleTimes(Track track) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        // One slot more than there are samples, for the end time. Example: timescale 1000 and
        // durations 500, 500, 500 give 0, 0.5, 1.0, 1.5.
        double[] times = new double[durations.length + 1];
        long ticks = 0;
        for (int i = 0; i < durations.length; i++) {
            times[i] = ticks / timescale;
            ticks += durations[i];
        }
        times[durations.length] = ticks / timescale;
        return times;
    }

    /**
     * Index of the first sample that starts at or after the time.
     */
    private static long sampleAt(Track track, double time) {
        double[] times = sampleTimes(track);
        int i = 0;
        // With the times above, 0.7 s gives index 2; a time past the last start, such as 2 s,
        // stops at the last slot and gives 3, the sample count.
        while (i < times.length - 1 && times[i] < time - 1e-6) {
            i++;
        }
        return i;
    }

    class VideoPreparedHandler implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            duration = mp.getDuration();
            // Example: a 90 s video with maxDuration 60000 gives both bars a range of 0 to 60000,
            // so later parts can't be selected.
            int rangeEnd = Math.min(duration, maxDuration);
            startBar.setMax(rangeEnd);
            endBar.setMax(rangeEnd);
            // These calls trigger RangeChangeListener with fromUser false, which then only
            // refreshes the info text.
            startBar.setProgress(0);
            endBar.setProgress(rangeEnd);
            updateInfo();
            if (videoPreparedListener != null) {
                videoPreparedListener.onVideoPrepared();
            }
        }
    }

    class RangeChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The start never passes the end: moving one bar past the other pushes it along.
            if (seekBar == startBar && progress > endBar.getProgress()) {
                // This nested setProgress calls the listener again for the other bar, which now
                // keeps the rule and only refreshes info.
                endBar.setProgress(progress);
            } else if (seekBar == endBar && progress < startBar.getProgress()) {
                startBar.setProgress(progress);
            }
            if (fromUser) {
                // Only user moves seek the preview, to the moved bar's time.
                videoView.seekTo(progress);
            }
            updateInfo();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class CancelButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Cancel only notifies; it neither sets cancelled nor stops a running cut.
            if (trimVideoListener != null) {
                trimVideoListener.cancelAction();
            }
        }
    }

    class SaveButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            videoView.pause();
            if (trimVideoListener != null) {
                trimVideoListener.onTrimStarted();
            }
            File cutDir = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoEffect" + File.separator + "Cut");
            cutDir.mkdirs();
            // Reset for each save so an earlier destroy does not suppress this result.
            cancelled = false;
            // Bar values are read here on the main thread and passed in, so the worker never
            // touches views; src is again treated as a file path.
            trimThread = new Thread(new TrimTask(new File(src.getPath()), new File(cutDir, "cut_" + System.currentTimeMillis() + ".mp4"),
                    startBar.getProgress(), endBar.getProgress()));
            trimThread.start();
        }
    }

    /**
     * Cuts off the main thread and reports back on it.
     */
    class TrimTask implements Runnable {
        final File source;
        final File target;
        final int startMs;
        final int endMs;

        TrimTask(File source, File target, int startMs, int endMs) {
            this.source = source;
            this.target = target;
            this.startMs = startMs;
            this.endMs = endMs;
        }

        @Override
        public void run() {
            try {
                cut(source, target, startMs, endMs);
                // Checked once cut has returned, since cut runs to the end regardless of
                // cancelled.
                if (cancelled) {
                    target.delete();
                    return;
                }
                // post runs ResultRunnable on the main thread, where cancelled is checked again in
                // case destroy came in between.
                post(new ResultRunnable(Uri.fromFile(target)));
            } catch (IOException | RuntimeException e) {
                // RuntimeException is caught too, so a parser failure on unexpected input is
                // handled like an I/O error, and the partial output is removed.
                target.delete();
                if (!cancelled && trimVideoListener != null) {
                    // Unlike the result, the error is delivered on this worker thread.
                    trimVideoListener.onError("Could not cut the video: " + e.getMessage());
                }
            }
        }
    }

    class ResultRunnable implements Runnable {
        final Uri uri;

        ResultRunnable(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void run() {
            if (!cancelled && trimVideoListener != null) {
                trimVideoListener.getResult(uri);
            }
        }
    }
}
