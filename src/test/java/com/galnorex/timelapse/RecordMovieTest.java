/*
 * Records a real movie end to end: the shortest capture interval and the 352x288 quality are
 * chosen, Start opens the capture screen, and recording runs for 2.5 seconds. A TextWatcher
 * records every status text shown, so short-lived ones are still seen. The movie must then hold at
 * least two frames, each decoding as a 352x288 JPEG, and after the result reaches TimeLapse its
 * list must show the movie, selected.
 */
package com.galnorex.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnorex.format.MediaProperties;
import com.galnorex.format.mov.MOVReader;
import com.galnorex.timelapse.model.MovieFileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class RecordMovieTest {

  @Test
  public void startRecordsAFrameEachIntervalAndTheRecordingsTabListsTheMovie() throws Exception {
    Device.mountCard(5000);
    TimeLapse timeLapse = Robolectric.buildActivity(TimeLapse.class).setup().get();
    ((Spinner) timeLapse.findViewById(R.id.capture_frequency_spinner)).setSelection(0);
    ((Spinner) timeLapse.findViewById(R.id.qualitySpinner)).setSelection(3);
    // Frequency position 0 is the smallest interval and quality position 3 is 352x288, scaled from
    // 640x480.
    timeLapse.findViewById(R.id.startButton).performClick();
    Intent intent = shadowOf(timeLapse).getNextStartedActivityForResult().intent;

    CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    // Every text set on the status view is kept, since each one is soon replaced by the next.
    List<String> statuses = new ArrayList<>();
    ((TextView) capture.findViewById(R.id.startStopTextView)).addTextChangedListener(new TextWatcher() {
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
      public void afterTextChanged(Editable s) { statuses.add(s.toString()); }
    });
    ToggleButton toggle = capture.findViewById(R.id.startStopButton);
    toggle.setChecked(true);
    File movie = new File(MovieFileModel.getInstance().getMovieDirectory(), "new.mov");
    long start = System.currentTimeMillis();
    // The condition is time alone, so the looper is idled for 2.5 s and capture callbacks run
    // meanwhile, giving room for the two frames checked below.
    Device.runUntil(() -> System.currentTimeMillis() - start > 2500, 5000);
    toggle.setChecked(false);
    // Waits for the finish so the movie is written out before it is read.
    Device.runUntil(capture::isFinishing, 5000);
    assertTrue(statuses.contains("Focusing…"));
    assertTrue(statuses.contains("Capturing frame…"));

    MOVReader reader = new MOVReader();
    reader.open(movie);
    MediaProperties properties = reader.getMediaProperties();
    assertTrue(properties.getSampleCount() >= 2);
    assertEquals(352, properties.getWidth());
    assertEquals(288, properties.getHeight());
    for (int i = 0; i < properties.getSampleCount(); i++) {
      // Decoding each frame proves it is a real JPEG scaled to the chosen size.
      BufferedImage frame = ImageIO.read(new ByteArrayInputStream(reader.getFrame(i)));
      assertEquals(352, frame.getWidth());
      assertEquals(288, frame.getHeight());
    }
    reader.close();

    // Hands TimeLapse the result of the capture it started; even a cancelled result with no data
    // makes the list show the new movie.
    shadowOf(timeLapse).receiveResult(intent, Activity.RESULT_CANCELED, null);
    ListView list = timeLapse.findViewById(R.id.videoListView);
    assertEquals(1, list.getCount());
    assertEquals(movie, timeLapse.getSelectedFile());
  }
}
