/*
 * Builds the "moov" container from a movie header and one track, and passes each added sample to
 * both so the header duration and the track tables grow together. Serializing writes the header
 * before the track, and reading expects them in that order.
 */
package com.galnorex.format.mov.atom;

import com.galnorex.format.MediaProperties;

import java.io.DataInputStream;
import java.util.Vector;

public class MovieAtom extends Atom {
	private Vector<Atom>	subAtoms;
	private MovieHeaderAtom	movieHeaderAtom;
	private TrackAtom		trackAtom;
	private int				trackCount;

	public MovieAtom(int payloadOffset, MediaProperties mediaPropertiesBean) {
		subAtoms = new Vector<>();
		// With a single track, the movie header records 2 as the next free track ID.
		trackCount = 1;

		type = "moov";

		movieHeaderAtom = new MovieHeaderAtom(trackCount, mediaPropertiesBean);
		subAtoms.addElement(movieHeaderAtom);

		trackAtom = new TrackAtom(payloadOffset, mediaPropertiesBean);
		subAtoms.addElement(trackAtom);
	}
	
	/**
	 * Builds the same tree as the other constructor, with a payload offset of 0.
	 */
	public MovieAtom(MediaProperties mediaPropertiesBean) {
		subAtoms = new Vector<>();
		trackCount = 1;

		type = "moov";

		movieHeaderAtom = new MovieHeaderAtom(trackCount, mediaPropertiesBean);
		subAtoms.addElement(movieHeaderAtom);

		trackAtom = new TrackAtom(0, mediaPropertiesBean);
		subAtoms.addElement(trackAtom);
	}
	
	public TrackAtom getTrackAtom() {
		return trackAtom;
	}

	public void addSample(int sampleSizeInBytes) {
		// The header goes first, but it only recomputes its duration from the media properties, so
		// the order relative to the track makes no difference here.
		movieHeaderAtom.addSample();
		trackAtom.addSample(sampleSizeInBytes);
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
