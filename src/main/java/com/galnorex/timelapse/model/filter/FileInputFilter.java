package com.galnorex.timelapse.model.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops what a file name on the SD card cannot hold: the characters
 * / \ : * ? " < > | and control characters. Everything else, dots
 * included, is kept.
 */
public class FileInputFilter implements InputFilter {
	private static final String ILLEGAL_CHARACTERS = "/\\:*?\"<>|";

	public FileInputFilter(Context context) {
	}

	/**
	 * Returns null to accept the typed text as it is, or the text without the
	 * characters that a file name cannot hold.
	 */
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (!Character.isISOControl(c) && ILLEGAL_CHARACTERS.indexOf(c) < 0) {
				kept.append(c);
			}
		}
		return kept.length() == end - start ? null : kept;
	}
}
