package com.galnorex.timelapse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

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
}
