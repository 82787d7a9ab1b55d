/*
 * Wraps a single data reference atom. Writing serializes it inside this atom's header, and reading
 * checks this header and then hands the stream to it, so the order of sub-atoms must match the
 * file.
 */
package com.galnorex.format.mov.atom;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Data information atom.
 *
 */
public class DataInformationAtom extends Atom {

	private Vector<Atom> subAtoms = new Vector<Atom>();
	
	public DataInformationAtom() {
		type = "dinf";
		subAtoms.addElement(new DataReferenceAtom());
	}

	@Override
	protected void populate() {
		for (Atom atom : subAtoms) {
			write(atom.getBytes());
		}
	}
	
	@Override
	public void read(DataInputStream dis) throws Exception {
		super.read(dis);
		
		for (Atom a : subAtoms)
			a.read(dis);
	}


}
