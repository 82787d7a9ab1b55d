/*
 * Builds the 8-byte data header, size then mdat type, with no body of its own.
 */
package com.galnorex.format.mov.atom;

/**
 * Output data atom.
 *
 */
public class DataAtom extends Atom {


	public DataAtom() {
		type = "mdat";
	}

	@Override
	public void populate() {
	}

}
