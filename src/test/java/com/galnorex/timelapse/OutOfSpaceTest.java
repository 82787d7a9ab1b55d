/*
 * Starts a capture with just under 1 MB free on the card and turns recording on. The test checks
 * that the out-of-space toast appears, that turning recording off finishes the capture screen, and
 * that new.mov holds no frames.
 */
package com.galnorex.timelapse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ToggleButton;

import com.galnorex.format.mov.MOVReader;
import com.galnorex.timelapse.model.MovieFileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** In a class of its own: MovieFileModel keeps the card folder of the first test in a JVM. */
@RunWith(RobolectricTestRunner.class)
public class OutOfSpaceTest {

  @Test
  public void withLessThanOneMegabyteFreeNoFrameIsWrittenAndTheMessageShows() throws Exception {
    // 255 blocks of 4096 bytes: 4 kB short of 1 MB.
    Device.mountCard(255);
    TimeLapse timeLapse = Robolectric.buildActivity(TimeLapse.class).setup().get();
    timeLapse.findViewById(R.id.startButton).performClick();
    // Start launches CaptureActivity for a result; Robolectric only records that launch, so the
    // test builds the activity from the recorded intent.
    Intent intent = shadowOf(timeLapse).getNextStartedActivityForResult().intent;
    CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    ToggleButton toggle = capture.findViewById(R.id.startStopButton);

    toggle.setChecked(true);
    // runUntil idles the main looper, so a toast queued from the capture thread gets shown.
    Device.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
    assertEquals("Out of space: less than 1 MB is left on the card.", ShadowToast.getTextOfLatestToast());
    toggle.setChecked(false);
    // Waiting for the finish means the movie is complete before the test opens it.
    Device.runUntil(capture::isFinishing, 5000);

    MOVReader reader = new MOVReader();
    reader.open(new File(MovieFileModel.getInstance().getMovieDirectory(), "new.mov"));
    // The file still opens as a movie, with zero samples.
    assertEquals(0, reader.getMediaProperties().getSampleCount());
    reader.close();
  }
}
