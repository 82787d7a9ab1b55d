/*
 * Builds the "stsd" sample description with one video format entry whose size, resolution and
 * depth come from the shared media properties. The outer atom writes version, flags and the entry
 * count, followed by the entry's bytes. Reading fills the same fields and, through the inner
 * entry, copies the stored frame width and height back into the media properties. Adding a sample
 * changes nothing in the written bytes, because every sample shares the one description.
 */
package com.galnorex.format.mov.atom;

import com.galnorex.format.MediaProperties;
import com.galnorex.format.mov.MOVUtil;
import com.galnorex.format.mov.type.FixedPointType;

import java.io.DataInputStream;
import java.util.Vector;

public class SampleDescriptionAtom extends Atom {
	private byte									version;
	private byte[]								flags;
	private int										numberOfEntries;
	private Vector<SampleDescriptionTable>	subAtoms;
	private MediaProperties					mediaProperties;

	public SampleDescriptionAtom(short dataReferenceAtomID, MediaProperties mediaProperties) {
		flags = new byte[3];
		subAtoms = new Vector<>();

		this.mediaProperties = mediaProperties;

		type = "stsd";

		version = 0x00;
		for (int i = 0; i < flags.length; i++) {
			flags[i] = 0x00;
		}
		subAtoms.addElement(new SampleDescriptionTable(dataReferenceAtomID));
		// Taken from the list size, so it is 1.
		numberOfEntries = subAtoms.size();
	}

	/**
	 * Tells the table of a new sample.
	 */
	public void addSample() {
		for (SampleDescriptionTable atom : subAtoms) {
			atom.addSample();
		}
	}

	protected void populate() {
		write(version);
		write(flags);
		write(numberOfEntries);

		for (Atom atom : subAtoms) {
			write(atom.getBytes());
		}
	}

	public void read(DataInputStream dis) throws Exception {
		super.read(dis);

		version = dis.readByte();
		dis.readFully(flags);
		// The count from the stream is stored, but the entries read are the ones built in the
		// constructor, so one entry is consumed.
		numberOfEntries = dis.readInt();

		for (Atom atom : subAtoms) {
			atom.read(dis);
		}
	}

	/**
	 * One video format entry; populate and read use the same field order, which is the entry's
	 * byte layout.
	 */
	private class SampleDescriptionTable extends Atom {
		private byte[]			reserved;
		private short				dataReferenceIndex;
		private short				version;
		private short				revisionLevel;
		private String			vendor;
		private int					temporalQuality;
		private int					spatialQuality;
		private short				width;
		private short				height;
		private FixedPointType	horizontalResolution;
		private FixedPointType	verticalResolution;
		private int					dataSize;
		private short				frameCount;
		private byte[]			compressorName;
		private short				depth;
		private short				colorTableID;

		public SampleDescriptionTable(short dataReferenceAtomID) {
			reserved = new byte[6];
			compressorName = new byte[32];

			// The entry type comes from the shared format constant rather than from a literal
			// code.
			type = MOVUtil.FORMAT_TYPE;

			for (int i = 0; i < reserved.length; i++) {
				reserved[i] = 0x00;
			}
			// The index into the data references is 1, as passed down from the sample table.
			dataReferenceIndex = dataReferenceAtomID;
			version = 0x0000;
			revisionLevel = 0x0000;
			vendor = "vndr";
			temporalQuality = 0x00000200;
			spatialQuality = 0x00000200;
			// The cast keeps the low 16 bits, so a width above 32767 is stored as a negative short
			// with the same bit pattern.
			width = (short) SampleDescriptionAtom.this.mediaProperties.getWidth();
			height = (short) SampleDescriptionAtom.this.mediaProperties.getHeight();
			horizontalResolution = new FixedPointType(SampleDescriptionAtom.this.mediaProperties.getHorizontalDPI());
			verticalResolution = new FixedPointType(SampleDescriptionAtom.this.mediaProperties.getVertialDPI());
			dataSize = 0x00000000;
			// Frames in each sample: every sample is one JPEG frame.
			frameCount = 1;
			for (int i = 0; i < compressorName.length; i++) {
				compressorName[i] = 0x00;
			}
			depth = (short) SampleDescriptionAtom.this.mediaProperties.getColorDepth();
			// As a short, 0xFFFF is -1, and it is written out as all one bits.
			colorTableID = (short) 0xFFFF;
		}

		public void addSample() {
			// Each sample is one frame, so the frame count stays 1.
		}

		protected void populate() {
			write(reserved);
			write(dataReferenceIndex);
			write(version);
			write(revisionLevel);
			write(vendor);
			write(temporalQuality);
			write(spatialQuality);
			write(width);
			write(height);
			write(horizontalResolution);
			write(verticalResolution);
			write(dataSize);
			write(frameCount);
			write(compressorName);
			write(depth);
			write(colorTableID);
		}

		public void read(DataInputStream dis) throws Exception {
			super.read(dis);
			dis.readFully(reserved);
			dataReferenceIndex = dis.readShort();
			version = dis.readShort();
			revisionLevel = dis.readShort();
			// Reads four bytes, the same length as the "vndr" that is written.
			vendor = readString(dis, 4);
			temporalQuality = dis.readInt();
			spatialQuality = dis.readInt();
			width = dis.readShort();
			// Reading writes width and height back into the shared properties, so later atoms
			// built from them see the file's values.
			SampleDescriptionAtom.this.mediaProperties.setWidth(width);
			height =  dis.readShort();
			SampleDescriptionAtom.this.mediaProperties.setHeight(height);
			read(horizontalResolution, dis);
			read(verticalResolution, dis);
			dataSize = dis.readInt();
			frameCount = dis.readShort();
			dis.readFully(compressorName);
			depth = dis.readShort();
			colorTableID = dis.readShort();
		}
	}
}
