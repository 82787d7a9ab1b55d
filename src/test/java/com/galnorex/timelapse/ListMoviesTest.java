/*
 * Puts two movies of set lengths on the card and opens the recordings tab. Each row must be a
 * FileView holding a RadioButton with the name and a TextView with the size, only the first row
 * checked, and the selected file must be the list's first item. Rows are compared as a set because
 * the listing order is not fixed.
 */
package com.galnorex.timelapse;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnorex.timelapse.view.FileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ListMoviesTest {

  @Test
  public void theRecordingsTabListsEachMovieWithItsSizeAndChecksTheFirst() throws Exception {
    Device.mountCard(5000);
    Device.movie("sunrise.mov", 2048);
    // 2048 bytes shows as 2kB and 3 * 1024 * 1024 as 3MB, so the units are 1024-based.
    Device.movie("clouds.mov", 3 * 1024 * 1024);
    TimeLapse timeLapse = Device.recordingsTab();

    ListView list = timeLapse.findViewById(R.id.videoListView);
    assertEquals(2, list.getCount());
    Set<String> rows = new HashSet<>();
    for (int i = 0; i < 2; i++) {
      FileView row = (FileView) list.getChildAt(i);
      RadioButton name = (RadioButton) row.getChildAt(0);
      rows.add(name.getText() + " " + ((TextView) row.getChildAt(1)).getText());
      // Only the row at position 0 is checked, whichever movie it holds.
      assertEquals(i == 0, name.isChecked());
    }
    assertEquals(Set.of("sunrise.mov 2kB", "clouds.mov 3MB"), rows);
    assertEquals(list.getItemAtPosition(0), timeLapse.getSelectedFile());
  }
}
