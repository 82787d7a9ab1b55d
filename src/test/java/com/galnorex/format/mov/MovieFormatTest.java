/*
 * Writes small movies with MOVWriter and checks them, both by reading them back through MOVReader
 * and by reading header fields at fixed offsets in the raw file. frame() and writeMovie() are
 * package-visible so that DebugProgramsTest builds its movies the same way. body() finds an atom
 * by searching the raw bytes for its four-letter type, which works only because test frames hold
 * bytes 0 to 9 and never letters.
 */
package com.galnorex.format.mov;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.galnorex.format.MediaProperties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MovieFormatTest {
  /**
   * Each test gets a fresh folder that is deleted after it.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /** Frame i of a test movie: bytes 0 to 9 only, so that no atom type turns up inside it. */
  static byte[] frame(int i) {
    // Length 100 + i gives every frame its own length; e.g. frame(3) is 103 bytes starting 3, 4,
    // ..., 9, 0, 1.
    byte[] frame = new byte[100 + i];
    for (int k = 0; k < frame.length; k++) frame[k] = (byte) ((i + k) % 10);
    return frame;
  }

  static File writeMovie(File file, int frames, int frameRate) throws IOException {
    // Every test movie is 320x240, whatever the frames hold, because the frame bytes are never
    // decoded.
    MOVWriter writer = new MOVWriter(frameRate, 320, 240, 24);
    writer.open(file);
    for (int i = 0; i < frames; i++) writer.writeJPEGFrame(frame(i));
    writer.close();
    return file;
  }

  /** Where the body of the first atom of that type starts. */
  private static int body(byte[] movie, String type) {
    // ISO-8859-1 maps each byte to one char, so the string index equals the byte offset; adding 4
    // steps past the type to the atom's body, since the size word comes before the type.
    return new String(movie, StandardCharsets.ISO_8859_1).indexOf(type) + 4;
  }

  @Test
  public void framesWrittenAreReadBackByteForByteWithTheMoviesProperties() throws Exception {
    MOVReader reader = new MOVReader();
    reader.open(writeMovie(folder.newFile("a.mov"), 30, 15));
    MediaProperties properties = reader.getMediaProperties();
    assertEquals(320, properties.getWidth());
    assertEquals(240, properties.getHeight());
    assertEquals(15, properties.getFrameRate());
    assertEquals(30, properties.getSampleCount());
    for (int i = 0; i < 30; i++) assertArrayEquals(frame(i), reader.getFrame(i));
    reader.close();
  }

  @Test
  public void theHeadersGiveTheDurationTheTimeAndTheTrackAsQuickTimeReadsThem() throws Exception {
    // QuickTime times count seconds from the start of 1904, which is 2082844800 seconds before the
    // Unix epoch.
    long now = System.currentTimeMillis() / 1000 + 2082844800L;
    ByteBuffer movie = ByteBuffer.wrap(Files.readAllBytes(writeMovie(folder.newFile("a.mov"), 30, 15).toPath()));
    byte[] bytes = movie.array();
    // In these version-0 headers, creation time is at body + 4, time scale and duration at + 12
    // and + 16 in mvhd and mdhd, and the track's duration at + 20 in tkhd, after its ID and a
    // reserved word.
    int movieHeader = body(bytes, "mvhd");
    int trackHeader = body(bytes, "tkhd");
    int mediaHeader = body(bytes, "mdhd");
    // 30 frames at 15 a second: 2000 ms in the movie and the track, 30 in the media's time scale.
    assertEquals(1000, movie.getInt(movieHeader + 12));
    assertEquals(2000, movie.getInt(movieHeader + 16));
    assertEquals(2000, movie.getInt(trackHeader + 20));
    assertEquals(15, movie.getInt(mediaHeader + 12));
    assertEquals(30, movie.getInt(mediaHeader + 16));
    // The movie's matrix ends in 1.0 as 2.30 fixed point, the track is enabled, and each sample is one frame.
    assertEquals(0x40000000, movie.getInt(movieHeader + 68));
    assertEquals(0x01, bytes[trackHeader + 3] & 0x01);
    // Offset 56 is the frame count of the first video sample description: 8 bytes of flags and
    // entry count, 16 of the general entry fields, then 32 of version, vendor, qualities, width,
    // height, resolutions and data size.
    assertEquals(1, movie.getShort(body(bytes, "stsd") + 56));
    for (int header : new int[] {movieHeader, trackHeader, mediaHeader}) {
      // Read unsigned, because seconds since 1904 are now past Integer.MAX_VALUE.
      long created = Integer.toUnsignedLong(movie.getInt(header + 4));
      // Ten seconds of slack covers the time taken to write the movie.
      assertTrue(created + " is not " + now, Math.abs(created - now) < 10);
    }
  }

  @Test
  public void aDamagedSampleTableIsRefused() throws Exception {
    File file = writeMovie(folder.newFile("a.mov"), 3, 15);
    byte[] bytes = Files.readAllBytes(file.toPath());
    ByteBuffer movie = ByteBuffer.wrap(bytes.clone());
    int sizes = body(bytes, "stsz");
    // The sample count follows the flags and the default size, so this says four samples while the
    // table holds three sizes.
    movie.putInt(sizes + 8, 4);
    Files.write(file.toPath(), movie.array());
    assertThrows(IOException.class, () -> new MOVReader().open(file));

    movie = ByteBuffer.wrap(bytes.clone());
    // Entries start 8 bytes into stco, so + 16 is the third chunk offset; 50 bytes before the end
    // cannot hold frame 2's 102 bytes.
    movie.putInt(body(bytes, "stco") + 16, bytes.length - 50);
    Files.write(file.toPath(), movie.array());
    MOVReader reader = new MOVReader();
    reader.open(file);
    // Opening still succeeds and earlier frames still read, so the offset is checked only when
    // that frame is fetched.
    assertArrayEquals(frame(1), reader.getFrame(1));
    Exception refused = assertThrows(Exception.class, () -> reader.getFrame(2));
    assertTrue(refused.getMessage().startsWith("Invalid sample"));
    reader.close();
  }
}
