/*
 * Stand-in for the drawing surface of android.view.SurfaceView under Robolectric, which has no
 * renderer. It builds on Robolectric's ShadowSurfaceView: once the view is attached and laid out,
 * it reports surfaceCreated, then surfaceChanged with the view's size, to the holder's callbacks;
 * lockCanvas gives a Canvas over a Bitmap of the view's size, which getBitmap hands back so that
 * what the app drew can be read. robolectric.properties registers it for every Robolectric run.
 */
package com.galnorex.timelapse.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(SurfaceView.class)
public class SurfaceViewStandIn extends ShadowSurfaceView {
  @RealObject private SurfaceView view;
  private final Holder holder = new Holder();
  private volatile Bitmap bitmap;

  @Implementation
  @Override
  protected SurfaceHolder getHolder() {
    return holder;
  }

  @Implementation
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
      int width = right - left;
      int height = bottom - top;
      if (width <= 0 || height <= 0
          || (bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height)) {
        return;
      }
      boolean created = bitmap == null;
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      for (SurfaceHolder.Callback callback : holder.callbacks) {
        if (created) callback.surfaceCreated(holder);
        callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
      }
    });
  }

  /** What was drawn on the surface so far, or null before it was created. */
  public Bitmap getBitmap() {
    return bitmap;
  }

  private class Holder implements SurfaceHolder {
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    @Override public void addCallback(Callback callback) { callbacks.add(callback); }
    @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) {}
    @Override public void setFixedSize(int width, int height) {}
    @Override public void setSizeFromLayout() {}
    @Override public void setFormat(int format) {}
    @Override public void setKeepScreenOn(boolean screenOn) {}
    @Override public Canvas lockCanvas() { return lockCanvas(null); }
    @Override public Canvas lockCanvas(Rect dirty) { return bitmap == null ? null : new Canvas(bitmap); }
    @Override public void unlockCanvasAndPost(Canvas canvas) {}
    @Override public Surface getSurface() { return null; }

    @Override
    public Rect getSurfaceFrame() {
      return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
  }
}
