/*
 * Writes a QuickTime file of JPEG frames in one pass, then patches one field afterwards. open
 * writes the file type, wide and an empty data header, and records where the data header's size
 * field sits and where the payload starts. Each writeJPEGFrame appends the frame's bytes and
 * records its size in the movie atom. close appends the movie atom after the payload and rewrites
 * the data size, so calls must go open, any number of writeJPEGFrame, then close.
 */
package com.galnorex.format.mov;

import com.galnorex.format.MediaProperties;
import com.galnorex.format.mov.atom.Atom;
import com.galnorex.format.mov.atom.DataAtom;
import com.galnorex.format.mov.atom.FileTypeAtom;
import com.galnorex.format.mov.atom.MovieAtom;
import com.galnorex.format.mov.atom.WideAtom;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Used to write Apple QuickTime " .mov" files.
 *
 */
public class MOVWriter {
	
	private BufferedOutputStream bos =  null;
	private File outputFile = null;
	
	/**
	 * Byte offset of the data header's size field, the sum of the two preceding atoms' lengths;
	 * for example, atoms of 20 and 8 bytes put it at 28 and payloadOffset at 36.
	 */
	private int dataAtomSizeOffset = 0;
	private int payloadOffset = 0;
	private int totalPayloadSize = 0; 
	private MovieAtom movieAtom = null;
	
	private MediaProperties mediaPropertiesBean;

	public MOVWriter(int frameRate, int width, int height, int depth) {
		mediaPropertiesBean = new MediaProperties(frameRate, width, height, depth, (short)72, (short)72);
	}
	
	public void open(File outputFile) throws IOException {
		this.outputFile =outputFile;
		System.err.println(outputFile);
		if (!outputFile.exists()) 
			outputFile.createNewFile();
		
		bos = new BufferedOutputStream(new FileOutputStream(outputFile));

		Atom atom;
		byte[] bytes;
		
		atom = new FileTypeAtom();
		bytes = atom.getBytes();
		dataAtomSizeOffset += bytes.length;
		bos.write(bytes);
		bos.flush();
		
		atom = new WideAtom();
		bytes = atom.getBytes();
		dataAtomSizeOffset += bytes.length;
		bos.write(bytes);
		bos.flush();

		atom = new DataAtom();
		bytes = atom.getBytes();
		bos.write(bytes);
		bos.flush();
		
		// The data header is 8 bytes (size, then type), so the first frame starts right after it,
		// and the movie atom uses this as the first sample's offset.
		payloadOffset = dataAtomSizeOffset + 8;
		
		movieAtom = new MovieAtom(payloadOffset, mediaPropertiesBean);
	}

	public void close() throws IOException {
		//write the movie atom
		bos.write(movieAtom.getBytes());
		bos.flush();
		bos.close();
		// The buffered stream is closed first, so every byte is on disk before the file is
		// reopened to patch the size.
		fixupDataAtomSize(totalPayloadSize);
	}
	
	public void writeJPEGFrame(byte[] jpegData) throws IOException {
		totalPayloadSize += jpegData.length; 
		// The bean's count goes up before the movie atom hears of the sample, because the media
		// header copies that count as its duration.
		mediaPropertiesBean.addSample();
		movieAtom.addSample(jpegData.length);
		handleImageData(jpegData);
	}
	
	private void fixupDataAtomSize(int totalPayloadSize) throws IOException {
		// Write the size of the data atom payload.
		RandomAccessFile raf = new RandomAccessFile(outputFile, "rw");
		raf.seek(dataAtomSizeOffset);
		// Adds 8 for the data header itself, matching how the reader subtracts 8 to skip the
		// payload.
		raf.writeInt(totalPayloadSize + 8);
		raf.close();
	}
	
	private void handleImageData(byte[] jpegData) throws IOException {
		bos.write(jpegData);
		bos.flush();
	}
	
}
