/*
 * Lets a listener receive capture status changes, where each status carries the string resource id
 * of the text that describes it to the user.
 */
package com.galnorex.timelapse.view;

import com.galnorex.timelapse.R;

public interface CaptureEventListener {
	enum CAPTURE_STATUS {
		READY(R.string.startStopInstruction),
		FOCUSING(R.string.focusing),
		CAPTURING_FRAME(R.string.capturingFrame),
		SAVING(R.string.savingPleaseWait);
		
		CAPTURE_STATUS(int descriptionId) {
			this.descriptionId = descriptionId;
		}
		public int descriptionId;
	}

	void onCaptureStatusEvent(CAPTURE_STATUS status);
}
