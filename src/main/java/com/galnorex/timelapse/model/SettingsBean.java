/*
 * Holds the user's recording settings in one shared instance: the playback frame rate, the delay
 * between frames, its time unit and the output quality. The quality and time-unit choice lists are
 * built on the first request and cached in public fields, so later calls reuse them whatever
 * context is passed. getRecordingDelayMilliseconds combines the delay value with the selected
 * TimeUnit, so a unit must be set before it is called. Each Quality carries both an output size
 * and a source size, so callers can tell when captured frames need scaling.
 */
package com.galnorex.timelapse.model;

import android.content.Context;
import android.hardware.Camera.Size;
import android.os.Build;

import com.galnorex.timelapse.R;
import com.galnorex.timelapse.model.camera.EclairCameraSettings;

import java.util.List;

/**
 * 
 *	This bean represents the current settings specified by the user.
 * 
 */

public class SettingsBean 
{
	/**
	 * The single shared instance; the private constructor keeps other code from creating more.
	 */
	public static SettingsBean instance = new SettingsBean ();
	
	public static SettingsBean getInstance() {
		return instance;
	}
	
	public int getPlaybackFrameRate() {
		return playbackFrameRate;
	}

	public void setPlaybackFrameRate(int playbackFrameRate) {
		this.playbackFrameRate = playbackFrameRate;
	}

	public int getRecordingDelayValue() {
		return recordingDelayValue;
	}

	/**
	 * Calculate and return the delay in milliseconds.  This is the actual 
	 * recording delay between frames.
	 * 
	 * @return
	 */
	public int getRecordingDelayMilliseconds() {
		// Multiplies the delay by the unit's seconds and then by 1000; for example, 5 with minutes
		// (60) gives 5*60*1000 = 300000 ms. timeUnit starts as null, so this call fails until a
		// unit has been set.
		return recordingDelayValue * timeUnit.unitInSeconds * 1000;
	}

	public void setRecordingDelayValue(int recordingFrequency) {
		this.recordingDelayValue = recordingFrequency;
	}

	public TimeUnit getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(TimeUnit timeUnit) {
		this.timeUnit = timeUnit;
	}
	
	public Quality getQuality() {
		return quality;
	}

	public void setQuality(Quality quality) {
		this.quality = quality;
	}
	
	public Quality[] qualityChoices = null;
	public TimeUnit[] timeUnitChoices = null;
	
	/**
	 * These are the defaults until the user changes them: 15 frames per second on playback and a
	 * delay value of 5.
	 */
	private int playbackFrameRate = 15;
	private int recordingDelayValue = 5;
	private Quality quality = null;
	private TimeUnit timeUnit = null;
	
