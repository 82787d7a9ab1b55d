package com.galnorex.timelapse.model.camera;

import android.hardware.Camera;
import android.hardware.Camera.Size;

import java.util.List;

/**
 * Camera calls that need API level 5 (Eclair) or above, kept apart so that
 * older devices never load them.
 */
public class EclairCameraSettings {

	/**
	 * Opens the camera just long enough to read the picture sizes it supports.
	 */
	public static List<Size> getSupportedCameraSizes() {
		Camera camera = Camera.open();
		try {
			return camera.getParameters().getSupportedPictureSizes();
		} finally {
			camera.release();
		}
	}

	public static void cancelAutoFocus(Camera camera) {
		camera.cancelAutoFocus();
	}
}
