/*
 * With a mounted card and no movie, the recordings tab shows the empty view in place of the list,
 * and none of the four action buttons opens a dialog or starts an activity.
 */
package com.galnorex.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EmptyListTest {

  @Test
  public void withNoMovieTheEmptyViewShowsAndTheButtonsDoNothing() {
    Device.mountCard(5000);
    TimeLapse timeLapse = Device.recordingsTab();

    assertEquals(View.VISIBLE, timeLapse.findViewById(R.id.emptyView).getVisibility());
    assertEquals(View.GONE, timeLapse.findViewById(R.id.videoListView).getVisibility());
    for (int button : new int[] {R.id.deleteButton, R.id.renameButton, R.id.playButton, R.id.uploadButton}) {
      timeLapse.findViewById(button).performClick();
    }
    // Idling after the clicks lets anything they queued run, so the null checks below prove
    // nothing happened.
    shadowOf(Looper.getMainLooper()).idle();
    // Robolectric resets its shadows between tests, so null means no dialog at all in this test.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertNull(shadowOf(timeLapse).getNextStartedActivity());
  }
}
