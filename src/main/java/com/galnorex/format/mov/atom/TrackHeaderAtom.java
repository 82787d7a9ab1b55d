/*
 * Holds the "tkhd" track header: track ID, times, duration, display defaults, and a frame size
 * from the media properties. populate writes the fields in the header's byte order, and read
 * consumes the same layout while skipping the matrix. Duration is recomputed from the media
 * properties on each added sample; every other value stays as constructed or read.
 */
package com.galnorex.format.mov.atom;

import com.galnorex.format.MediaProperties;
import com.galnorex.format.mov.MOVUtil;
import com.galnorex.format.mov.type.FixedPointType;

import java.io.DataInputStream;

public class TrackHeaderAtom extends Atom {
	private byte				version;
	private byte[]				flags;
	private int					creationTime;
	private int					modificationTime;
	private int					trackID;
	private int					reserved1;
	private int					duration;
	private byte[]				reserved2;
	private short				layer;
	private short				alternateGroup;
	private short				volume;
	private short				reserved3;
	private int[]				matrixStructure;
	private FixedPointType		width;
	/**
	 * The frame size is held as fixed point, built from the integer width and height in the media
	 * properties.
	 */
	private FixedPointType		height;

	private MediaProperties	mediaProperties;
	
	public TrackHeaderAtom(int trackId, MediaProperties mediaProperties) {
		flags = new byte[3];
		reserved2 = new byte[8];
		matrixStructure = new int[9];

		this.mediaProperties = mediaProperties;
		
		type = "tkhd";

		version = 0x00;
		flags[0] = 0x00;
		flags[1] = 0x00;
		// Track enabled (0x01) and used in the movie (0x02), in the low byte.
		flags[2] = 0x03;
		creationTime = MOVUtil.currentTime();
		// Both times start equal because the track is new.
		modificationTime = creationTime;
		this.trackID = trackId;
		reserved1 = 0x00000000;
		duration = this.mediaProperties.calculateDurationTime();
		for (int i = 0; i < reserved2.length; i++) {
			reserved2[i] = 0x00;
		}
		layer = 0x0001;
		alternateGroup = 0x0000;
		volume = 0x000A;
		reserved3 = 0x0000;
		matrixStructure[0] = 0x00010000;
		matrixStructure[1] = 0x00000000;
		matrixStructure[2] = 0x00000000;
		matrixStructure[3] = 0x00000000;
		matrixStructure[4] = 0x00010000;
		matrixStructure[5] = 0x00000000;
		matrixStructure[6] = 0x00000000;
		matrixStructure[7] = 0x00000000;
		// The last entry is 2.30 fixed point, where 1.0 is 0x40000000, as in the movie header.
		matrixStructure[8] = 0x40000000;
		// The cast to short comes first, so only the low 16 bits of the width reach the
		// fixed-point value.
		width = new FixedPointType((short) this.mediaProperties.getWidth());
		height = new FixedPointType((short) this.mediaProperties.getHeight());
	}
	
	public void addSample() {
		// Recomputed rather than incremented, so it follows whatever the media properties report
		// at the time of the call.
		duration = this.mediaProperties.calculateDurationTime();
	}

	protected void populate() {
		write(version);
		write(flags);
		write(creationTime);
		write(modificationTime);
		write(trackID);
		write(reserved1);
		write(duration);
		write(reserved2);
		write(layer);
		write(alternateGroup);
		write(volume);
		write(reserved3);
		// Nine 32-bit entries, 36 bytes, which matches the skip in read.
		for (int i = 0; i < matrixStructure.length; i++) {
			write(matrixStructure[i]);
		}
		write(width);
		write(height);
	}
	
	public void read(DataInputStream dis) throws Exception {
		super.read(dis);
		
		version = dis.readByte(); 
		dis.readFully(flags); 
		creationTime = dis.readInt(); 
		modificationTime = dis.readInt(); 
		trackID = dis.readInt(); 
		reserved1 = dis.readInt(); 
		duration = dis.readInt(); 
		dis.readFully(reserved2); 
		layer = dis.readShort(); 
		alternateGroup = dis.readShort(); 
		volume = dis.readShort(); 
		reserved3 = dis.readShort(); 
		// The matrix is skipped, so the constructed identity matrix stays in place.
		dis.skipBytes(matrixStructure.length*4);
		read(width, dis); 
		read(height, dis); 
	}
}
