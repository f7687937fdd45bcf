/*
 * Wraps VideoView's start, pause and seek so each also refreshes the attached controller, and
 * start and pause also notify the callback. The MediaPlayer is captured in onPrepared and handed
 * to callbacks, so it is null before preparation. Buffering-start and buffering-end info events
 * are forwarded to the callback.
 */
package com.syvotec.app.videopephoto.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that drives a UniversalMediaController and reports playback to a VideoViewCallback.
 */
public class UniversalVideoView extends VideoView {

    private UniversalMediaController mediaController;
    private VideoViewCallback videoViewCallback;
    /**
     * Null until onPrepared, so onStart or onPause callbacks before that receive null.
     */
    private MediaPlayer mediaPlayer;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PlayerEventListener listener = new PlayerEventListener();
        // One listener object serves both prepared and info events.
        setOnPreparedListener(listener);
        setOnInfoListener(listener);
    }

    public void setMediaController(UniversalMediaController mediaController) {
        this.mediaController = mediaController;
        // Links both ways: the controller gets this view and refreshes at once, so the video view
        // must be set up by then.
        mediaController.setVideoView(this);
    }

    public void setVideoViewCallback(VideoViewCallback videoViewCallback) {
        this.videoViewCallback = videoViewCallback;
    }

    /**
     * Seeks to the position in milliseconds.
     */
    public void seekPlaybackTo(int position) {
        seekTo(position);
        updateController();
    }

    /**
     * Starts playing.
     */
    public void startPlayback() {
        start();
        updateController();
        if (videoViewCallback != null) {
            videoViewCallback.onStart(mediaPlayer);
        }
    }

    /**
     * Pauses.
     */
    public void pausePlayback() {
        pause();
        updateController();
        if (videoViewCallback != null) {
            videoViewCallback.onPause(mediaPlayer);
        }
    }

    private void updateController() {
        if (mediaController != null) {
            mediaController.update();
        }
    }

    class PlayerEventListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mediaPlayer = mp;
            // Refreshes the controller now that the duration is known.
            updateController();
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (videoViewCallback == null) {
                return false;
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                videoViewCallback.onBufferingStart(mp);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                videoViewCallback.onBufferingEnd(mp);
            }
            // Reports the event as not handled, including buffering events just forwarded.
            return false;
        }
    }

    /**
     * Playback events: when it pauses, starts, and when buffering starts and ends.
     */
    public interface VideoViewCallback {
        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);

        void onScaleChange(boolean isFullscreen);
    }
}
