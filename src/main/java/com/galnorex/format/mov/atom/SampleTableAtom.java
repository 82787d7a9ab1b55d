/*
 * Builds the "stbl" container and fans each added sample out to the description, time-to-sample,
 * size and chunk offset atoms. The sample-to-chunk atom is fixed and receives nothing. Children
 * are written and read in the order they are added: description, time-to-sample, sample-to-chunk,
 * size, then chunk offset.
 */
package com.galnorex.format.mov.atom;

import com.galnorex.format.MediaProperties;

import java.io.DataInputStream;
import java.util.Vector;

public class SampleTableAtom extends Atom {
	private Vector<Atom>				subAtoms;
	private SampleDescriptionAtom	sampleDescriptionAtom;
	private TimeToSampleAtom		timeToSampleAtom;
	private SampleSizeAtom			sampleSizeAtom;
	private ChunkOffsetAtom			chunkOffsetAtom;

	public SampleTableAtom(short dataReferenceAtomID, int payloadOffset, MediaProperties mediaProperties) {
		subAtoms = new Vector<>();

		type = "stbl";

		sampleDescriptionAtom = new SampleDescriptionAtom(dataReferenceAtomID, mediaProperties);
		subAtoms.addElement(sampleDescriptionAtom);

		timeToSampleAtom = new TimeToSampleAtom(mediaProperties);
		subAtoms.addElement(timeToSampleAtom);

		// One sample per chunk with description ID 1, so this mapping needs no update as samples
		// arrive.
		subAtoms.addElement(new SampleToChunkAtom(1));

		sampleSizeAtom = new SampleSizeAtom();
		subAtoms.addElement(sampleSizeAtom);

		chunkOffsetAtom = new ChunkOffsetAtom(payloadOffset);
		subAtoms.addElement(chunkOffsetAtom);
	}

	public SampleSizeAtom getSampleSizeAtom() {
		return sampleSizeAtom;
	}

	public ChunkOffsetAtom getChunkOffsetAtom() {
		return chunkOffsetAtom;
	}

	public void addSample(int sampleSizeInBytes) {
		sampleDescriptionAtom.addSample();
		timeToSampleAtom.addSample();
		sampleSizeAtom.addSample(sampleSizeInBytes);
		// The chunk offset atom receives the same byte size that was recorded in the size table.
		chunkOffsetAtom.addSample(sampleSizeInBytes);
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
