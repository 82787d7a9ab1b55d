package com.galnorex.timelapse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.galnorex.timelapse.model.MovieFileModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The card and the main looper, as the tests need them. */
final class Device {
  private Device() {}

  /** Mounts the card with that many free blocks of 4096 bytes. */
  static void mountCard(int freeBlocks) {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), freeBlocks + 1000, freeBlocks, freeBlocks);
  }

  /** Runs what the app's threads post to the main looper until the condition holds. */
  static void runUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMillis;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  /** Puts a file of that many bytes into the card's Timelapse folder. */
  static File movie(String name, int length) throws IOException {
    File file = new File(MovieFileModel.getInstance().getMovieDirectory(), name);
    Files.write(file.toPath(), new byte[length]);
    return file;
  }

  /** Starts TimeLapse and selects its recordings tab. */
  static TimeLapse recordingsTab() {
    TimeLapse timeLapse = Robolectric.buildActivity(TimeLapse.class).setup().get();
    timeLapse.getTabHost().setCurrentTab(1);
    shadowOf(Looper.getMainLooper()).idle();
    return timeLapse;
  }
}
