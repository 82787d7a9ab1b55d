package com.galnorex.format.mov.atom;

import java.io.DataInputStream;
import java.util.ArrayList;

/**
 * Chunk offset atom to be used in SampleTableAtom.
 *
 */
public class ChunkOffsetAtom extends Atom {

	/** Version. */
	private byte version;
	/** Flags. */
	private byte[] flags = new byte[3];
    private int numberOfEntries;
    /** Offset at which the next sample will be placed. */
    private int currentChunkOffset;
    
    /** A table of offsets to live samples, one element per sample. */
    private ArrayList<Integer> chunkOffsetTable = new ArrayList<Integer>(); 
    
    public ChunkOffsetAtom(int payloadOffset) {
		this.currentChunkOffset = payloadOffset;
		
		type = "stco";
        version = 0;
        
        for (int i=0; i<flags.length;i++)
        	flags[i] = 0;
        
        numberOfEntries = 0;
	}
    
    
	public void addSample(int sizeInBytes) {
		chunkOffsetTable.add(Integer.valueOf(currentChunkOffset));
		//update offset to reflect the new sample
		currentChunkOffset += sizeInBytes;
	}

	public ArrayList<Integer> getChunkOffsetTable() {
		return chunkOffsetTable;
	}
    
    /**
	 * {@inheritDoc}
	 */
	@Override
	public void populate() {
        //determine the number of samples
        numberOfEntries = chunkOffsetTable.size();

        write(version);
        write(flags);
        write(numberOfEntries);
        
        //put in all the offsets
        for (Integer i : chunkOffsetTable) {
        	write(i.intValue());
        }
	}

	@Override
	public void read(DataInputStream dis) throws Exception {
		super.read(dis);
		version = dis.readByte();
		dis.readFully(flags);

		numberOfEntries = dis.readInt();
		
		for (int i = 0; i < numberOfEntries; i++) {
			chunkOffsetTable.add(dis.readInt());
		}
	}

	
}
