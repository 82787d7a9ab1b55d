/*
 * Starts TimeLapse with external storage removed, then mounts the card and puts a movie in its
 * Timelapse folder before opening the recordings tab. The tab must pick up the late card with no
 * toast, list the one movie and select it.
 */
package com.galnorex.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CardMountedLateTest {

  @Test
  public void aCardMountedAfterStartUpIsListed() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    TimeLapse timeLapse = Robolectric.buildActivity(TimeLapse.class).setup().get();

    Device.mountCard(5000);
    // The test makes the folder itself, since it writes the movie straight onto the card.
    File folder = new File(Environment.getExternalStorageDirectory(), "Timelapse");
    folder.mkdir();
    new File(folder, "late.mov").createNewFile();
    timeLapse.getTabHost().setCurrentTab(1);
    // Idling the main looper runs the work queued by the tab change before the list is read.
    shadowOf(Looper.getMainLooper()).idle();

    assertNull(ShadowToast.getTextOfLatestToast());
    assertEquals(1, ((ListView) timeLapse.findViewById(R.id.videoListView)).getCount());
    assertEquals("late.mov", timeLapse.getSelectedFile().getName());
  }
}
