/*
 * Writes a fixed "stsc" table with one entry: from chunk 1 onward, each chunk holds one sample
 * that uses the given description ID. Reading skips the body, so the constructed entry is the one
 * written back.
 */
package com.galnorex.format.mov.atom;

import java.io.DataInputStream;

public class SampleToChunkAtom extends Atom {
	private byte	version;
	private byte[]	flags;
	private int		numberOfEntries;
	private int		firstChunkNumber;
	private int		samplesPerChunk;
	private int		sampleDescriptionID;

	public SampleToChunkAtom(int sampleDescriptionID) {
		flags = new byte[3];

		type = "stsc";

		version = 0x00;
		for (int i = 0; i < flags.length; i++) {
			flags[i] = 0x00;
		}
		numberOfEntries = 0x00000001;
		firstChunkNumber = 0x00000001;
		samplesPerChunk = 0x00000001;
		this.sampleDescriptionID = sampleDescriptionID;
	}

	protected void populate() {
		write(version);
		write(flags);
		write(numberOfEntries);
		write(firstChunkNumber);
		write(samplesPerChunk);
		write(sampleDescriptionID);
	}

	public void read(DataInputStream dis) throws Exception {
		super.read(dis);
		// size counts the whole atom; the base read has already consumed the 8 header bytes, which
		// leaves size - 8 to skip.
		dis.skipBytes(size-8);
	}
}
