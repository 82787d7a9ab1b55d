package com.galnorex.format.mov.atom;

import java.io.DataInputStream;

/**
 * There must be one and only one atom per top-level atom of this type. Typically
 * it is the first atom in the file, but that is not a requirement.
 *
 */
public class FileTypeAtom extends Atom {

	private String majorBrand = "qt  ";
	private int minorVersion = 512;
	private String compatibleBrands;
	
	public FileTypeAtom() {
		compatibleBrands = majorBrand;
		
		type = "ftyp";
	}

	@Override
	protected void populate() {
		write(majorBrand);
		write(minorVersion);
		write(compatibleBrands);
	}

	@Override
	public void read(DataInputStream dis) throws Exception {
		super.read(dis);

		//TODO Compare version. [strings]
		
		dis.skipBytes(size-8);
	}
	
	

}
