/*
 * Builds a data reference holding one entry, a url atom with zero version, zero flags and four
 * zero data bytes. That makes the nested entry 16 bytes and the whole atom 32. Reading checks only
 * the type and skips the rest by the declared size, so the fields keep their constructor values.
 */
package com.galnorex.format.mov.atom;

import java.io.DataInputStream;

/**
 * Data reference atom.
 *
 */
public class DataReferenceAtom extends Atom {

	private byte version;
    private byte[] flags = new byte[3];


    private int numberOfEntries;
    private DataReferenceInstanceAtom urlAtom;
    
    public DataReferenceAtom() {
		type = "dref";
		
        version = 0;
        
        for (int i=0; i<flags.length; i++)
        	flags[i] = 0;
        
        // Must equal the number of instance atoms populate writes, which is one.
        numberOfEntries = 1;
        
        urlAtom = new DataReferenceInstanceAtom("url ", new byte[]{0,0,0,0});
    }
	
	@Override
	protected void populate() {
		write(version);
		write(flags);
		write(numberOfEntries);
		write(urlAtom.getBytes());
	}
	
	@Override
	public void read(DataInputStream dis) throws Exception {
		super.read(dis);
		
		dis.skipBytes(size-8);
	}

    private class DataReferenceInstanceAtom extends Atom {
    	
    	private byte version;
        private byte[] flags = new byte[3];
        private byte[] data;
        
    	public DataReferenceInstanceAtom(String type, byte[] data) {
    		this.type = type;
    		
    		version = 0;
    		
    		for (int i=0; i<flags.length; i++)
	        	flags[i] = 0;

    		this.data = data;
    	}
    	
		@Override
		protected void populate() {
			write(version);
			write(flags);
			write(data);
		}

    }
    


}
