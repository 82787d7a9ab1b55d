/*
 * Groups the media header, handler reference and media information atoms, in that order, which is
 * both the write order and the order read expects in the file. addSample passes each sample to the
 * header, which refreshes its duration, and passes the sample's byte size to the information atom.
 */
package com.galnorex.format.mov.atom;

import com.galnorex.format.MediaProperties;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Media atom.
 *
 */
public class MediaAtom extends Atom {

	
	private Vector<Atom> subAtoms = new Vector<Atom>();
	private MediaHeaderAtom mediaHeaderAtom;
	private MediaInformationAtom mediaInformationAtom;
	
	/**
	 * @param payloadOffset Offset from beginning of file that this payload will reside.
	 * @param mediaProperties Reference object to media info.
	 */
	public MediaAtom(int payloadOffset, MediaProperties mediaProperties) {
		type = "mdia";
		
		mediaHeaderAtom = new MediaHeaderAtom(mediaProperties);
		subAtoms.addElement(mediaHeaderAtom);
		
		subAtoms.addElement(new HandlerReferenceAtom());
		
		mediaInformationAtom = new MediaInformationAtom(payloadOffset, mediaProperties);
		subAtoms.addElement(mediaInformationAtom);
	}
	
	public void addSample(int sampleSizeInBytes) {
		mediaHeaderAtom.addSample();
		mediaInformationAtom.addSample(sampleSizeInBytes);
	}

	/**
	 * The reader walks through this to reach the sample table.
	 */
	public MediaInformationAtom getMediaInformationAtom() {
		return mediaInformationAtom;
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
