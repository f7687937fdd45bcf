/*
 * Runs the launcher and the home screen under Robolectric and follows each hop through the intents
 * their shadows record, building the next screen from the recorded intent.
 */
package com.syvotec.app.videopephoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.syvotec.app.videopephoto.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app as it is started: the launcher's Start button opens the home screen, and back there
 * returns to the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensHomeAndBackReturns() {
        Start_Activity start = Robolectric.setupActivity(Start_Activity.class);
        start.findViewById(R.id.start).performClick();

        // Pops the intent that the click recorded; had none been started it is null and the next
        // line throws.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Pick Video", ((Button) home.findViewById(R.id.pickVideo)).getText().toString());

        // Back on home must start the launcher again, not merely finish.
        home.onBackPressed();
        assertEquals(Start_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
