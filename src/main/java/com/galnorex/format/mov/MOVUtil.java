package com.galnorex.format.mov;

/**
 * Utility class for MOV format strings.
 *
 */
public class MOVUtil {
	
	/** Four characters specifies the format in which the samples appear in the data atom. */
	public static final String FORMAT_TYPE = "jpeg";

	/** Seconds from 1904-01-01, where QuickTime counts time from, to 1970-01-01. */
	private static final long SECONDS_FROM_1904_TO_1970 = 2082844800L;

	/** Now, in QuickTime's unsigned 32-bit count of seconds since 1904-01-01. */
	public static int currentTime() {
		return (int) (System.currentTimeMillis() / 1000 + SECONDS_FROM_1904_TO_1970);
	}
}
