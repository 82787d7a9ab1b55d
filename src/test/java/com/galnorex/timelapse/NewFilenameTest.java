/*
 * Checks the new-movie name: new.mov while it is free, after that new followed by one past the
 * highest number in use. With new, new2 and new7 present the next is new8; the gaps are not
 * filled, and newer.mov, having no number, is ignored.
 */
package com.galnorex.timelapse;

import static org.junit.Assert.assertEquals;

import com.galnorex.timelapse.model.MovieFileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewFilenameTest {

  @Test
  public void newMoviesAreNumberedOnePastTheHighestNumber() throws Exception {
    Device.mountCard(5000);
    MovieFileModel model = MovieFileModel.getInstance();
    assertEquals("new.mov", model.generateNewFilename());
    Device.movie("new.mov", 1);
    assertEquals("new1.mov", model.generateNewFilename());
    Device.movie("new2.mov", 1);
    Device.movie("new7.mov", 1);
    Device.movie("newer.mov", 1);
    assertEquals("new8.mov", model.generateNewFilename());
  }
}
