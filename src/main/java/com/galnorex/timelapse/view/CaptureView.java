/*
 * Shows a live camera preview and records a time-lapse movie. start opens a MOV writer and
 * requests a picture, and a worker thread copies the returned JPEG, may rescale it, and writes it
 * as a frame. The cycle repeats through autofocus, picture capture and a delayed thread that calls
 * takePicture again while isStarted stays true. Surface callbacks open, attach and free the
 * camera, and the first preview frame applies the configured picture size. Writer calls and camera
 * capture calls share the view's own lock, and status changes go to an optional listener.
 */
package com.galnorex.timelapse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.galnorex.format.mov.MOVWriter;
import com.galnorex.timelapse.R;
import com.galnorex.timelapse.model.MovieFileModel;
import com.galnorex.timelapse.model.Resources;
import com.galnorex.timelapse.model.SettingsBean;
import com.galnorex.timelapse.model.camera.EclairCameraSettings;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * This class is instantiate through an XML layout.  The only constructor this
 * class supports is the one that takes a context and attributes as parameters.
 */
public class CaptureView extends SurfaceView implements SurfaceHolder.Callback, Camera.ErrorCallback, 
		Camera.PreviewCallback, Camera.PictureCallback, Camera.ShutterCallback, Camera.AutoFocusCallback {
	private SurfaceHolder mHolder = null;
	private Camera mCamera = null;
	private MOVWriter movWriter = null;
	/**
	 * True between start and stop; the autofocus callback, frame writes and the delayed re-capture
	 * all check it, so no new frame is requested or written once stop has cleared it.
	 */
	private boolean isStarted = false;
	/**
	 * Cleared on each surface creation so that the next preview frame applies the picture size
	 * exactly once.
	 */
	private boolean isResolutionSet = false;
	/**
	 * Quality read at start or in setResolution; it decides the movie's frame size and whether
	 * captured frames are rescaled.
	 */
	private SettingsBean.Quality currentResolution = null;
	private Bitmap bitmap = null;
	private Bitmap scaledBitmap = null;
	private ByteArrayOutputStream baos = null;
	private BufferedOutputStream bos = null;
	/**
	 * Copy of the last picture's bytes, handed from onPictureTaken to its worker thread and
	 * cleared after the frame is written.
	 */
	private byte[] data = null;
	
	private CaptureEventListener captureEventListener = null;


	/**
	 * This constructor is called when this class is declared in an XML 
	 * view layout.
	 * 
	 * @param context
	 * @param attributeSet
	 */
    public CaptureView (final Context context, final AttributeSet attributeSet) {
    	super(context, attributeSet);
 		mHolder = getHolder();
		mHolder.addCallback(this);
		// The camera preview is pushed into this surface, so it is declared as a push-buffer
		// surface.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Keeps the display awake so a long recording is not cut off by the screen turning off.
		setKeepScreenOn(true);
	} 
       
    public void setCaptureEventListener(CaptureEventListener eventListener) {
    	this.captureEventListener = eventListener;
    }
    
    /**
     * The listener is optional; with none set, status events are dropped.
     */
    private void fireCaptureEvent(CaptureEventListener.CAPTURE_STATUS status) {
    	if(captureEventListener != null) {
    		captureEventListener.onCaptureStatusEvent(status);
    	}
    }
    
	/**
	 * Throws unless a camera is already open, which surfaceCreated or onMeasure provide. The
	 * writer is sized from the quality's output width and height, so rescaled frames match the
	 * movie size.
	 */
	public void start() throws Exception {
		if(mCamera == null) {
			throw new Exception("Error: Camera unavailable");
		}
		SettingsBean settingsBean = SettingsBean.getInstance();			
		currentResolution = settingsBean.getQuality();		
		movWriter = new MOVWriter(settingsBean.getPlaybackFrameRate(), 
				currentResolution.getWidth(), currentResolution.getHeight(), 24);
		File movieDirectory = MovieFileModel.getInstance().getMovieDirectory();
		String newFilename = MovieFileModel.getInstance().generateNewFilename();
		File outputFile = new File(movieDirectory, newFilename);
		movWriter.open(outputFile);
		// Set before the first takePicture because onAutoFocus only goes on to capture while this
		// is true.
		isStarted = true;
		takePicture();
	}	
	
	/**
	 * Releases the camera before closing the writer; a capture thread still running checks
	 * isStarted before writing, under the same lock, so it stops adding frames once this runs.
	 */
	synchronized public void stop() throws IOException {
		if(isStarted) {
			isStarted = false;
			freeCamera();
			if(movWriter != null) {
				movWriter.close();
				movWriter = null;				
			}
		}
	}

	/**
	 * Cancels autofocus only on API levels that support it, then detaches the preview and
	 * callbacks and releases the camera. Any failure is printed, and the reference is left set if
	 * the failure came before it was cleared.
	 */
	synchronized private void freeCamera() {
		if(mCamera != null) {
			try {
				// The SDK level is parsed from its string form before it is compared with the
				// minimum autofocus level.
				if(Float.parseFloat(Build.VERSION.SDK) >= Resources.AUTOFOCUS_MIN_API_LEVEL) {
					EclairCameraSettings.cancelAutoFocus(mCamera);
				}
				mCamera.stopPreview();
				mCamera.setPreviewDisplay(null);
				mCamera.setOneShotPreviewCallback(null);
				mCamera.setErrorCallback(null);
				mCamera.release();
				mCamera = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
		if(mCamera != null) {
			// Cleared so the first preview frame on this new surface applies the picture size
			// again.
			isResolutionSet = false;
			try {
				mCamera.setErrorCallback(this);
				mCamera.setPreviewDisplay(holder);
			} catch (Exception e) {
				// On failure the camera is released and dropped, so start will throw and later
				// callbacks skip it.
				mCamera.release();
				mCamera = null;
				toast("Error: camera preview.", Toast.LENGTH_SHORT);
				e.printStackTrace();
			} 		
		}
	}


	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		freeCamera();		
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mCamera != null) {
			// The one-shot callback fires on the next preview frame, and that is where
			// setResolution runs.
			mCamera.setOneShotPreviewCallback(this);
			mCamera.startPreview();					
		}
		
	}
	
	/**
	 * Opens the default camera only when none is held, so repeated calls do nothing. If opening
	 * fails, the reference stays null.
	 */
	private void openCamera() {
		if(mCamera == null) {
			try {
				mCamera = Camera.open();			
			} catch (Exception e) {
				e.printStackTrace();
				if(mCamera != null) {
					mCamera.release();
					mCamera = null;
				}	
			}
		}
	}
	
	/**
	 * Keeps the offered height and derives the width from the quality's aspect ratio. For example,
	 * a height of 480 gives a width of 640 for a 640x480 quality and 853 for 1280x720. It also
	 * opens the camera, so one may be held before surfaceCreated runs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = View.MeasureSpec.getSize(heightMeasureSpec);
		openCamera();
		try {
			SettingsBean settingsBean = SettingsBean.getInstance();
			float picWidth = settingsBean.getQuality().getWidth();
			float picHeight = settingsBean.getQuality().getHeight();
			float ratio = picWidth / picHeight;
			int newWidth = (int)(h * ratio);
	        setMeasuredDimension(newWidth, h);			
		} catch (Exception e) {
			e.printStackTrace();
			// If the settings can't be read, the default measurement is used instead.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void onPictureTaken(final byte[] d, Camera camera) {
		// The bytes are copied into the shared data field before the worker starts, so the worker
		// reads this copy.
		if(d != null) {
			data = new byte[d.length];
			System.arraycopy(d, 0, data, 0, d.length);
		} else {
			data = null;
		}
		
		/*
		 * Starts a thread to manage the processing of the new frame and
		 * not block the camera thread.
		 */
		Thread t = new Thread() {
			@Override
			public void run() {
				// Taking a picture stops the preview, so the preview and its one-shot callback are
				// restarted before the frame is processed.
				resumePreview();
				if(data == null) {
					toast("Unexpected camera error.", Toast.LENGTH_SHORT);					
				}
				else if(MovieFileModel.isWriteAllowed()) {					
					// Decodes the JPEG, resizes it to the output size without filtering and
					// re-encodes it at quality 100. Each bitmap is recycled right after use.
					if(currentResolution != null && currentResolution.isScalingRequired()) {					
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						scaledBitmap = Bitmap.createScaledBitmap(bitmap, 
								currentResolution.getWidth(), currentResolution.getHeight(), false);
						bitmap.recycle();
						bitmap = null;
						baos = new ByteArrayOutputStream();
						bos = new BufferedOutputStream(baos);
						if (scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
							try {
								// The write holds the view's lock and checks isStarted again, so
								// it cannot run against a writer that stop has closed and nulled.
								synchronized (CaptureView.this) {
									if (isStarted) {
										movWriter.writeJPEGFrame(baos.toByteArray());
									}
								}
							} catch (IOException e) {
								toast("Error saving..", Toast.LENGTH_SHORT);
								e.printStackTrace();
							}	
						}
						scaledBitmap.recycle();
						scaledBitmap = null;
					} else {
						try {
							synchronized (CaptureView.this) {
								if (isStarted) {
									movWriter.writeJPEGFrame(data);
								}
							}
						} catch (IOException e) {
							toast("Error saving..", Toast.LENGTH_SHORT);
							e.printStackTrace();
						}					
					}   
					data = null;
					// The next picture is requested from a separate thread after the configured
					// recording delay. isStarted is checked before and after the sleep, so a stop
					// during the wait ends the loop.
					if(isStarted) {
			    		Thread t = new Thread() { 
				    		@Override
				    		public void run() {
				    			try {
									Thread.sleep(SettingsBean.getInstance().getRecordingDelayMilliseconds());
								} catch (InterruptedException e) {
									e.printStackTrace();
								}							
				    			if(isStarted) {
				    				takePicture();
				    			}			    			
				    		}			    		
			    		};
			    		t.start();
					} 
				} else {
					toast(CaptureView.this.getContext().getString(R.string.outOfSpaceMessage), Toast.LENGTH_LONG);
				}
			}
			private void resumePreview() {
				/**
				 * Resume the preview
				 */
				synchronized (CaptureView.this) {
					if(mCamera != null) {
						mCamera.setOneShotPreviewCallback(CaptureView.this);
						mCamera.startPreview();
					}
				}
			}
		};
		t.start();
	}
	
	/**
	 * Fires FOCUSING and starts autofocus; onAutoFocus then takes the picture whether or not
	 * focusing succeeded.
	 */
	synchronized private void takePicture() {
		if(mCamera != null) {
			fireCaptureEvent(CaptureEventListener.CAPTURE_STATUS.FOCUSING);
			mCamera.autoFocus(this);
		}
	}
	

	/**
	 * While recording, a camera error stops it, which frees the camera and closes the movie file.
	 */
	@Override
	/**
	 * Callback method
	 */
	public void onError(int error, Camera camera) {
		System.err.println("ERROR: CaptureView.onError()");
		toast("Error: Unexpected camera error " + error, 
				Toast.LENGTH_SHORT);
		try {
			stop();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Runs only when the picture size differs from the quality's source size or the preview rate
	 * is above 15. It then sets the picture size, caps the preview rate at 15, and sets the
	 * preview size as well for sources up to 640 wide. A source 1280 wide gets only its picture
	 * size and rate changed.
	 */
	private void setResolution(Camera camera) {
		if(camera != null) {			
			Camera.Parameters p = camera.getParameters();
			if(p != null) {
				Camera.Size s = p.getPictureSize();
				SettingsBean sb = SettingsBean.getInstance();
				currentResolution = sb.getQuality();
				if(currentResolution != null) {
					int w = currentResolution.getSourceWidth();
					int h = currentResolution.getSourceHeight();
					if(s.width != w || s.height != h || p.getPreviewFrameRate() > 15) {
						p.setPreviewFrameRate(15);
						p.setPictureSize(w, h);
						if(w <= 640) {
							p.setPreviewSize(w, h);
						}
						try {
							mCamera.setParameters(p);
						} catch(Exception e) {
							toast(getContext().getText(R.string.cameraParametersError), Toast.LENGTH_SHORT);
							e.printStackTrace();
						}
					}						
				}
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Only the first preview frame after surface creation sets the resolution; later frames
		// are ignored.
		if(camera != null && !isResolutionSet) {
			isResolutionSet = true;
			setResolution(camera);			
		}
	}

	@Override
	/**
	 * No-op
	 */
	public void onShutter() {
		
	}
	
	/**
	 * Posts to the view's UI thread so that capture worker threads can call it.
	 */
	private void toast(final CharSequence message, final int toastLength) {
		CaptureView.this.post(new Runnable() {
			public void run() {
				Toast.makeText(CaptureView.this.getContext(), message, toastLength).show();				
			}			
		});
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// When not recording, focusing ends without a picture.
		if(isStarted) {
			// The picture request runs on a new thread and checks the camera and isStarted again
			// under the lock, since stop may have run after focusing began.
			Thread t = new Thread() {
				@Override
				public void run() {
					fireCaptureEvent(CaptureEventListener.CAPTURE_STATUS.CAPTURING_FRAME);
					synchronized (CaptureView.this) {
						if(mCamera != null && isStarted) {
							mCamera.takePicture(CaptureView.this, null, CaptureView.this);
						}
					}
				}
			};
			t.start();			
		}
	}
}
