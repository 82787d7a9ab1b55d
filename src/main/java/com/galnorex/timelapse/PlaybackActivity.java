/*
 * Plays one movie file, named by the FILENAME intent extra, in a PlaybackView tied to a seek bar.
 * The file is resolved in onCreate, playback starts in onStart, and the view is closed in onPause,
 * after which the activity finishes. Any failure shows a short toast.
 */
package com.galnorex.timelapse;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.Toast;

import com.galnorex.timelapse.model.Resources;
import com.galnorex.timelapse.view.PlaybackView;

import java.io.File;

public class PlaybackActivity extends Activity {
  private File file = null;
  private PlaybackView playbackView = null;
  private SeekBar seekBar = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.playback);
    playbackView = (PlaybackView) findViewById(R.id.playbackView);
    seekBar = (SeekBar) findViewById(R.id.seekBar);

    String filename = getIntent().getStringExtra(Resources.FILENAME_PROPERTY);
    // Without a filename the activity finishes at once and returns before file is set.
    if(filename == null) {
      finish();
      return;
    }
    file = new File(filename);
  }

  @Override
  protected void onStart() {
    super.onStart();
    try {
      // The seek bar is handed to the view together with the file.
      playbackView.start(file, seekBar);
    } catch (Exception e) {
      Toast.makeText(this, "Error: PlaybackActivity.onStart", Toast.LENGTH_SHORT).show();
      e.printStackTrace();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    try {
      playbackView.close();
    } catch (Exception e) {
      Toast.makeText(this, "Error: PlaybackActivity.onPause", Toast.LENGTH_SHORT).show();
      e.printStackTrace();
    }
    // Finishing on pause means playback is never resumed; opening the movie again starts a new
    // activity.
    finish();
  }
}
