/*
 * Builds one row of the file list: a radio button with the file name beside a text view with its
 * formatted size, split 9 to 1 by layout weight. The radio button is checked only when the row is
 * the first child, and setFile lets an existing row be reused for another file.
 */
package com.galnorex.timelapse.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnorex.timelapse.model.MovieFileModel;

import java.io.File;

/**
 * Represents a compound view with a radio button and textview.  It
 * is used to render the file names of the captured MOV files.
 */
public class FileView extends LinearLayout {

	private RadioButton fileNameRadioButton = null;
	private TextView fileSizeView = null;
	
	public FileView(final Context context, final File file, final boolean isFirstChild) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.RIGHT);
		
		fileNameRadioButton = new RadioButton(context);
		fileNameRadioButton.setTextAppearance(context, android.R.style.Widget_ListView);
		fileNameRadioButton.setText(file.getName());	
		fileNameRadioButton.setHorizontalFadingEdgeEnabled(true);
		fileNameRadioButton.setHorizontallyScrolling(true);
		// Not clickable or focusable, so the button only shows the checked state set through
		// handleChecked.
		fileNameRadioButton.setClickable(false);
		fileNameRadioButton.setFocusable(false);
		
		addView(fileNameRadioButton, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.FILL_PARENT, 
				0.9f));
		
		fileSizeView = new TextView(context);
		fileSizeView.setText(MovieFileModel.getFormatedFileLength(file));	
		fileSizeView.setGravity(Gravity.CENTER);
		
		addView(fileSizeView, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.FILL_PARENT, 
				0.1f));
		
		handleChecked(isFirstChild);
	}
	
	private void handleChecked(boolean isFirstChild) {
		fileNameRadioButton.setChecked(isFirstChild);
	}

	/**
	 * A null file keeps the old name and size but still updates the checked state.
	 */
	public void setFile(File file, boolean isFirstChild) {
		if(file != null) {
			fileNameRadioButton.setText(file.getName());
			fileSizeView.setText(MovieFileModel.getFormatedFileLength(file));
		}
		
		handleChecked(isFirstChild);
	}
}
