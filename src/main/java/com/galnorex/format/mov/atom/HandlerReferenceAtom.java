/*
 * Builds a video handler reference: type mhlr, subtype vide, three zero integer fields, and the
 * name VideoHandler written as 12 raw characters with no length byte or terminator, 44 bytes in
 * all. Reading verifies the type and skips the body by its declared size, so the fields keep their
 * constructor values.
 */
package com.galnorex.format.mov.atom;

import java.io.DataInputStream;

/**
 * Handler reference atom.
 *
 */
public class HandlerReferenceAtom extends Atom {

    private byte version;
    private byte[] flags = new byte[3];

    private String componentType;
    private String componentSubtype;
    private int componentManufacturer;
    private int componentFlags;
    private int componentFlagsMask;
    private String componentName;
    
    public HandlerReferenceAtom() {
		type = "hdlr";
		
        version = 0;
        
        for (int i=0; i<flags.length; i++)
        	flags[i] = 0;
        
        componentType = "mhlr";
        componentSubtype = "vide";
        
        componentManufacturer = 0;
        componentFlags = 0;
        componentFlagsMask = 0;
        
        componentName = "VideoHandler";
    }

	@Override
	protected void populate() {
		write(version);
		write(flags);

		write(componentType);
		write(componentSubtype);
		write(componentManufacturer);
		write(componentFlags);
		write(componentFlagsMask);
		
		write(componentName);
	}

	@Override
	public void read(DataInputStream dis) throws Exception {
		super.read(dis);
		
		dis.skipBytes(size-8);
	}
    
    
}
