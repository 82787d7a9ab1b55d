package com.galnorex.timelapse;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Starts TimeLapse under Robolectric with the card mounted and 200 MB free on
 * it, and prints what its first screen shows. Not a test: the README's start
 * command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLapseLauncher {

  @Test
  public void launch() {
    Device.mountCard(51200);
    TimeLapse activity = Robolectric.buildActivity(TimeLapse.class).setup().get();

    // Robolectric's TabHost keeps the tabs as specs rather than as views.
    ShadowTabHost tabHost = Shadows.shadowOf(activity.getTabHost());
    for (String tag : new String[] {"tab_main", "tab_recordings"}) {
      System.out.println("Tab: " + Shadows.shadowOf(tabHost.getSpecByTag(tag)).getIndicatorLabel());
    }
    print(activity, "Capture frequency", R.id.capture_frequency_spinner);
    print(activity, "Time unit", R.id.time_unit_spinner);
    print(activity, "Frame rate", R.id.frameRateSpinner);
    print(activity, "Quality", R.id.qualitySpinner);
    System.out.println(((TextView) activity.findViewById(R.id.remainingSpaceTextView)).getText());
  }

  private static void print(TimeLapse activity, String label, int spinnerId) {
    Spinner spinner = activity.findViewById(spinnerId);
    System.out.println(label + ": " + spinner.getSelectedItem() + " (" + spinner.getCount() + " choices)");
  }
}
