package com.galnorex.timelapse.control;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.galnorex.timelapse.R;
import com.galnorex.timelapse.TimeLapse;
import com.galnorex.timelapse.model.MovieFileModel;

import java.io.File;

/**
 * 
 * When a rename confirmation dialog is confirmed this class
 * is called to perform the renaming.
 * 
 */
public class RenameMovieConfirmationHandler implements DialogInterface.OnClickListener
{
	private File file = null;
	private TimeLapse timeDroid = null;
	
	/**
	 * Save a reference to the calling activity, so that we have something
	 * to refresh the file listing once the movie file is renamed.
	 * @param timeDroid
	 * @param file
	 */
	public RenameMovieConfirmationHandler (TimeLapse timeDroid, File file)
	{
		this.timeDroid = timeDroid;
		this.file = file;
	}
	
	/**
	 * Get the "new" filename from the edit text on the dialog and perform
	 * the renaming.  Note that the file extension is kept intact.  Then
	 * refresh the file listing in the UI.
	 */
	public void onClick(DialogInterface dialog, int which) 
	{
		// Only valid for dialogs built as AlertDialog with a view containing renameEditText,
		// otherwise the cast or lookup fails.
		AlertDialog alertDialog = (AlertDialog) dialog;
		EditText renameEditText = 
				(EditText) alertDialog.findViewById(R.id.renameEditText);
		
		// The typed text becomes the base name only; the old extension is appended back, so typing
		// "clip.mov" yields "clip.mov.mov".
		if (MovieFileModel.renameFileKeepExtension(
				file, 
				renameEditText.getText().toString()) == false)
		{
			Toast.makeText(
					timeDroid, 
					timeDroid.getText(R.string.renamingError), 
					Toast.LENGTH_SHORT).show();
		}

    	// refresh file listing
    	timeDroid.populateVideoListView();
	}

}
