/*
 * Runs the splash screen on Robolectric's main looper and advances simulated time in 200 ms steps
 * until the splash finishes. The loop gives up after 20 steps, four simulated seconds. The test
 * then checks that the fourth image became visible, that Home was started, and that Home built
 * from that intent shows its main layout.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity.HomeActivity;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;

/** The start job: the launcher's four fades run in turn, then Home opens and the splash finishes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashFadesInItsImagesThenOpensHome() {
        // setup drives the splash through create, start and resume, so its fades are scheduled
        // before the clock moves.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity activity = splash.get();
        // idleFor moves the simulated clock forward and runs every task that falls due, so delayed
        // fades and the hand-off to Home fire without real waiting. The cap of 20 keeps the loop
        // from running forever if the splash never finishes.
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // Finishing within the cap means the splash closed itself after its sequence.
        assertTrue(activity.isFinishing());
        // The last of the four images is visible only after the fades ran in turn to the end.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivImg4).getVisibility());
        // The next started activity is the one the splash launched, and its class must be
        // HomeActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home is built from the exact intent the splash sent, so whatever the splash put on it
        // reaches Home.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlMainPage).getVisibility());
    }
}
