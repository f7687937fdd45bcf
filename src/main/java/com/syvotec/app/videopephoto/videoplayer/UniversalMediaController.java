/*
 * Inflates a play/pause button and a seek bar and keeps them in step with a UniversalVideoView.
 * setVideoView must run before any update or tap, because every path reads videoView. update reads
 * play state, duration and position and, while playing, reposts ProgressUpdater to call it again;
 * button taps and user drags call back into the video view, which calls update in turn.
 */
package com.syvotec.app.videopephoto.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.syvotec.app.videopephoto.R;

/**
 * Play/pause button and seek bar for the UniversalVideoView it is joined to.
 */
public class UniversalMediaController extends FrameLayout {

    /**
     * Delay in milliseconds between refreshes while playing.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private UniversalVideoView videoView;
    private Button playPauseButton;
    private SeekBar seekBar;
    private final Runnable progressUpdater = new ProgressUpdater();

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_media_controller, this, true);
        playPauseButton = (Button) findViewById(R.id.play_pause);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        playPauseButton.setOnClickListener(new PlayPauseListener());
        seekBar.setOnSeekBarChangeListener(new SeekListener());
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
        update();
    }

    /**
     * Shows the video view's state and position; while it plays, again every half second.
     */
    void update() {
        boolean playing = videoView.isPlaying();
        playPauseButton.setText(playing ? R.string.pause : R.string.play);
        // VideoView reports -1 as duration before it can play, so the max is clamped to 0.
        seekBar.setMax(Math.max(videoView.getDuration(), 0));
        seekBar.setProgress(videoView.getCurrentPosition());
        // Removing first leaves at most one pending refresh, however often update is called.
        removeCallbacks(progressUpdater);
        if (playing) {
            postDelayed(progressUpdater, PROGRESS_INTERVAL);
        }
    }

    class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            update();
        }
    }

    class PlayPauseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (videoView.isPlaying()) {
                videoView.pausePlayback();
            } else {
                videoView.startPlayback();
            }
        }
    }

    class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress from update also triggers this with fromUser false; seeking only on user
            // moves keeps refreshes from seeking back.
            if (fromUser) {
                videoView.seekPlaybackTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
