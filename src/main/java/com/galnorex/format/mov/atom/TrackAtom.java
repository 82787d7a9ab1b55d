/*
 * Builds the "trak" container from a track header and a media atom, and passes each added sample
 * to both. Children are written and read in that order.
 */
package com.galnorex.format.mov.atom;

import com.galnorex.format.MediaProperties;

import java.io.DataInputStream;
import java.util.Vector;

public class TrackAtom extends Atom {
	/**
	 * Static and never changed here, so every track that is built gets ID 1.
	 */
	private static int		trackId	= 1;
	private Vector<Atom>	subAtoms;
	private TrackHeaderAtom	trackHeaderAtom;
	private MediaAtom		mediaAtom;

	public TrackAtom(int payloadOffset, MediaProperties mediaProperties) {
		subAtoms = new Vector<>();

		type = "trak";

		trackHeaderAtom = new TrackHeaderAtom(trackId, mediaProperties);
		subAtoms.addElement(trackHeaderAtom);

		// The payload offset goes only to the media atom; the header does not use it.
		mediaAtom = new MediaAtom(payloadOffset, mediaProperties);
		subAtoms.addElement(mediaAtom);
	}

	public void addSample(int sampleSizeInBytes) {
		trackHeaderAtom.addSample();
		mediaAtom.addSample(sampleSizeInBytes);
	}

	public MediaAtom getMediaAtom() {
		return mediaAtom;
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
