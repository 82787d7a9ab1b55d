package com.galnorex.timelapse.control;

import android.content.DialogInterface;
import android.widget.Toast;

import com.galnorex.timelapse.R;
import com.galnorex.timelapse.TimeLapse;
import com.galnorex.timelapse.model.MovieFileModel;

import java.io.File;
import java.io.IOException;

/**
 * 
 * When a delete confirmation dialog is confirmed, this class
 * is called to delete the selected movie file.
 * 
 */
public class DeleteMovieConfirmationHandler implements DialogInterface.OnClickListener 
{
	private TimeLapse timeDroid = null;
	
	/**
	 * Save a reference to the calling activity, so that we have something
	 * to refresh the file listing once the movie file is deleted.
	 * @param timeDroid
	 */
	public DeleteMovieConfirmationHandler (TimeLapse timeDroid)
	{
		this.timeDroid = timeDroid;
	}
	
    public void onClick(DialogInterface dialog, int which) 
    {
    	// The file is read from the activity at click time, so whatever is selected when the user
    	// confirms is what gets deleted.
    	File file = timeDroid.getSelectedFile();
    	try 
    	{
    		// A null file is silently ignored by deleteFile, and a file that no longer exists is
    		// not an error either.
    		MovieFileModel.getInstance().deleteFile(file);
		}
    	catch (IOException e) 
		{
    		Toast.makeText(
    				timeDroid, 
    				timeDroid.getString(R.string.errorDeletingFile), 
    				Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
    	// refresh file listing
    	timeDroid.populateVideoListView();
    }
}
