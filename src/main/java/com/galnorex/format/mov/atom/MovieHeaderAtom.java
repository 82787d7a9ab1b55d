/*
 * Holds the "mvhd" movie header: creation and modification times, the time scale and duration
 * taken from the shared media properties, and fixed defaults for rate, volume, matrix and preview
 * fields. populate writes the fields in the header's byte order, and read consumes them in that
 * same order. Duration is the only value that changes after construction, because each added
 * sample recomputes it from the media properties.
 */
package com.galnorex.format.mov.atom;

import com.galnorex.format.MediaProperties;
import com.galnorex.format.mov.MOVUtil;
import com.galnorex.format.mov.type.FixedPointType;

import java.io.DataInputStream;

public class MovieHeaderAtom extends Atom {
	private byte						version;
	private byte[]					flags;
	private int							creationTime;
	private int							modificationTime;
	private int							timeScale;
	private int							duration;
	private FixedPointType	preferredRate;
	private short						preferredVolume;
	private byte[]					reservedZeroBits;
	private int[]						matrixStructure;
	private int							previewTime;
	private int							previewDuration;
	private int							posterTime;
	private int							selectionTime;
	private int							selectionDuration;
	private int							currentTime;
	private int							nextTrackId;

	/**
	 * Shared with the other atoms; here it is only read, for the time scale and the duration.
	 */
	private MediaProperties	         mediaProperties;
	
	public MovieHeaderAtom(int trackCount, MediaProperties mediaProperties) {
		flags = new byte[3];
		reservedZeroBits = new byte[10];
		matrixStructure = new int[9];
		
		this.mediaProperties = mediaProperties;
		
		type = "mvhd";

		version = 0x00;
		flags[0] = 0x00;
		flags[1] = 0x00;
		flags[2] = 0x00;
		creationTime = MOVUtil.currentTime();
		// Both times start equal because a new header has not been modified since it was created.
		modificationTime = creationTime;
		timeScale = mediaProperties.getTimeScale();
		duration = mediaProperties.calculateDurationTime();
		preferredRate = new FixedPointType((short) 1);
		// 0x0100 is 1.0 in 8.8 fixed point, which is full volume.
		preferredVolume = 0x0100;
		for (int i = 0; i < reservedZeroBits.length; i++) {
			reservedZeroBits[i] = 0x00;
		}
		// Identity matrix: 0x00010000 is 1.0 in 16.16 fixed point for the scale entries, and index
		// 8 is 2.30 fixed point, where 1.0 is 0x40000000.
		matrixStructure[0] = 0x00010000;
		matrixStructure[1] = 0x00000000;
		matrixStructure[2] = 0x00000000;
		matrixStructure[3] = 0x00000000;
		matrixStructure[4] = 0x00010000;
		matrixStructure[5] = 0x00000000;
		matrixStructure[6] = 0x00000000;
		matrixStructure[7] = 0x00000000;
		matrixStructure[8] = 0x40000000;
		previewTime = 0x00000000;
		previewDuration = 0x00000000;
		posterTime = 0x00000000;
		selectionTime = 0x00000000;
		selectionDuration = 0x00000000;
		currentTime = 0x00000000;
		// For a trackCount of 1 this is 2, the ID the next track would take.
		nextTrackId = trackCount + 1;
	}
	
	public void addSample() {
		// Recomputed rather than incremented, so it reflects whatever the media properties report
		// at the time of the call.
		duration = mediaProperties.calculateDurationTime();
	}
	
	protected void populate() {
		write(version);
		write(flags);
		write(creationTime);
		write(modificationTime);
		write(timeScale);
		write(duration);
		write(preferredRate);
		write(preferredVolume);
		write(reservedZeroBits);
		// Writes the nine 32-bit entries in index order, 36 bytes in all.
		for (int i : matrixStructure) {
			write(i);
		}
		write(previewTime);
		write(previewDuration);
		write(posterTime);
		write(selectionTime);
		write(selectionDuration);
		write(currentTime);
		write(nextTrackId);
	}

	public void read(DataInputStream dis) throws Exception {
		super.read(dis);
		
		version = dis.readByte();
		dis.readFully(flags);
		creationTime = dis.readInt();
		modificationTime = dis.readInt();
		timeScale = dis.readInt();
		duration = dis.readInt();
		read(preferredRate, dis);
		preferredVolume = dis.readShort();
		// The reserved bytes and the matrix are skipped, so the constructed zeros and identity
		// matrix stay in place; 10 + 36 = 46 bytes are passed over.
		dis.skipBytes(reservedZeroBits.length);
		dis.skipBytes(matrixStructure.length*4);
		previewTime = dis.readInt();
		previewDuration = dis.readInt();
		posterTime = dis.readInt();
		selectionTime = dis.readInt();
		selectionDuration = dis.readInt();
		currentTime = dis.readInt();
		// The values read stay in this atom; unlike the time-to-sample count, none of them is
		// copied back into the media properties.
		nextTrackId = dis.readInt();
	}
}