	/**
	 * Gets a choice list of all the possible quality settings.
	 * @param context - The context to retrieve the strings from. 
	 * @return
	 */
	public Quality[] getQualityChoices(Context context) throws Exception {
		if (qualityChoices == null) {			
			// Compares the platform API level with the level from which resolution scaling is
			// offered.
			if (Float.parseFloat(Build.VERSION.SDK) >= 
					Resources.RESOLUTION_SCALING_FEATURE_MIN_API_LEVEL) {
				// if the SDK is 7 or above, the resolution choices come from
				// the sizes supported by the camera
				List<Size> supportedCameraSizes = EclairCameraSettings.getSupportedCameraSizes();
				// The two flags stay true while the camera lacks a 176 or 352 width.
				// suitableSourceSize ends up as the narrowest camera size wider than 352, and the
				// scaled choices are captured from it.
				boolean qcifScalingRequired = true;
				boolean cifScalingRequired = true;
				Size suitableSourceSize = null;
				int numberOfSizes = 0;
				if (supportedCameraSizes != null) {
					numberOfSizes = supportedCameraSizes.size();
				}
				// With no camera sizes, qualityChoices stays null, null is returned, and the list
				// is rebuilt on the next call.
				if (numberOfSizes > 0) {
					int qualityChoiceCount = supportedCameraSizes.size();
					for (int i = 0; i < supportedCameraSizes.size(); i++) {
						Size size = supportedCameraSizes.get(i);
						if (size.width == 176) {
							qcifScalingRequired = false;
						} else if (size.width == 352) {
							cifScalingRequired = false;
						} else if (suitableSourceSize == null &&
									size.width > 352) {
							suitableSourceSize = size;
						} else if (suitableSourceSize != null && 
									size.width > 352 &&
									size.width < suitableSourceSize.width) {
							suitableSourceSize = size;	
						}
					}
					// For example, sizes 640x480, 320x240 and 800x600 have neither width, so the
					// source is 640x480 and the count grows from 3 to 5.
					if (qcifScalingRequired && suitableSourceSize != null) { 
						qualityChoiceCount++; 
					}
					if (cifScalingRequired && suitableSourceSize != null) { 
						qualityChoiceCount++; 
					}
					
					qualityChoices = new Quality[qualityChoiceCount];
					// Camera sizes fill the first slots in their given order; numberOfSizes then
					// indexes the first free slot for the scaled extras.
					for (int i = 0; i < supportedCameraSizes.size(); i++) {
						Size size = supportedCameraSizes.get(i);
						qualityChoices[i] = new Quality(
								size.width + "x" + size.height, 
								size.width, 
								size.height);					
					}
					
					// add the other sizes if scaling required
					if (cifScalingRequired && suitableSourceSize != null) { 
						// 352x288 is appended before 176x144. Both take the chosen source size, so
						// isScalingRequired returns true for them.
						qualityChoices[numberOfSizes++] = 
								new Quality("352x288", 
										 352, 288, 
										 suitableSourceSize.width, 
										 suitableSourceSize.height);	
					}
					if (qcifScalingRequired && suitableSourceSize != null) { 
						qualityChoices[numberOfSizes++] =  
							new Quality("176x144", 
										   176, 144, 
										   suitableSourceSize.width, 
										   suitableSourceSize.height);
					}
				}
			} else {
				// Below the scaling API level, a fixed list of six sizes with localized names is
				// used, and none of them needs scaling.
				qualityChoices = new Quality[] { 
					new Quality(
							context.getString(R.string.qualityQCIF), 
							176, 144), 
					new Quality(
							context.getString(R.string.qualityCIF), 
		    				352, 288),
	    			new Quality(
	    					context.getString(R.string.qualityVGA), 
	    					640, 480),
			    	new Quality(
			    			context.getString(R.string.qualityXGA), 
			    			1024, 768),
	    			new Quality(
	    					context.getString(R.string.qualityUXGA), 
	    					1600, 1200),
	    			new Quality(
	    					context.getString(R.string.qualityQXGA), 
	    					2048, 1536)};
			}
		}
		return qualityChoices;
	}
	
	/** 
	 *	Gets a choice list of all the possible time unit settings.
	 * @param context - The context to retrieve the strings from. 
	 * @return
	 */
	public TimeUnit[] getTimeUnitChoices(Context context) {
		if (timeUnitChoices == null) {
			// Seconds map to 1 and minutes to 60, which is the factor
			// getRecordingDelayMilliseconds multiplies by.
			timeUnitChoices = new TimeUnit[] {
				new TimeUnit(
						context.getString(R.string.timeUnitSeconds), 1), 
				new TimeUnit(
						context.getString(R.string.timeUnitMinutes), 60)};
		}
		return timeUnitChoices;
	}
	
	/**
	 * An inner, non-static class, so each instance is tied to a SettingsBean.
	 */
	public class TimeUnit {
		public String displayName;
		public int unitInSeconds;  // how many seconds in this unit?
		TimeUnit(String displayName, int unitInSeconds) {
			this.displayName = displayName;
			this.unitInSeconds = unitInSeconds;
		}
		public String toString() {
			return this.displayName;
		}
	}
	
	/**
	 * Pairs an output size with the source size it is captured at; both constructors overwrite the
	 * 352x288 field defaults.
	 */
	public class Quality {
		private String displayName = "";
		
		private int width = 352;
		private int height = 288;
		private int sourceWidth = 352;
		private int sourceHeight = 288;
		
		Quality(String displayName, int width, int height) {
			this.displayName = displayName;
			this.width = width;
			this.height = height;
			this.sourceWidth = width;
			this.sourceHeight = height;
		}
		
		Quality(String displayName, int width, int height, 
				int sourceWidth, int sourceHeight) {
			this.displayName = displayName;
			this.width = width;
			this.height = height;
			this.sourceWidth = sourceWidth;
			this.sourceHeight = sourceHeight;
		}		
		
		public boolean isScalingRequired() {
			// True when the output differs from the capture size in either dimension.
			return (width != sourceWidth || height != sourceHeight);
		}
		
		public String getDisplayName() {
			return displayName;
		}
		public int getWidth() {
			return width;
		}
		public int getHeight() {
			return height;
		}
		public int getSourceWidth() {
			return sourceWidth;
		}
		public int getSourceHeight() {
			return sourceHeight;
		}
		public String toString() {
			return this.displayName;
		}
	}
	
	private SettingsBean() {}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("SettingsBean:");
		buf.append("\tFrame rate: " + playbackFrameRate);
		buf.append("\tFrequency: " + recordingDelayValue);
		buf.append("\tTime Unit: " + timeUnit);
		buf.append("\tQuality: " + quality);
		return buf.toString();
	}
}
