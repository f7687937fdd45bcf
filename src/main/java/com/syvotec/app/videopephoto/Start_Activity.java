/*
 * Shows the launcher layout and, when its start button is tapped, opens MainActivity over it; no
 * data is passed between the two screens.
 */
package com.syvotec.app.videopephoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syvotec.app.videopephoto.activity.MainActivity;

/**
 * Launcher screen: its Start button opens the home screen.
 */
public class Start_Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // The launcher is not finished on tap, so it stays in the back stack and Back from
        // MainActivity returns here.
        findViewById(R.id.start).setOnClickListener(new StartButtonListener());
    }

    class StartButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(Start_Activity.this, MainActivity.class));
        }
    }
}
