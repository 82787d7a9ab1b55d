/*
 * Writes an "stts" table with one entry that gives every sample a duration of 1, with the count
 * taken from the media properties. The count is reread from them on each added sample, and reading
 * copies the stored count back into them.
 */
package com.galnorex.format.mov.atom;

import com.galnorex.format.MediaProperties;

import java.io.DataInputStream;

public class TimeToSampleAtom extends Atom {
	private byte				version;
	private byte[]				flags;
	private int					numberOfEntries;
	private int					sampleCount;
	private int					sampleDuration;

	private MediaProperties		mediaProperties;
	
	public TimeToSampleAtom(MediaProperties mediaProperties) {
		flags = new byte[3];

		this.mediaProperties = mediaProperties;
		
		type = "stts";

		version = 0x00;
		for (int i = 0; i < flags.length; i++) {
			flags[i] = 0x00;
		}
		numberOfEntries = 0x00000001;
		sampleCount = mediaProperties.getSampleCount();
		// Every sample lasts one unit of the media time scale.
		sampleDuration = 0x00000001;
	}

	public void addSample() {
		// Copies rather than increments, so the media properties must already count the new sample
		// when this runs.
		sampleCount = mediaProperties.getSampleCount();
	}

	protected void populate() {
		write(version);
		write(flags);
		write(numberOfEntries);
		write(sampleCount);
		write(sampleDuration);
	}

	public void read(DataInputStream dis) throws Exception {
		super.read(dis);
		version = dis.readByte();
		dis.readFully(flags);
		numberOfEntries = dis.readInt();
		sampleCount = dis.readInt();
		// Copied back so that atoms built later from the same properties see the file's sample
		// count.
		mediaProperties.setSampleCount(sampleCount);
		sampleDuration = dis.readInt();
	}
}
