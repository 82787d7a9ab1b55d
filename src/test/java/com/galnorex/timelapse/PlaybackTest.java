/*
 * Writes a four-frame movie of real JPEGs and plays it in PlaybackActivity, telling drawn frames
 * apart by JPEG length, which Robolectric's canvas records in the surface bitmap's description.
 * The first test checks that frames play in turn and wrap, that the seek bar follows them and a
 * released seek is obeyed, and that nothing is drawn after pause. The second shows that close()
 * returns when the surface never appeared, and the third covers a missing file name and a file
 * that is not a movie.
 */
package com.galnorex.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import com.galnorex.format.mov.MOVWriter;
import com.galnorex.timelapse.model.MovieFileModel;
import com.galnorex.timelapse.stubs.SurfaceViewStandIn;
import com.galnorex.timelapse.view.PlaybackView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
  /**
   * Four frames give the seek bar a range of 0 to 3.
   */
  private static final int FRAMES = 4;
  /** What Robolectric's canvas notes for each bitmap drawn on the surface. */
  private static final Pattern DRAWN =
      Pattern.compile("Bitmap for (\\d+) bytes at \\((\\d+),0\\) with height=(\\d+) and width=(\\d+)");

  /** Frames of 64x48 with 1 to FRAMES stripes: each JPEG has its own length, which tells them apart. */
  private static List<Integer> writeMovie(File file) throws Exception {
    // 5 frames a second, so one frame every 200 ms; 64x48 frames.
    MOVWriter writer = new MOVWriter(5, 64, 48, 24);
    writer.open(file);
    List<Integer> lengths = new ArrayList<>();
    for (int i = 0; i < FRAMES; i++) {
      BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
      Graphics2D graphics = image.createGraphics();
      // Frame i gets i + 1 stripes, each filling from its start to the right edge; e.g. frame 2
      // has orange from x 0, blue from 21 and orange from 42.
      for (int x = 0; x <= i; x++) {
        graphics.setColor(x % 2 == 0 ? Color.ORANGE : Color.BLUE);
        graphics.fillRect(x * 64 / (i + 1), 0, 64, 48);
      }
      graphics.dispose();
      ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
      ImageIO.write(image, "jpg", jpeg);
      writer.writeJPEGFrame(jpeg.toByteArray());
      lengths.add(jpeg.size());
    }
    writer.close();
    // Lengths must be distinct, or indexOf in drawn() could name the wrong frame.
    assertEquals(FRAMES, lengths.stream().distinct().count());
    return lengths;
  }

  /** The frames drawn so far, in order, each checked to fill the view's height, centred. */
  private static List<Integer> drawn(PlaybackView view, List<Integer> lengths) {
    // The bitmap of the view's shadow collects every frame drawn on the surface.
    SurfaceViewStandIn surface = Shadow.extract(view);
    List<Integer> frames = new ArrayList<>();
    Matcher matcher = DRAWN.matcher(shadowOf(surface.getBitmap()).getDescription());
    while (matcher.find()) {
      // Frames are scaled to the view's height keeping 64:48; e.g. height 480 gives width 640 and,
      // in a view 800 wide, x = (800 - 640) / 2 = 80, with x held at 0 when the frame is wider.
      int width = view.getHeight() * 64 / 48;
      assertEquals(view.getHeight(), Integer.parseInt(matcher.group(3)));
      assertEquals(width, Integer.parseInt(matcher.group(4)));
      assertEquals(Math.max(0, (view.getWidth() - width) / 2), Integer.parseInt(matcher.group(2)));
      // Maps the drawn length back to a frame index, or -1 for an unknown length.
      frames.add(lengths.indexOf(Integer.parseInt(matcher.group(1))));
    }
    return frames;
  }

  @Test
  public void playDrawsTheFramesInTurnWrapsFollowsTheSeekBarAndStopsOnLeaving() throws Exception {
    Device.mountCard(5000);
    List<Integer> lengths = writeMovie(new File(MovieFileModel.getInstance().getMovieDirectory(), "sunset.mov"));
    TimeLapse timeLapse = Device.recordingsTab();
    timeLapse.findViewById(R.id.playButton).performClick();
    Intent intent = shadowOf(timeLapse).getNextStartedActivity();
    ActivityController<PlaybackActivity> controller = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
    PlaybackView view = controller.get().findViewById(R.id.playbackView);
    SeekBar seekBar = controller.get().findViewById(R.id.seekBar);
    assertEquals(FRAMES - 1, seekBar.getMax());

    // Records each change of progress until six values are seen: the four frames and the wrap back
    // to 0 and 1.
    List<Integer> progress = new ArrayList<>(List.of(seekBar.getProgress()));
    Device.runUntil(() -> {
      if (seekBar.getProgress() != progress.get(progress.size() - 1)) progress.add(seekBar.getProgress());
      return progress.size() >= FRAMES + 2;
    }, 5000);
    assertEquals(List.of(0, 1, 2, 3, 0, 1), drawn(view, lengths).subList(0, FRAMES + 2));
    assertEquals(List.of(0, 1, 2, 3, 0, 1), progress.subList(0, FRAMES + 2));

    // Let go of the seek bar two frames away from the one drawn last.
    int before = drawn(view, lengths).size();
    // E.g. if frame 3 was drawn last, chosen is (3 + 2) % 4 = 1.
    int chosen = (drawn(view, lengths).get(before - 1) + 2) % FRAMES;
    seekBar.setProgress(chosen);
    // setProgress does not call onStopTrackingTouch, so the test calls the listener as a released
    // touch would.
    shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    Device.runUntil(() -> drawn(view, lengths).size() >= before + 2, 5000);
    // The frame being drawn as the bar was let go may come first.
    assertTrue(drawn(view, lengths).subList(before, before + 2).contains(chosen));

    // After pause the activity is finishing, and 500 ms, two and a half frame times, must bring no
    // new draw.
    controller.pause();
    assertTrue(controller.get().isFinishing());
    int afterLeaving = drawn(view, lengths).size();
    Thread.sleep(500);
    assertEquals(afterLeaving, drawn(view, lengths).size());
  }

  @Test
  public void leavingStraightAfterTheStartEndsPlayback() throws Exception {
    File movie = File.createTempFile("sunset", ".mov");
    writeMovie(movie);
    // The movie lies outside the card and reaches the activity by its absolute path in the
    // FILENAME extra.
    Intent intent = new Intent().putExtra("FILENAME", movie.getAbsolutePath());
    // Started, then left before it is shown: the surface never comes.
    PlaybackView view = Robolectric.buildActivity(PlaybackActivity.class, intent).create().start().get()
        .findViewById(R.id.playbackView);
    // What onPause does, on a thread of its own, so that a close that never returns fails here.
    Executors.newSingleThreadExecutor().submit(() -> { view.close(); return null; }).get(5, TimeUnit.SECONDS);
  }

  @Test
  public void withoutAMovieTheScreenFinishesOrShowsTheError() throws Exception {
    // Without the FILENAME extra the activity finishes at once.
    PlaybackActivity nothing = Robolectric.buildActivity(PlaybackActivity.class).setup().get();
    assertTrue(nothing.isFinishing());

    File notAMovie = File.createTempFile("notes", ".mov");
    Files.write(notAMovie.toPath(), "not a movie".getBytes());
    Intent intent = new Intent().putExtra("FILENAME", notAMovie.getAbsolutePath());
    Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
    // A file that does not parse shows this toast instead.
    assertEquals("Error: PlaybackActivity.onStart", ShadowToast.getTextOfLatestToast());
  }
}
