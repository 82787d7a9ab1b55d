/*
 * Tests sharing a movie through the app's content provider. The upload button starts a chooser
 * wrapping an ACTION_SEND intent whose stream URI is then queried for name and size and read back
 * byte for byte. The second test sets the selection on the MovieFileModel singleton directly and
 * checks that the provider gives nothing to read.
 */
package com.galnorex.timelapse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.galnorex.timelapse.model.MovieFileModel;
import com.galnorex.timelapse.model.TimeLapseContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareMovieTest {

  @Test
  public void uploadSendsTheProvidersUriAndAReceivingAppReadsTheMovie() throws Exception {
    Device.mountCard(5000);
    File movie = Device.movie("sunset.mov", 0);
    // The movie is made empty and then overwritten, so the SIZE of 15 checked below is the length
    // of these 15 ASCII bytes.
    Files.write(movie.toPath(), "a movie's bytes".getBytes());
    TimeLapse timeLapse = Device.recordingsTab();
    timeLapse.findViewById(R.id.uploadButton).performClick();

    Intent chooser = shadowOf(timeLapse).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("video/*", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);

    // The receiving app's query and read go through the application's own ContentResolver.
    ContentResolver receiver = RuntimeEnvironment.getApplication().getContentResolver();
    try (Cursor cursor = receiver.query(stream, null, null, null, null)) {
      assertEquals(1, cursor.getCount());
      cursor.moveToFirst();
      assertEquals("sunset.mov", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      assertEquals(15, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
    }
    try (InputStream in = receiver.openInputStream(stream)) {
      assertArrayEquals("a movie's bytes".getBytes(), in.readAllBytes());
    }
  }

  @Test
  public void withNoMovieSelectedOrItsFileGoneThereIsNothingToRead() throws Exception {
    ContentResolver receiver = RuntimeEnvironment.getApplication().getContentResolver();
    Uri uri = TimeLapseContentProvider.CONTENT_URI;
    // Null covers no selection; gone.mov is never written, so it covers a selected movie whose
    // file does not exist.
    for (File selected : new File[] {null, new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.mov")}) {
      MovieFileModel.getInstance().setCurrentlySelectedMovie(selected);
      // The provider answers with a null cursor rather than an empty one.
      assertNull(receiver.query(uri, null, null, null, null));
      // Opening the same URI fails in both cases.
      assertThrows(FileNotFoundException.class, () -> receiver.openInputStream(uri));
    }
  }
}
