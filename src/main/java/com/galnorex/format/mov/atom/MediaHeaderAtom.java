/*
 * Holds the media header: creation and modification times stamped at construction, a time scale
 * equal to the frame rate, and a duration equal to the sample count, so one time unit is one
 * frame. For example, 5 fps and 20 samples give scale 5 and duration 20, which is four seconds.
 * Writing emits 32 bytes. Reading fills every field and pushes the file's time scale back into the
 * shared MediaProperties as its frame rate.
 */
package com.galnorex.format.mov.atom;

import com.galnorex.format.MediaProperties;
import com.galnorex.format.mov.MOVUtil;

import java.io.DataInputStream;

/**
 * Media header atom.
 *
 */
public class MediaHeaderAtom extends Atom {

	private static final short HIGH_QUALITY_HINT = 256;
	
    private byte version;
    private byte[] flags = new byte[3];

    private int creationTime;
    private int modificationTime;
    private int timeScale;
    private int duration;
    private short language;
    private short quality;
    
    private MediaProperties mediaProperties;
    
	/**
	 * @param mediaProperties Used to set some values.
	 */
	public MediaHeaderAtom(MediaProperties mediaProperties) {
		this.mediaProperties = mediaProperties;
		
		type = "mdhd";
		
        version = 0;
        
        flags[0] = 0;
        flags[1] = 0;
        flags[2] = 0;
        
        creationTime = MOVUtil.currentTime();
        modificationTime = creationTime;
        
        timeScale = mediaProperties.getFrameRate();
		duration = mediaProperties.getSampleCount();
		
        language = 0;
        quality = HIGH_QUALITY_HINT;
	}

	public void addSample() {
		// Reads the shared count, so the caller must already have raised it for this sample.
		duration = mediaProperties.getSampleCount();
	}

	@Override
	protected void populate() {
		write(version);
        write(flags);
        write(creationTime);
        write(modificationTime);
        write(timeScale);
        write(duration);
        write(language);
        write(quality);
	}

	@Override
	public void read(DataInputStream dis) throws Exception {
		super.read(dis);
		
		version = dis.readByte();
		dis.readFully(flags);
		
		creationTime = dis.readInt();
		modificationTime = dis.readInt();
		
		timeScale = dis.readInt();
		mediaProperties.setFrameRate(timeScale);
		
		duration = dis.readInt();
		
		language = dis.readShort();
		quality = dis.readShort();
	}
	
}
