package com.galnorex.format.mov;

/**
 * Utility class for MOV format strings.
 *
 */
public class MOVUtil {
	
	/** Four characters specifies the format in which the samples appear in the data atom. */
	public static final String FORMAT_TYPE = "jpeg";
}
