/*
 * Drives the TimeLapse activity under Robolectric with a mounted card of 5000 free blocks. The
 * first test checks the capture tab's spinners, their defaults and the free-space text, then shows
 * that Start copies the chosen values into the SettingsBean singleton and starts CaptureActivity.
 * The second shows that the sizes reported by the camera decide the quality list, and the third
 * checks the three option-menu intents. @Before clears the bean's qualityChoices, because the
 * singleton lives across tests in the JVM.
 */
package com.galnorex.timelapse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.Menu;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnorex.timelapse.model.SettingsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class CaptureSettingsTest {

  @Before
  public void mountCard() {
    // 5000 blocks of 4096 bytes are 20480000 bytes, which shows as 19MB by whole-megabyte
    // division.
    Device.mountCard(5000);
    SettingsBean.getInstance().qualityChoices = null;
  }

  /**
   * Reads each adapter item through toString, so numeric and size entries compare as text.
   */
  private static String[] choices(Spinner spinner) {
    String[] choices = new String[spinner.getCount()];
    for (int i = 0; i < choices.length; i++) choices[i] = spinner.getItemAtPosition(i).toString();
    return choices;
  }

  @Test
  public void startPutsTheChosenSettingsIntoTheBeanAndOpensCapture() {
    TimeLapse activity = Robolectric.buildActivity(TimeLapse.class).setup().get();
    Spinner frequency = activity.findViewById(R.id.capture_frequency_spinner);
    Spinner timeUnit = activity.findViewById(R.id.time_unit_spinner);
    Spinner frameRate = activity.findViewById(R.id.frameRateSpinner);
    Spinner quality = activity.findViewById(R.id.qualitySpinner);

    // The selected items are Integers, so 5 and 15 here are values, not positions.
    assertEquals(60, frequency.getCount());
    assertEquals(5, frequency.getSelectedItem());
    assertArrayEquals(new String[] {"Seconds", "Minutes"}, choices(timeUnit));
    assertEquals(30, frameRate.getCount());
    assertEquals(15, frameRate.getSelectedItem());
    // The camera's 320x240, 640x480 and 800x600, then CIF and QCIF scaled from 640x480.
    assertArrayEquals(new String[] {"320x240", "640x480", "800x600", "352x288", "176x144"}, choices(quality));
    assertEquals("800x600", quality.getSelectedItem().toString());
    // 20480000 / 1048576 = 19.5, cut down to 19.
    assertEquals("Remaining space: 19MB",
        ((TextView) activity.findViewById(R.id.remainingSpaceTextView)).getText().toString());

    // Spinner values start at 1, so position 9 is 10 and position 23 is 24; with Minutes that
    // gives 10 * 60 * 1000 ms.
    frequency.setSelection(9);
    timeUnit.setSelection(1);
    frameRate.setSelection(23);
    quality.setSelection(3);
    activity.findViewById(R.id.startButton).performClick();

    SettingsBean settings = SettingsBean.getInstance();
    assertEquals(10 * 60 * 1000, settings.getRecordingDelayMilliseconds());
    assertEquals(24, settings.getPlaybackFrameRate());
    assertEquals("352x288", settings.getQuality().getDisplayName());
    // The 352x288 choice keeps 640 as its source width, because CIF is scaled from the camera's
    // 640x480.
    assertEquals(640, settings.getQuality().getSourceWidth());
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
  }

  @Test
  public void aCameraWithoutALargerSizeGetsNoScaledQualities() {
    // Set on the shadow camera before the activity is built, so these two are the only sizes it
    // reports.
    Camera.open().getParameters().set("picture-size-values", "320x240,176x144");
    TimeLapse activity = Robolectric.buildActivity(TimeLapse.class).setup().get();
    Spinner quality = activity.findViewById(R.id.qualitySpinner);

    // With only these sizes no scaled entry is added, and the default is again the largest size.
    assertArrayEquals(new String[] {"320x240", "176x144"}, choices(quality));
    assertEquals("320x240", quality.getSelectedItem().toString());
  }

  @Test
  public void theMenuOpensTheNewsPageAnEmailToSupportAndTheHelpPage() {
    TimeLapse activity = Robolectric.buildActivity(TimeLapse.class).setup().get();
    Menu menu = new RoboMenu(activity);
    // Called by hand with a RoboMenu, since setup() builds no options menu to inspect.
    activity.onCreateOptionsMenu(menu);
    assertEquals("Version 1.0", menu.getItem(0).getTitle().toString());
    assertEquals("Contact", menu.getItem(1).getTitle().toString());
    assertEquals("Help", menu.getItem(2).getTitle().toString());

    // The first item opens a web page with ACTION_VIEW.
    activity.onOptionsItemSelected(menu.getItem(0));
    Intent news = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, news.getAction());
    assertEquals("http://www.app.example/news/?cat=7", news.getDataString());

    activity.onOptionsItemSelected(menu.getItem(1));
    // Contact wraps the ACTION_SEND email in a chooser, which carries it in EXTRA_INTENT.
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, email.getAction());
    assertArrayEquals(new String[] {"support@app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    assertEquals("TimeLapse feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));

    activity.onOptionsItemSelected(menu.getItem(2));
    Intent help = shadowOf(activity).getNextStartedActivity();
    assertEquals("http://www.app.example/timelapse/help.html", help.getDataString());
    assertEquals(Intent.ACTION_VIEW, help.getAction());
  }
}
