/*
 * Writes a "vmhd" video media header whose graphics mode and op color are all zero. Reading skips
 * its body and keeps these constructed values.
 */
package com.galnorex.format.mov.atom;

import java.io.DataInputStream;

public class VideoMediaInformationAtom extends Atom {
	private byte	version;
	private byte[]	flags;
	private short	graphicsMode;
	// red, green, blue color components for the graphics mode
	private byte[]	opcolor;

	public VideoMediaInformationAtom() {
		flags = new byte[3];
		opcolor = new byte[6];

		type = "vmhd";

		version = 0x00;
		flags[0] = 0x00;
		flags[1] = 0x00;
		flags[2] = 0x01;
		graphicsMode = 0x0000;
		for (int i = 0; i < opcolor.length; i++) {
			opcolor[i] = 0x00;
		}
	}

	protected void populate() {
		write(version);
		write(flags);
		write(graphicsMode);
		write(opcolor);
	}
	
	public void read(DataInputStream dis) throws Exception {
		super.read(dis);
		// Skips the body that follows the 8 header bytes read by the base class, so no field here
		// changes.
		dis.skipBytes(size-8);
	}
}
