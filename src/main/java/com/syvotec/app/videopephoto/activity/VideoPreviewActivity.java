/*
 * Plays the video last produced by EditVideoActivity, read from its static outputPath.
 * setupVideoView first deletes the temporary Image and Cut folders. It then wires the controller
 * and callback, posts VideoLayoutResizer to the layout's queue and starts playback. The resizer
 * runs after layout, sizes the view from the measured width and sets the video path. onPause
 * records the position while playing.
 */
package com.syvotec.app.videopephoto.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.syvotec.app.videopephoto.R;
import com.syvotec.app.videopephoto.videoplayer.UniversalMediaController;
import com.syvotec.app.videopephoto.videoplayer.UniversalVideoView;

import java.io.File;

import unnamed.StorageHelper;

public class VideoPreviewActivity extends BaseActivity implements UniversalVideoView.VideoViewCallback {
    View videoLayout;
    UniversalVideoView videoView;
    UniversalMediaController mediaController;
    /**
     * Playback position recorded by onPause, and only while the video is playing.
     */
    int savedPosition;
    int videoHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video_preview);
        this.setupVideoView();
    }

    private void setupVideoView() {
        // remove every temp video data
        File imageOutputFile = new File(Environment.getExternalStorageDirectory() + "//VideoEffect/Image");
        File cutOutputFile = new File(Environment.getExternalStorageDirectory() + "//VideoEffect/Cut");
        // Both folders are passed to deleteDir whenever either one exists.
        if (imageOutputFile.exists()|| cutOutputFile.exists()){
            StorageHelper.deleteDir(imageOutputFile);
            StorageHelper.deleteDir(cutOutputFile);
        }

        this.videoView = (UniversalVideoView) this.findViewById(R.id.videoView);
        this.mediaController = (UniversalMediaController) this.findViewById(R.id.media_controller);
        this.videoLayout = this.findViewById(R.id.video_layout);
        this.videoView.setMediaController(this.mediaController);
        // Posted rather than run directly, so it executes after the layout has been measured and
        // getWidth returns the real width; it also sets the video path.
        this.resizeVideoLayout();
        this.videoView.setVideoViewCallback(this);
        if (this.savedPosition > 0) {
            this.videoView.seekPlaybackTo(this.savedPosition);
        }
        this.videoView.startPlayback();
    }

    private void resizeVideoLayout() {
        this.videoLayout.post(new VideoPreviewActivity.VideoLayoutResizer());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The VideoViewCallback events are received but not acted on.
     */
    @Override
    public void onPause(MediaPlayer mp) {
    }

    @Override
    public void onStart(MediaPlayer mp) {
    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
    }

    @Override
    public void onPause() {
        // The position is saved only while playing, so pausing an already paused video keeps the
        // earlier value.
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.savedPosition = this.videoView.getCurrentPosition();
            this.videoView.pausePlayback();
        }
        super.onPause();
    }

    class VideoLayoutResizer implements Runnable {

        @Override
        public void run() {
            // Height is width times 405/720 = 0.5625, so a 1080-pixel-wide layout gets int(607.5)
            // = 607 pixels.
            float videoProportion = (float)405 / 720.0F;
            VideoPreviewActivity.this.videoHeight = (int)((float) VideoPreviewActivity.this.videoLayout.getWidth() * videoProportion);
            ViewGroup.LayoutParams lp = VideoPreviewActivity.this.videoLayout.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = VideoPreviewActivity.this.videoHeight;
            VideoPreviewActivity.this.videoLayout.setLayoutParams(lp);
            // outputPath is a static field of EditVideoActivity, so this preview shows whatever
            // that activity last stored there.
            VideoPreviewActivity.this.videoView.setVideoPath(EditVideoActivity.outputPath);
            VideoPreviewActivity.this.videoView.requestFocus();
        }
    }
}
