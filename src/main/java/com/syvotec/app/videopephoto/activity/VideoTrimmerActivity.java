/*
 * Takes the video path sent by MainActivity, reads its duration with a temporary MediaPlayer and
 * hands the path to the K4LVideoTrimmer view. The activity registers itself for the trimmer's trim
 * and preparation callbacks. The trimmer then reports through onTrimStarted (show the blocking
 * dialog), getResult (open EditVideoActivity with the trimmed file and close), cancelAction and
 * onError, and each of these last three cancels the dialog first.
 */
package com.syvotec.app.videopephoto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.syvotec.app.videopephoto.R;
import com.syvotec.app.videopephoto.videotrimmer.K4LVideoTrimmer;

import unnamed.AppState;
import unnamed.TrimVideoListener;
import unnamed.VideoPreparedListener;

public class VideoTrimmerActivity extends AppCompatActivity implements VideoPreparedListener, TrimVideoListener {

    private ProgressDialog progressDialog;
    private K4LVideoTrimmer trimmerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_trimmer);
        Intent extraIntent = getIntent();
        String path = "";

        if (extraIntent != null) {
            path = extraIntent.getStringExtra(AppState.EXTRA_VIDEO_PATH);
        }

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the screen stays blocked until getResult, cancelAction or onError
        // calls cancel().
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));


        trimmerView = (K4LVideoTrimmer) findViewById(R.id.timeLine);

        // MediaPlayer.create returns null when the source cannot be opened; the user is told and
        // the screen closes.
        MediaPlayer player = MediaPlayer.create(this, Uri.parse(path));
        if (player == null) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Only the duration, in milliseconds, is needed, so the player is released at once;
        // setMaxDuration gives it to the trimmer as its limit.
        int duration = player.getDuration();
        player.release();

        // The trimmer is set up only if the layout contains it; otherwise the screen just shows
        // the layout.
        if (trimmerView != null) {
            trimmerView.setMaxDuration(duration);
            trimmerView.setOnTrimVideoListener(this);
            trimmerView.setOnK4LVideoListener(this);
            trimmerView.setVideoURI(Uri.parse(path));
            trimmerView.setVideoInformationVisibility(true);
        }
    }

    @Override
    public void onTrimStarted() {
        progressDialog.show();
    }

    @Override
    public void getResult(final Uri uri) {
        progressDialog.cancel();

        final Intent intent = new Intent(getApplicationContext(), EditVideoActivity.class);
        intent.setDataAndType(uri, "video/mp4");
        // The trimmed file's path goes under the same extra key MainActivity uses, and finish
        // removes the trimmer from the back stack.
        intent.putExtra(AppState.EXTRA_VIDEO_PATH, uri.getPath());
        startActivity(intent);
        finish();
    }

    @Override
    public void cancelAction() {
        progressDialog.cancel();
        // The trimmer view is destroyed before the activity finishes.
        trimmerView.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        progressDialog.cancel();
        // runOnUiThread shows the toast on the main thread whichever thread reports the error; the
        // activity stays open.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoTrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
        // Posted through runOnUiThread for the same reason as the error toast, so a preparation
        // report from another thread can still show it.
        runOnUiThread(new PreparingToastRunnable());
    }

    class PreparingToastRunnable implements Runnable {
        @Override
        public void run() {
            Toast.makeText(VideoTrimmerActivity.this, "Video Preparing", Toast.LENGTH_SHORT).show();
        }
    }
}
