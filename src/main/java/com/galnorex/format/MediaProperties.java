package com.galnorex.format;

/**
 * Bean for holding media property information.
 *
 */
public class MediaProperties {
	
	/** Thousandth of a second. **/
	private static final int TIME_SCALE = 1000; 
	
	private int frameRate = 0;
	private int width = 0;
	private int height = 0;
	private int sampleCount = 0;
	
	private int colorDepth = 24;
	private short horizontalDPI = 72;
	private short vertialDPI = 72;
	
	
	public MediaProperties() {
	}

	public MediaProperties(int frameRate, int width, int height, int colorDepth, short hDPI, short vDPI) {
		this.frameRate 		= frameRate;
		this.width 			= width;
		this.height 		= height;
		this.colorDepth 	= colorDepth;
		this.horizontalDPI 	= hDPI;
		this.vertialDPI 	= vDPI;
	}
	
	/**
	 * @return The duration of a media, in milliseconds.
	 */
	public int calculateDurationTime() {
		return (frameRate<=0)? (0): ((sampleCount * TIME_SCALE)/frameRate);
	}

	/* Getters */
	
	public int getColorDepth() {
		return colorDepth;
	}

	public int getSampleCount() {
		return sampleCount;
	}
	
	public void addSample() {
		sampleCount++;
	}

	public short getHorizontalDPI() {
		return horizontalDPI;
	}

	public short getVertialDPI() {
		return vertialDPI;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The time scale; specifies the number of time units that pass per second in
	 * its time coordinate system. This is a duration, which is typically the number
	 * of milliseconds per second (1000).
	 * @return The time scale.
	 */
	public int getTimeScale() {
		return TIME_SCALE;
	}
	
	/* Setters */
	
	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}

	public void setColorDepth(int colorDepth) {
		this.colorDepth = colorDepth;
	}

	public void setHorizontalDPI(short horizontalDPI) {
		this.horizontalDPI = horizontalDPI;
	}

	public void setVertialDPI(short vertialDPI) {
		this.vertialDPI = vertialDPI;
	}

	
	@Override
	public String toString() {
		return "MediaProperties: "+width+"x"+height+" - "+sampleCount+"samples - frameRate: "+frameRate;
	}

}
