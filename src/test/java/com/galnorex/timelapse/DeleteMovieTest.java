/*
 * Checks that the recordings tab's delete button first asks about the selected movie by name.
 * answer() clicks delete, checks the dialog text, presses one button and idles the main looper so
 * the outcome shows before the test checks it. No must keep both the file and its row, and Yes
 * must remove both.
 */
package com.galnorex.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeleteMovieTest {

  private static void answer(TimeLapse timeLapse, int button) {
    timeLapse.findViewById(R.id.deleteButton).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Delete sunset.mov?", shadowOf(dialog).getMessage().toString());
    dialog.getButton(button).performClick();
    // Runs whatever the button press queued on the main looper, so the list count is current.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void deleteAsksFirstAndOnlyYesRemovesTheMovie() throws Exception {
    Device.mountCard(5000);
    File movie = Device.movie("sunset.mov", 100);
    TimeLapse timeLapse = Device.recordingsTab();
    ListView list = timeLapse.findViewById(R.id.videoListView);

    // The negative answer comes first so that the same movie is still there to be asked about
    // again.
    answer(timeLapse, DialogInterface.BUTTON_NEGATIVE);
    assertTrue(movie.exists());
    assertEquals(1, list.getCount());

    answer(timeLapse, DialogInterface.BUTTON_POSITIVE);
    assertFalse(movie.exists());
    assertEquals(0, list.getCount());
  }
}
