/*
 * Reads a QuickTime file whose top-level atoms come in a fixed order (file type, wide, data
 * header, then movie) and hands back single samples as byte arrays. open parses those atoms in
 * sequence, skipping the sample payload by the size its data header declares, then pulls the
 * per-sample offset and size tables out of the movie atom's sample table. It keeps a random-access
 * handle so getFrame can seek straight to any sample, which means open must run before getFrame or
 * close. The frame rate read from the media header lands in the shared MediaProperties.
 */
package com.galnorex.format.mov;

import com.galnorex.format.MediaProperties;
import com.galnorex.format.mov.atom.ChunkOffsetAtom;
import com.galnorex.format.mov.atom.DataAtom;
import com.galnorex.format.mov.atom.FileTypeAtom;
import com.galnorex.format.mov.atom.MovieAtom;
import com.galnorex.format.mov.atom.SampleSizeAtom;
import com.galnorex.format.mov.atom.SampleTableAtom;
import com.galnorex.format.mov.atom.WideAtom;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Mac Quicktime media format (.mov) reader.
 *
 */
public class MOVReader {
	
	private File 	file = null;
	/**
	 * Shared with the MovieAtom built in open; reading the media header fills its frame rate from
	 * the file's time scale.
	 */
	private MediaProperties mediaProperties = new MediaProperties();
	private RandomAccessFile 	inputStream = null;
	
	/**
	 * One offset per sample, indexed the same way as sampleSizeTable; both come from the sample
	 * table during open and are null until then.
	 */
	private ArrayList<Integer> chunkOffsetTable = null;
	private ArrayList<Integer> sampleSizeTable = null;
	
	/**
	 * Offset and size of the most recently fetched sample.
	 */
	private int offset = 0;
	private int size = 0;
	
	public void open(File file) throws Exception {
		this.file = file;
		DataInputStream dis = new DataInputStream(new FileInputStream(file));
		MovieAtom movieAtom = new MovieAtom(mediaProperties);
		try {
			FileTypeAtom fileTypeAtom = new FileTypeAtom();
			fileTypeAtom.read(dis);
			WideAtom wideAtom = new WideAtom();
			wideAtom.read(dis);
			DataAtom dataAtom = new DataAtom();
			dataAtom.read(dis);
			// The data header's size counts its own 8-byte header, so subtracting 8 skips exactly
			// the sample payload and leaves the stream at the movie atom.
			dis.skipBytes(dataAtom.getSize() - 8);

			movieAtom.read(dis);
		} finally {
			dis.close();
		}
		SampleTableAtom sampleTableAtom = movieAtom.getTrackAtom().getMediaAtom().getMediaInformationAtom().getSampleTableAtom();
		
		ChunkOffsetAtom chunkOffsetAtom = sampleTableAtom.getChunkOffsetAtom();
		chunkOffsetTable = chunkOffsetAtom.getChunkOffsetTable();

		SampleSizeAtom sampleSizeAtom = sampleTableAtom.getSampleSizeAtom();
		sampleSizeTable = sampleSizeAtom.getSampleSizeTable();
		
		// The random-access handle is opened only after the sequential stream is closed, and
		// getFrame seeks on it for every call.
		inputStream = new RandomAccessFile(file, "r");
		
		System.err.println(mediaProperties);
	}

	public byte[] getFrame(int frameIndex) throws Exception {
		offset 	= chunkOffsetTable.get(frameIndex);
		size 	= sampleSizeTable.get(frameIndex);
		
		// Table values are read as signed ints, so an offset above 2^31-1 arrives negative and is
		// rejected. The long cast keeps offset + size from wrapping: for example, 2,147,483,000
		// plus 1,000 would overflow an int. An index past the end of a table throws from the list
		// before this check.
		if (offset < 0 || size < 0 || (long)offset + size > inputStream.length())
			throw new Exception("Invalid sample at index " + frameIndex + ": offset " + offset + ", size " + size);
		
		byte[] b = new byte[size];
		inputStream.seek(offset);
		inputStream.readFully(b);
		return b;
	}
	
	public void close() throws Exception {
		inputStream.close();
	}
	
	public MediaProperties getMediaProperties() {
		return mediaProperties;
	}
	
	
	//
	// Debug
	//
	
	public static void main(String[] args) {
		MOVReader movReader = new MOVReader();
		try {
			movReader.open(new File("/home/devuser/Projects/Android/video/sunset.mov"));
			byte[] b;
			b = movReader.getFrame(0);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File("/home/devuser/Desktop/test1.jpg")));
			bos.write(b);
			bos.flush();
			bos.close();

			b = movReader.getFrame(200);
			bos = new BufferedOutputStream(new FileOutputStream(new File("/home/devuser/Desktop/test2.jpg")));
			bos.write(b);
			bos.flush();
			bos.close();
			
			movReader.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
