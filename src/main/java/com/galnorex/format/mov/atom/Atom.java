package com.galnorex.format.mov.atom;

import com.galnorex.format.mov.type.FixedPointType;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Base class of an Atom.
 *
 */
public abstract class Atom {

	/** Default size of an atom. */
	private static final int DEFAULT_SIZE = 200;

	/** The size of this atom, in bytes. */
	protected int size = 0;
	/** The type of atom this is. */
	protected String type = "";

	/** This atoms byte representation. */
	protected byte[] bytes = new byte[DEFAULT_SIZE];

	/** Populate the members of this atom.*/
	protected abstract void populate();

	public byte[] getBytes() {
		write(size);
		write(type);
		populate();
		
		//write the correct size
		write(0, size);
		
		//copy into a correct-sized array
		byte[] resizedArray = new byte[size];
		System.arraycopy(bytes, 0, resizedArray, 0,  size);
		return resizedArray;
	}
	
	
	public void read(DataInputStream dis) throws Exception {

		size = dis.readInt();
		byte[] stringBytes = new byte[4];
		
		dis.readFully(stringBytes);
		String readType = new String (stringBytes);
		
		if (!type.equals(readType)) 
			throw new Exception("Unexpected type: " + readType + " Expected: " + type);
	}

	
	private void checkArraySize(int dataLengthToAccommodate) {
		//check size
		int requiredSize = size + dataLengthToAccommodate;
		if (requiredSize>=bytes.length) {
			//increase the size of bytes array
			byte[] newArray = new byte[requiredSize*2];
			System.arraycopy(bytes, 0, newArray, 0, size);
			bytes = newArray; 
		}
	}
	
	/**
	 * Write a string.  Byte order doesn't come into question because a string 
	 * is just an array of chars and a byte represents a char in that order already. 
	 * We treat each byte as an octet.
	 * 
	 * NOT NULL TERMINATED.
	 * 
	 * @param string
	 */
	protected void write(String string) {
		//expand array to accommodate for the data
		checkArraySize(string.length());
		
		//add data
		byte[] stringBytes = string.getBytes();
		int length = string.length();
		for (int i=0; i<length; i++) {
			bytes[size+i] = stringBytes[i];
		}
		size += length;
	}
	
	/**
	 * One single byte.  For signed vs. unsigned, see type.
	 * @param b A single byte.
	 */
	protected void write(byte b) {
		//expand array to accommodate for the data
		checkArraySize(1);
		
		//add data
		bytes[size] = b;
		size += 1;
	}
	
	/**
	 * Write an array of bytes directly into the array.
	 * @param b The array of bytes.
	 */
	protected void write(byte[] b) {
		int length = b.length;
		
		//expand array to accommodate for the data
		checkArraySize(length);

		//add data
		for (int i=0; i<length; i++) {
			bytes[size+i] = b[i];
		}
		size += length;
	}

	/**
	 * Handles endianness.
	 * @param value
	 */
	protected void write(int value) {
		//expand array to accommodate for the data
		checkArraySize(4);
		
		//add data - up convert to prevent sign extension problems.
		bytes[size] = (byte)((value>> 24)&0xFF);
		bytes[++size] = (byte)((value>>16)&0xFF);
		bytes[++size] = (byte)((value>>8)&0xFF);
		bytes[++size] = (byte)((value&0xFF));
		size++; 
	}

	/**
	 * Write an integer into an offset location. Does not handle size changes in the underlying array.
	 * The write should not go beyond the initial size.
	 * @param index
	 * @param value
	 */
	protected void write(int index, int value) {
		//add data - up convert to prevent sign extension problems.
		bytes[index] = (byte)((value>> 24)&0xFF);
		bytes[++index] = (byte)((value>>16)&0xFF);
		bytes[++index] = (byte)((value>>8)&0xFF);
		bytes[++index] = (byte)((value&0xFF));
	}
	
	/**
	 * Handles endianness.
	 * @param value
	 */
	protected void write(short value) {
		//expand array to accommodate for the data
		checkArraySize(2);

		//add data - up convert to prevent sign extension problems.
		bytes[size] = (byte)((value>> 8)&0xff);
		bytes[++size] = (byte)((value&0xff));
		size++; 
	}
	
	/**
	 * Handles endianness.  Writes the integer part, then the fractional part.
	 * @param value
	 */
	protected void write(FixedPointType value) {
		write(value.getIntegerPart());
		write(value.getFractionalPart());
	}
	
	
	/** Read data in from child instances into the FixedPointType.
	 * @param dis
	 * @param value
	 * @throws IOException
	 */
	protected void read(FixedPointType value, DataInputStream dis) throws IOException {
		value.setIntegerPart(dis.readShort());
		value.setFractionalPart(dis.readShort());
	}

	/**
	 * Read a string from the DataInputStream. Does no NULL termination detection.
	 * @param dis 
	 * @param readLength The length to read.
	 * @return The string.
	 * @throws IOException
	 */
	protected String readString(DataInputStream dis, int readLength) throws IOException {
		byte[] b = new byte[readLength];
		dis.readFully(b);
		return new String(b);
	}

	
	/** Get the byte size of this item. */
	public int getSize() {
		return this.size;
	}

}
