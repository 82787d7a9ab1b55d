/*
 * Builds a QuickTime file from every JPEG-named file in one fixed directory, repeating as a
 * command-line run the steps the writer performs. init writes the file type, wide and empty data
 * header and computes where the payload starts. start then sorts the matching files, appends each
 * one's bytes while recording its size, writes the movie atom and patches the data size. init must
 * run before start, because start needs payloadOffset. The media properties are fixed at 5 frames
 * per second, 213 by 350 pixels, 24-bit.
 */
package com.galnorex.format.mov;

import com.galnorex.format.MediaProperties;
import com.galnorex.format.mov.atom.Atom;
import com.galnorex.format.mov.atom.DataAtom;
import com.galnorex.format.mov.atom.FileTypeAtom;
import com.galnorex.format.mov.atom.MovieAtom;
import com.galnorex.format.mov.atom.WideAtom;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Acts as its own FilenameFilter, so listFiles picks frames through accept.
 */
public class MOVWriterDebug implements FilenameFilter {
	
	private BufferedOutputStream bos;
	private File outputFile;
	private File dir = new File("/home/devuser/Projects/Android/testing");
	
	private int dataAtomSizeOffset = 0;
	private int payloadOffset = 0;
	
	private MediaProperties mediaPropertiesBean = new MediaProperties(5, 213, 350, 24, (short)72, (short)72);
	
	
	public void init() throws IOException {
		outputFile = 
			new File(dir.getAbsolutePath() 
					+ File.separator + "sample.mov");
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
		
		payloadOffset = dataAtomSizeOffset + 8;
	}
	
	public void start() throws IOException {
		File[] files = 
			dir.listFiles(this);
		// File sorts by path name, so frame order is alphabetical: img10.jpg comes before
		// img2.jpg.
		Arrays.sort(files);
		
		int totalPayloadSize = 0;
		
		MovieAtom movieAtom = new MovieAtom(payloadOffset, mediaPropertiesBean);
		
		for (File imageFile : files) {
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imageFile));
			// Each file is read in one call; if the count read differs from the file length, start
			// prints a message and returns at once.
			byte[] jpegData = new byte[(int)imageFile.length()];
			int r = bis.read(jpegData);
			bis.close();
			
			if (r!=imageFile.length()) {
				System.err.println("error reading");
				return;
			}
			
			totalPayloadSize += r; 
			// The bean's count is raised before the movie atom records the sample, because the
			// media header copies that count as its duration.
			mediaPropertiesBean.addSample();
			movieAtom.addSample(r);
			
			System.err.println("read " + imageFile.getName() + " = " + r);
			handleImageData(jpegData);
		}

		//write the movie atom
		bos.write(movieAtom.getBytes());
		bos.flush();
		// The stream is closed before fixupDataAtomSize reopens the file, so all buffered bytes
		// are on disk.
		bos.close();

		fixupDataAtomSize(totalPayloadSize);
	}
	
	private void fixupDataAtomSize(int totalPayloadSize) throws IOException {
		// Write the size of the data atom payload.
		RandomAccessFile raf = new RandomAccessFile(outputFile, "rw");
		raf.seek(dataAtomSizeOffset);
		// Adds 8 for the data header itself, so the stored size spans the header plus every frame.
		raf.writeInt(totalPayloadSize + 8);
		raf.close();
	}
	
	private void handleImageData(byte[] jpegData) throws IOException {
		bos.write(jpegData);
		bos.flush();
	}
	
	
	public static void main(String[] args) {
		try {
			MOVWriterDebug m = new MOVWriterDebug();
			m.init();
			m.start();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean accept(File dir, String name) {
		// Matches any name containing jpg in any case, so photo.JPG and a.jpg.txt pass but a.jpeg
		// does not.
		return (name.toLowerCase().contains("jpg"));
	}

}
