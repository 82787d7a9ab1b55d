/*
 * Builds and reads the "minf" container, which holds a video media header, a handler reference,
 * data information and the sample table, in that fixed order. Added samples go to the sample table
 * only. Serializing joins each child's bytes in list order, and reading expects the children in
 * that same order.
 */
package com.galnorex.format.mov.atom;

import com.galnorex.format.MediaProperties;

import java.io.DataInputStream;
import java.util.Vector;

public class MediaInformationAtom extends Atom {
	private Vector<Atom> subAtoms;
	private SampleTableAtom sampleTableAtom;
	
	public MediaInformationAtom(int payloadOffset, MediaProperties mediaProperties) {
		subAtoms = new Vector<>();
		
		type = "minf";
		
		subAtoms.addElement(new VideoMediaInformationAtom());
		subAtoms.addElement(new HandlerReferenceAtom());
		subAtoms.addElement(new DataInformationAtom());

		// The 1 becomes the data reference index stored in the sample description entry.
		sampleTableAtom = new SampleTableAtom((short) 1, payloadOffset, mediaProperties);
		subAtoms.addElement(sampleTableAtom);
	}
	
	public void addSample(int sampleSizeInBytes) {
		sampleTableAtom.addSample(sampleSizeInBytes);
	}
	
	public SampleTableAtom getSampleTableAtom() {
		return sampleTableAtom;
	}

	protected void populate() {
		for (Atom atom : subAtoms) {
			write(atom.getBytes());
		}
	}
	
	public void read(DataInputStream dis) throws Exception {
		super.read(dis);
		for (Atom atom : subAtoms) {
			atom.read(dis);
		}
	}
}
