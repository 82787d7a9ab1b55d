package com.galnorex.timelapse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.galnorex.format.MediaProperties;
import com.galnorex.format.mov.MOVReader;
import com.galnorex.timelapse.R;

import java.io.File;

public class PlaybackView extends SurfaceView implements 
	SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Loops through the frames of the open movie, drawing each scaled to the view height and
	 * pacing to the movie frame rate.
	 */
	class AnimationThread extends Thread {
		private Bitmap bitmap = null;
		private byte[] data = null;
		private long currentTime = 0;
		private long delta = 0;
		private BitmapFactory.Options options = null;
		private int lagMonitor = 0;
		private boolean lagNotified = false;
		
		public AnimationThread() {
			options = new BitmapFactory.Options();
		}
		
		public void finish() {
			isStarted = false;
		}
		
		public void run() {
			/**
			 * Wait for the surface to be initialized, unless playback was closed meanwhile.
			 */
			while(!isSurfaceCreated && isStarted) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			MediaProperties mediaProperties = movReader.getMediaProperties();
			int frameCount = mediaProperties.getSampleCount();

			int frameRate = mediaProperties.getFrameRate();
    		// Integer frame period, e.g. 15 fps gives 66 ms; a frame rate of 0 throws here.
    		int frameRateMilliseconds = 1000 / frameRate;

			/*
			 * This implementation uses 1/4 of the size of a high res image.
			 * 
			 * Scale it if the image is larger than 600 pixels wide.
			 */
			if(mediaProperties.getWidth() > 600) {
				// inSampleSize 4 decodes at a quarter of width and height, reducing memory per
				// frame.
				options.inSampleSize = 4;
			}			
    		
			/*
			 * Set up destination rectangle
			 */
			double aspectRatio = (double)mediaProperties.getWidth() / mediaProperties.getHeight();
			Rect viewRectangle = new Rect();
			getDrawingRect(viewRectangle);
			
			// Width follows the view height times the aspect ratio and is centred horizontally,
			// with left clamped at 0 when the frame is wider than the view.
			int right = (int)(viewRectangle.bottom * aspectRatio);
			int left = (viewRectangle.right - right) / 2;
			if(left < 0) left = 0;
			right += left;
			
			Rect frameRectangle = new Rect(
					left,
					viewRectangle.top,
					right, 
					viewRectangle.bottom
					);
			
    		while(isStarted) {
    			currentTime = System.currentTimeMillis();
    			Canvas c = null;
    			try {
        			c = surfaceHolder.lockCanvas(null);
        			if (c != null) {
    					synchronized(surfaceHolder) {
    						
							// currentFrame starts at -1 so the first frame drawn is 0; it wraps
							// back to 0 after the last frame.
							if(++currentFrame >= frameCount) {
								currentFrame = 0;
							}
							
							data = movReader.getFrame(currentFrame);							
							bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
							c.drawBitmap(bitmap, null, frameRectangle, null);

							/**
							 * Update UI
							 */
							PlaybackView.this.post(new Runnable() {
								@Override
								public void run() {
									seekBar.setProgress(currentFrame);			
								}
							});
							
    						bitmap.recycle();
    					}
    				}
    			} catch(Exception e) {
    				e.printStackTrace();		
	        		// Any failure reading or drawing a frame ends playback.
	        		break;
    			} finally{
    				if(c != null) {
    					surfaceHolder.unlockCanvasAndPost(c);    					
    				}  				
    			}
    			if(c != null) {
    				buyTime(frameRateMilliseconds);
    			}
    		}
    		isStarted = false;
		}
		
		/**
		 * To maintain the frame rate we determine if it's time to
		 * sleep or not.  If real-time catches up with our virtual
		 * clock we show a lag notifier to indicate that overall
		 * performance may be low.
		 * 
		 * @param frameRateMilliseconds
		 */
		private void buyTime(int frameRateMilliseconds) {
			if(isStarted) {
				// Time left in this frame period; the thread sleeps only when drawing took less
				// than the period.
				delta = frameRateMilliseconds - (System.currentTimeMillis() - currentTime);
				if(delta > 0) {
					try {
						Thread.sleep(delta);
					} catch (InterruptedException e) {
					}
				} else if(++lagMonitor > 10 && lagNotified == false) {
					lagNotified = true;
					/**
					 * Show UI message
					 */
					PlaybackView.this.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getContext(), 
									getContext().getText(R.string.playbackLagNotification), 
									Toast.LENGTH_LONG).show();
						}
					});					
				}
			}	
		}
	}
	
	private AnimationThread animationThread = null;
	private SurfaceHolder surfaceHolder = null;
	private MOVReader movReader = null;
	private MediaProperties mediaProperties = null;
	/** The seekbar managed externally. */
	private SeekBar seekBar = null;

	/** Controls the animation (playback) thread. */
	private volatile boolean isStarted = false;
	/** Set when the surface has been created. */
	private volatile boolean isSurfaceCreated = false;
	/** Holds the current playback frame number. */
	private volatile int currentFrame = -1;
	
	/**
	 * 
	 * @param context
	 * @param attrs
	 */
    public PlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        movReader = new MOVReader();
        /**
         * The method name is misleading.  It returns an existing
         * instance of SurfaceHolder.
         */
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		animationThread = new AnimationThread();
		isSurfaceCreated = false;
    }
    
    /**
     * 
     * @param file
     */
    public void start(File file, SeekBar seekBar) throws Exception {
    	if(file != null && isStarted == false) {
    		this.seekBar = seekBar;
    		movReader.open(file);
    		mediaProperties = movReader.getMediaProperties();
    		seekBar.setOnSeekBarChangeListener(this);
    		seekBar.setIndeterminate(false);
    		// Seek range is 0 to frame count minus 1, matching the frame indices.
    		seekBar.setMax(mediaProperties.getSampleCount() - 1);
    		seekBar.setProgress(0);
    		// Set before the thread runs, so that a close() straight after this ends it.
    		isStarted = true;
    		animationThread.start();
    	}
    }
    
    /**
     * Waits until the animation thread ends before closing the reader, so no frame read overlaps
     * the close.
     */
    public void close() throws Exception {
    	animationThread.finish();
    	while(true) {
			try {
				animationThread.join();
				break;
			} catch (InterruptedException e) {
				try { Thread.sleep(100L); } catch (InterruptedException e1) {}
			}    		
    	}
   		movReader.close();
    }
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isSurfaceCreated = true;
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		/*
		 * We set the current frame number but we let the thread
		 * take care of the actual painting. The thread advances
		 * before it paints, so it is set one before the chosen frame.
		 */
		currentFrame = seekBar.getProgress() - 1;
	}
}
