package com.galnorex.timelapse.control;

import android.content.DialogInterface;

/**
 *
 * A simple dialog handler that closes the dialog without performing any
 * action.
 *
 */
public class DefaultDialogCancelHandler implements DialogInterface.OnClickListener
{
	
	/**
	 * Cancelling rather than dismissing also fires any cancel listener attached to the dialog.
	 */
	public void onClick (DialogInterface dialog, int id) 
	{
		dialog.cancel();
	}
}
