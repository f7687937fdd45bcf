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
    private MediaPlayer mediaPlayer;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PlayerEventListener listener = new PlayerEventListener();
        setOnPreparedListener(listener);
        setOnInfoListener(listener);
    }

    public void setMediaController(UniversalMediaController mediaController) {
        this.mediaController = mediaController;
        mediaController.setVideoView(this);
    }

    public void setVideoViewCallback(VideoViewCallback videoViewCallback) {
        this.videoViewCallback = videoViewCallback;
    }

    /**
     * Seeks to the position in milliseconds.
     */
    public void a(int position) {
        seekTo(position);
        updateController();
    }

    /**
     * Starts playing.
     */
    public void a() {
        start();
        updateController();
        if (videoViewCallback != null) {
            videoViewCallback.b(mediaPlayer);
        }
    }

    /**
     * Pauses.
     */
    public void b() {
        pause();
        updateController();
        if (videoViewCallback != null) {
            videoViewCallback.a(mediaPlayer);
        }
    }

    /**
     * Whether it is playing.
     */
    public boolean c() {
        return isPlaying();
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
            updateController();
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (videoViewCallback == null) {
                return false;
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                videoViewCallback.c(mp);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                videoViewCallback.d(mp);
            }
            return false;
        }
    }

    /**
     * Playback events: a when it pauses, b when it starts, c and d when buffering starts and ends.
     */
    public interface VideoViewCallback {
        void a(MediaPlayer mediaPlayer);

        void b(MediaPlayer mediaPlayer);

        void c(MediaPlayer mediaPlayer);

        void d(MediaPlayer mediaPlayer);

        void onScaleChange(boolean isFullscreen);
    }
}
