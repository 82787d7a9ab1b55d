/*
 * Runs one recording session around a CaptureView. onCreate mutes the system stream, wires the
 * toggle button and the view's status callback, and hides the progress bar. Checking the toggle
 * starts capture; unchecking it stops capture, saves and closes the activity. Both run on a worker
 * thread, and every widget change is posted back to the UI thread. Leaving the screen unmutes the
 * stream, stops capture and finishes, so a session never lasts past a pause.
 */
package com.galnorex.timelapse;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.galnorex.timelapse.view.CaptureEventListener;
import com.galnorex.timelapse.view.CaptureView;

import java.io.IOException;

/**
 * This activity records time lapse videos.
 */
public class CaptureActivity extends Activity implements CompoundButton.OnCheckedChangeListener, CaptureEventListener {
  private CaptureView captureView;
  private ToggleButton startStopButton;
  private TextView startStopTextView;
  private ProgressBar captureProgressBar;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Mutes the system stream before the layout is built; onPause is the only place in this class
    // that unmutes it.
    toggleShutterSound(false);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.capture);

    // Set Capture Layout Gradient
    LinearLayout captureLayout = (LinearLayout) findViewById(R.id.captureLayout);
    // Three-stop vertical gradient behind the capture layout, with a white middle band.
    int backgroundDark = getResources().getColor(android.R.color.background_dark);
    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
        backgroundDark, 0xFFFFFFFF, backgroundDark });
    captureLayout.setBackgroundDrawable(gd);

    // Attach Capture Event Handlers.
    captureView = (CaptureView) findViewById(R.id.captureView);
    // Registers this activity for status events; onCaptureStatusEvent posts each one to the UI
    // thread, so the view may report from any thread.
    captureView.setCaptureEventListener(this);

    // Initialize start/stop button.
    startStopButton = (ToggleButton) findViewById(R.id.startStopButton);
    startStopButton.setOnCheckedChangeListener(this);
    startStopTextView = (TextView) findViewById(R.id.startStopTextView);
    captureProgressBar = (ProgressBar) findViewById(R.id.captureProgressBar);
    // The bar is shown only once a capture is started from the toggle.
    captureProgressBar.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    // start() and stop() run here so the UI thread is not blocked while capture starts or the file
    // is saved; each view change is wrapped in runOnUiThread because views may only be touched on
    // the UI thread.
    Thread t = new Thread() {
      public void run() {
        // Prevent the user from toggling the button while capture is starting up or shutting down.
        runOnUiThread(new Runnable() {
          @Override
          public void run() { buttonView.setEnabled(false); }
        });
        // Checked means start a session; unchecked means stop, save and close.
        if(isChecked) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              startStopTextView.setText(R.string.capturingFrame);
              captureProgressBar.setVisibility(View.VISIBLE);
            }
          });
          try {
            // Any exception is reported with a toast, and the toggle stays in its checked state.
            captureView.start();
          } catch (Exception e) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(CaptureActivity.this, getString(R.string.errorStartingCapture), Toast.LENGTH_SHORT)
                    .show();
              }
            });
            e.printStackTrace();
          }
          // Re-enabling runs whether start succeeded or failed, so the button is never left
          // disabled after a start attempt.
          runOnUiThread(new Runnable() {
            @Override
            public void run() { buttonView.setEnabled(true); }
          });
        }
        else {
          // On the stop path the button is never re-enabled, because the activity is closed
          // afterwards.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              startStopTextView.setText(R.string.savingPleaseWait);
              captureProgressBar.setVisibility(View.INVISIBLE);
            }
          });
          try {
            captureView.stop();
          } catch (IOException e) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(CaptureActivity.this, getString(R.string.errorSaving), Toast.LENGTH_SHORT).show();
              }
            });
            e.printStackTrace();
          }
          // Runs even when stop threw, returning to TimeLapse, whose onActivityResult then shows
          // the recordings tab.
          finish();
        }
      }
    };
    t.start();
  }

  /**
   * Mutes the system stream when enable is false and unmutes it when true; if no audio service is
   * returned, nothing changes.
   */
  private void toggleShutterSound(boolean enable) {
    Object service = getSystemService(Context.AUDIO_SERVICE);
    if(service != null) {
      AudioManager audioManager = (AudioManager) service;
      audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, !enable);
    }
  }

  @Override
  public void onPause() {
    // Unmute comes first so sound is restored even if stop throws. After a normal stop from the
    // toggle, finish() also leads here, so captureView.stop() is reached a second time.
    toggleShutterSound(true);
    try {
      captureView.stop();
    } catch (IOException e) {
      Toast.makeText(CaptureActivity.this, getString(R.string.errorSaving), Toast.LENGTH_SHORT).show();
      e.printStackTrace();
    }
    super.onPause();
    // Finishing on every pause means a session is never resumed; returning to capture starts a new
    // activity.
    finish();
  }

  @Override
  public void onCaptureStatusEvent(final CaptureEventListener.CAPTURE_STATUS captureStatus) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        startStopTextView.setText(captureStatus.descriptionId);
      }
    });
  }
}
