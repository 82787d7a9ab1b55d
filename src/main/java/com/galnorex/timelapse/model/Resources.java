package com.galnorex.timelapse.model;

/**
 * 
 * The place to keep constants, versioning info, etc.
 * 
 */
public class Resources 
{
	public static final String FILENAME_PROPERTY = "FILENAME";
	
	public static final int MAX_FRAME_RATE = 30;

	public static final int MIN_FRAME_RATE = 1;

	public static final String TIMELAPSE_VERSION_INFO_URL = 
		"http://www.app-vendor.example/news/?cat=7";
	
	public static final String TIMELAPSE_HELP_URL = 
		"http://www.app-vendor.example/timelapse/help.html";
	
	public static final String TIMELAPSE_EMAIL = 
		"timelapse@app-vendor.example";
	
	public static final int AUTOFOCUS_MIN_API_LEVEL = 5;
	public static final int RESOLUTION_SCALING_FEATURE_MIN_API_LEVEL = 7;
	
	/**
	 * TimeLapse movie files will be stored on external storage in a
	 * directory with this name.
	 */
	public static final String TIMELAPSE_DIRECTORY_NAME = "Timelapse";
	
	public static Integer[] getFrameRateChoiceList() {

		// Holds 1 to MAX_FRAME_RATE in order, so index i maps to frame rate i + 1.
		Integer[] integers = new Integer[Resources.MAX_FRAME_RATE];

		for (int i = 0,j=1; i < Resources.MAX_FRAME_RATE; i++,j++) {
			integers[i] = j;
		}
		return integers;
	}
}
