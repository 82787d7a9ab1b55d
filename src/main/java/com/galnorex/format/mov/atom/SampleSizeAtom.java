/*
 * Keeps the "stsz" table of per-sample byte sizes. Samples are appended as they are added, and the
 * entry count is recomputed from the list just before writing. Reading checks the stored count
 * against the atom size before it fills the list.
 */
package com.galnorex.format.mov.atom;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SampleSizeAtom extends Atom {
	private byte											version;
	private byte[]										flags;
	private int												defaultSampleSize;
	private int												numberOfEntries;
	private ArrayList<Integer>	sampleSizeTable;

	public SampleSizeAtom() {
		flags = new byte[3];
		sampleSizeTable = new ArrayList<>();

		type = "stsz";

		version = 0x00;
		for (int i = 0; i < flags.length; i++) {
			flags[i] = 0x00;
		}
		// Zero means the sizes vary, so every sample gets its own entry in the table.
		defaultSampleSize = 0x00000000;
		numberOfEntries = 0x00000000;
	}

	public void addSample(int sizeInBytes) {
		sampleSizeTable.add(sizeInBytes);
	}

	/**
	 * Returns the live list, so changes made by a caller appear in the next write.
	 */
	public ArrayList<Integer> getSampleSizeTable() {
		return sampleSizeTable;
	}

	public void populate() {
		numberOfEntries = sampleSizeTable.size();
		write(version);
		write(flags);
		write(defaultSampleSize);
		write(numberOfEntries);
		for (int sampleSize : sampleSizeTable) {
			write(sampleSize);
		}
	}

	public void read(DataInputStream dis) throws Exception {
		super.read(dis);
		version = dis.readByte();
		dis.readFully(flags);
		defaultSampleSize = dis.readInt();
		numberOfEntries = dis.readInt();
		// atom header (8), version and flags (4), default size (4), entry count (4)
		if (numberOfEntries < 0 || numberOfEntries > (size - 20) / 4) {
			throw new IOException("Sample size table entry count " + numberOfEntries + " does not fit atom size " + size);
		}
		for (int i = 0; i < numberOfEntries; i++) {
			// Entries are appended, so any sizes already in the list stay in front of the ones
			// read.
			sampleSizeTable.add(dis.readInt());
		}
	}
}
