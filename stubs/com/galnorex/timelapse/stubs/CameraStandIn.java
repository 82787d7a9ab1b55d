/*
 * Stand-in for the device's camera (android.hardware.Camera) under Robolectric: a device is not
 * rebuilt here. It builds on Robolectric's ShadowCamera and answers as a camera does, on the main
 * looper: startPreview hands a set one-shot preview callback one frame, autoFocus answers
 * onAutoFocus(true, camera), and takePicture calls the shutter callback and hands the JPEG
 * callback a real JPEG at the picture size set in the parameters at that moment, each frame in
 * another colour. robolectric.properties registers it for every Robolectric run.
 */
package com.galnorex.timelapse.stubs;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
  private static int picturesTaken = 0;

  @RealObject private Camera camera;
  private Camera.PreviewCallback oneShotPreviewCallback;

  @Implementation
  @Override
  protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
    super.setOneShotPreviewCallback(callback);
    oneShotPreviewCallback = callback;
  }

  @Implementation
  @Override
  protected void startPreview() {
    super.startPreview();
    final Camera.PreviewCallback callback = oneShotPreviewCallback;
    oneShotPreviewCallback = null;
    if (callback != null) {
      Camera.Size size = camera.getParameters().getPreviewSize();
      // One NV21 frame: a full-size luma plane and a quarter-size chroma plane for each of two.
      final byte[] frame = new byte[size.width * size.height * 3 / 2];
      onMainLooper(() -> callback.onPreviewFrame(frame, camera));
    }
  }

  @Implementation
  @Override
  protected void autoFocus(final Camera.AutoFocusCallback callback) {
    super.autoFocus(callback);
    onMainLooper(() -> callback.onAutoFocus(true, camera));
  }

  @Implementation
  @Override
  protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
      final Camera.PictureCallback jpeg) {
    Camera.Size size = camera.getParameters().getPictureSize();
    final byte[] picture = jpeg(size.width, size.height, picturesTaken++);
    onMainLooper(() -> {
      if (shutter != null) shutter.onShutter();
      if (jpeg != null) jpeg.onPictureTaken(picture, camera);
    });
  }

  private static void onMainLooper(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  /** A JPEG of one colour, the hue turning with each picture. */
  private static byte[] jpeg(int width, int height, int pictureNumber) {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setColor(new Color(Color.HSBtoRGB(pictureNumber / 7f, 0.8f, 0.9f)));
    graphics.fillRect(0, 0, width, height);
    graphics.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(image, "jpg", out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }
}
