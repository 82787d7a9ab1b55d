/*
 * Runs the two debug main programs, MOVWriterDebug and MOVReader, against the fixed folders they
 * work in, after seeding those folders with frames or a movie, and then checks what each program
 * wrote. folder() records each named file and the outermost folder it had to create, and the
 * @After method deletes them all, so any folder that already existed stays. The writer test
 * expects the folder's JPEGs packed into sample.mov in sorted name order, and the reader test
 * expects frames 0 and 200 of a 201-frame movie as two JPEG files.
 */
package com.galnorex.format.mov;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.galnorex.format.MediaProperties;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The two programs work in the folders that their code names; what the tests make there goes again. */
public class DebugProgramsTest {
  /**
   * Named files are inserted at the front and created folders appended, so each file is deleted
   * before the folder that holds it.
   */
  private final List<File> made = new ArrayList<>();

  /** Makes the folder, noting the outermost folder and each file made, to remove them afterwards. */
  private File folder(String path, String... files) throws Exception {
    File dir = new File(path);
    File outermost = null;
    // Climbs from dir while each level is missing, so outermost ends as the highest missing
    // ancestor, or null when dir already exists; e.g. if only the last folder is missing, it alone
    // is recorded.
    for (File f = dir; f != null && !f.exists(); f = f.getParentFile()) outermost = f;
    dir.mkdirs();
    if (outermost != null) made.add(outermost);
    for (String name : files) made.add(0, new File(dir, name));
    return dir;
  }

  @After
  public void removeWhatWasMade() {
    // Deleting the outermost created folder also deletes everything below it, through delete's
    // recursion.
    for (File file : made) delete(file);
  }

  /**
   * listFiles gives null for a plain file or a missing path, and that is where the recursion
   * stops.
   */
  private static void delete(File file) {
    File[] children = file.listFiles();
    if (children != null) for (File child : children) delete(child);
    file.delete();
  }

  @Test
  public void movWriterDebugPacksTheFoldersJpegsInNameOrder() throws Exception {
    File dir = folder("/home/devuser/Projects/Android/testing", "b.jpg", "a.jpg", "c.JPG", "notes.txt", "sample.mov");
    // Frames 0, 1 and 2 are 100, 101 and 102 bytes, so each file's content is distinct; the
    // upper-case extension and notes.txt test which files the program picks.
    for (int i = 0; i < 3; i++) Files.write(new File(dir, new String[] {"b.jpg", "a.jpg", "c.JPG"}[i]).toPath(), MovieFormatTest.frame(i));
    Files.write(new File(dir, "notes.txt").toPath(), new byte[] {1, 2, 3});

    MOVWriterDebug.main(new String[0]);

    // The program's own filter instance finds the files it should have packed, and sorting them
    // makes index i line up with sample i.
    File[] jpegs = dir.listFiles(new MOVWriterDebug());
    Arrays.sort(jpegs);
    MOVReader reader = new MOVReader();
    reader.open(new File(dir, "sample.mov"));
    MediaProperties properties = reader.getMediaProperties();
    // The frames are not real images, so the rate and the size come from the program, not from the
    // files.
    assertEquals(5, properties.getFrameRate());
    assertEquals(213, properties.getWidth());
    assertEquals(350, properties.getHeight());
    assertEquals(jpegs.length, properties.getSampleCount());
    for (int i = 0; i < jpegs.length; i++) assertArrayEquals(Files.readAllBytes(jpegs[i].toPath()), reader.getFrame(i));
    reader.close();
  }

  @Test
  public void movReaderWritesFramesZeroAndTwoHundredOfTheSunsetToTheDesktop() throws Exception {
    File video = folder("/home/devuser/Projects/Android/video", "sunset.mov");
    File desktop = folder("/home/devuser/Desktop", "test1.jpg", "test2.jpg");
    // 201 frames at 15 a second, so index 200 is the last frame.
    MovieFormatTest.writeMovie(new File(video, "sunset.mov"), 201, 15);

    MOVReader.main(new String[0]);

    // test1.jpg must hold frame 0 and test2.jpg frame 200, byte for byte.
    assertArrayEquals(MovieFormatTest.frame(0), Files.readAllBytes(new File(desktop, "test1.jpg").toPath()));
    assertArrayEquals(MovieFormatTest.frame(200), Files.readAllBytes(new File(desktop, "test2.jpg").toPath()));
  }
}
