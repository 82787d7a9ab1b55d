package com.galnorex.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.galnorex.timelapse.model.filter.FileInputFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RenameMovieTest {

  /** Opens the rename dialog on the checked movie, types the new name and presses Rename. */
  private static void rename(TimeLapse timeLapse, File movie, String typed) {
    timeLapse.findViewById(R.id.renameButton).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(movie.getName(), ((TextView) dialog.findViewById(R.id.currentFileName)).getText().toString());
    EditText box = dialog.findViewById(R.id.renameEditText);
    assertEquals(movie.getName().replace(".mov", ""), box.getText().toString());
    box.setText(typed);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void renameKeepsTheExtensionAndATakenNameLeavesBothMovies() throws Exception {
    Device.mountCard(5000);
    Device.movie("sunset.mov", 100);
    Device.movie("dawn.mov", 200);
    TimeLapse timeLapse = Device.recordingsTab();

    File checked = timeLapse.getSelectedFile();
    rename(timeLapse, checked, "evening/sky");
    File renamed = new File(checked.getParentFile(), "eveningsky.mov");
    assertFalse(checked.exists());
    assertTrue(renamed.exists());
    assertNull(ShadowToast.getTextOfLatestToast());

    checked = timeLapse.getSelectedFile();
    File other = checked.equals(renamed) ? new File(checked.getParentFile(), "dawn.mov") : renamed;
    rename(timeLapse, checked, other.getName().replace(".mov", ""));
    assertTrue(checked.exists());
    assertTrue(other.exists());
    assertEquals(checked.length() == 100 ? 200 : 100, other.length());
    assertEquals("The movie could not be renamed: is the name already taken?", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theRenameBoxDropsWhatAFileNameCannotHoldAndKeepsDots() {
    EditText box = new EditText(RuntimeEnvironment.getApplication());
    box.setFilters(new InputFilter[] {new FileInputFilter(RuntimeEnvironment.getApplication())});
    box.setText("a/b\\c:d*e?f\"g<h>i|j\tk\u0000.mov");
    assertEquals("abcdefghijk.mov", box.getText().toString());
    box.setText("clip.mov");
    box.append(" 2");
    assertEquals("clip.mov 2", box.getText().toString());
  }
}
