package com.galnorex.timelapse.model;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

/**
 * 
 * This class encapsulates retrieval and deletion of movie files located on 
 * the SD card. 
 * 
 */
public class MovieFileModel 
{
	// Note there's a default "new" filename, and sequentially number
	// new filenames using this prefix.
	public final static String NEW_FILENAME_PREFIX = "new";
	public final static String FILENAME_EXTENSION = "mov";
	
	private File movieDirectory = null;
	private File currentlySelectedMovie = null;
	

	/**
	 * Created eagerly at class load, so the directory check runs once, against the storage state
	 * at that moment.
	 */
	public static final MovieFileModel instance = new MovieFileModel();
	
	public static MovieFileModel getInstance() 
	{
		return instance;
	}
	
	public MovieFileModel ()
	{
		// initialize folder if the sd card is present
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			checkDirectory ();			
		}
	}

	/** 
	 * Creates the movie directory on external storage if it doesn't exist yet.
	 */
	private void checkDirectory () 
	{
		if (movieDirectory == null)
		{
			movieDirectory = 
				new File(
						Environment.getExternalStorageDirectory() + 
						File.separator + 
						Resources.TIMELAPSE_DIRECTORY_NAME + 
						File.separator);
		}
        // Only the last level is created; the parent storage directory must already exist.
        if (!movieDirectory.exists()) {
        	movieDirectory.mkdir ();
        }
	}

	/**
	 * Checks for external storage availability (SD card or eMMC).
	 * 
	 * @throws IOException
	 */
	private void checkStorageAvailability() throws IOException {
		// check and get the sd card, and get the image directory
		if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD card or directory not found");
		}				
		// Recreates the directory if it was removed while the app was running.
		checkDirectory();
	}
	
	/**
	 * Delete given file on the SD card.
	 * 
	 * @param file
	 * @throws IOException
	 */
	public void deleteFile(File file) throws IOException 
	{
		if (file != null) {
			checkStorageAvailability();
			if (file.exists() && !file.delete()) {
				throw new IOException("Could not delete " + file);
			}
		}
	}
	
	public File getMovieDirectory() throws IOException
	{
		this.checkStorageAvailability();
		return movieDirectory;
	}
	
	/**
	 * Find the first "new" filename that isn't taken.
	 */
	public String generateNewFilename () throws IOException
	{
		// Example: files "new.mov", "new2.mov" and "new7.mov" give n = 8 and "new8.mov"; with only
		// "new.mov", n = 1 and "new1.mov".
		String newFilename = NEW_FILENAME_PREFIX + "." + FILENAME_EXTENSION;
        int n = 0;

        // listFiles returns null if the directory cannot be read.
        File[] movieFiles = getMovieFiles ();
        if (movieFiles == null) {
        	throw new IOException("Directory " + movieDirectory + " cannot be read");
        }
        for (File movieFile : movieFiles) {
          String movieFilename = movieFile.getName();
          if (movieFilename.equals(newFilename)) {
        	// filename exists - find next available number
 	    	if (n <= 0) n = 1;
          } else if (movieFilename.
        		  	startsWith(NEW_FILENAME_PREFIX)) {
 	    	// Names like "newer.mov" or "new" with no dot throw here and are skipped.
 	    	try {
	    	  Integer nInt = 
    		    Integer.parseInt(
    		    movieFilename.substring(
    		    NEW_FILENAME_PREFIX.length(),
    		    movieFilename.indexOf('.')));
 	    	  // n ends one past the highest number seen, not at the first gap.
 	    	  if (nInt >= n) n = nInt+1;
 	    	} catch (Exception e) {
 	    	  // not an appropriate filename, ignore it
 	    	}
          } 
         } // for 
		    newFilename = NEW_FILENAME_PREFIX;
	        if (n > 0) {
	    	    newFilename = newFilename.concat(Integer.toString(n));
	        }
	        newFilename = newFilename.concat("." + FILENAME_EXTENSION);
		
		return newFilename;
	}
	
	/**
	 * Setter.
	 */
	public void setCurrentlySelectedMovie(File file) 
	{
		this.currentlySelectedMovie = file;
	}
	
	/**
	 * Getter.
	 */
	public File getCurrentlySelectedMovie() 
	{
		return currentlySelectedMovie;
	}
	
    /**
     * Gets a list of the files in the target directory.
     * 
     * @return
     * @throws IOException
     */
    public File[] getMovieFiles () throws IOException
    {
    	checkStorageAvailability ();
        return movieDirectory.listFiles();
    }
    
    /**
     * Gets the length of the given file, formatted as a string.
     * 
     * @return
     */
	public static String getFormatedFileLength(File file) {
		// The file's length is 0 when it does not exist.
		return getFormatedFileLength(file.length());
	}

	/**
	 * Gets the given length, formatted as a string.
	 * 
	 * @return
	 */
	public static String getFormatedFileLength(long length) {
		String fileLength = null;

		// Integer division truncates: 1,572,864 bytes gives "1MB" and 1,500 bytes gives "1kB".
		if (length >= 1024*1024) {
			length = length / (1024*1024);
			fileLength = new String(String.valueOf(length) + "MB");
		} else if (length >= 1024) {
			length = length / 1024;
			fileLength = new String(String.valueOf(length) + "kB");
		} else {
			fileLength = new String(String.valueOf(length) + "b");
		}
		return fileLength;
	}
	
	/**
	 * Renames the given file, making sure to keep the existing file extension.
	 * 
	 * @param sourceFile
	 * @param newName
	 * @return true if the file was renamed
	 */
	public static boolean renameFileKeepExtension(File sourceFile, String newName)
	{ 
		boolean returnVal = false;
		if (sourceFile != null && sourceFile.exists()) {		
			File destDirectory = sourceFile.getParentFile();
	        // With no dot in the source name, the whole name is treated as the extension, so
	        // "clip" renamed to "x" becomes "x.clip".
	        String newFilename = 
	        	newName.trim() + '.' + MovieFileModel.getFileExtension(sourceFile); 
			File destinationFile = new File(destDirectory, newFilename);
			System.err.println(destinationFile);
			// Returns false rather than throwing when the target exists or the rename is refused.
			returnVal = !destinationFile.exists() && sourceFile.renameTo(destinationFile);
		}
		return returnVal;
	}
	
	/**
	 * Given a file, returns the name, excluding the extension.
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileNameExcludingExtension(File file)
	{
		String filename = file.getName();
		int extensionIndex  = filename.lastIndexOf('.');
		
		// Throws when the name has no dot, since lastIndexOf gives -1.
		return filename.substring(0, extensionIndex);
	}

	public static String getFileExtension(File file)
	{
		String extension = "";
		String filename = file.getName();
		// With no dot this is 0, so the whole name is returned as the extension.
		int extensionIndex  = filename.lastIndexOf('.') + 1;
		if (filename.length() >= extensionIndex) {
			extension = filename.substring(extensionIndex, filename.length());
		}
		return extension;
	}
	
	/**
	 * If less than 1MB remaining, prevent further writing to the SD card.
	 * 
	 * @return
	 */
	public static boolean isWriteAllowed() {
	    // 1048576 bytes is 1MB; exactly 1MB remaining still counts as allowed.
	    return getRemainingSpace() >= 1048576;
	}
	
	public static long getRemainingSpace() {
		StatFs fs = new StatFs(
				Environment.getExternalStorageDirectory().getAbsolutePath());
		// Cast before multiplying so that large cards do not overflow int arithmetic.
		return (long) fs.getAvailableBlocks() * 
							fs.getBlockSize();
	}
}
