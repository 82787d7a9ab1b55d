package com.galnorex.timelapse.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 
 * Content provider that exposes the currently selected movie file.
 * 
 */
public class TimeLapseContentProvider 
extends ContentProvider 
{
	public static final Uri CONTENT_URI = 
		Uri.parse("content://com.galnorex.timelapse.model.timelapsecontentprovider");
	
	/**
	 * Columns supported by the movie cursor.
	 */
	public enum COLUMN {FILE_DISPLAY_NAME ("_display_name"), 
		FILE_SIZE ("_size");
		public String columnName = "";
		COLUMN(String columnName) {
			this.columnName = columnName;
		}
	};

	public TimeLapseContentProvider() 
	{
		System.err.println("TimeLapseContentProvider");
	}
	 
	/**
	 * Opens the user specified movie file read-only.
	 */
	public ParcelFileDescriptor openFile (Uri uri, String mode) 
	throws FileNotFoundException
	{
		ParcelFileDescriptor parcelFileDescriptor;
		try
		{
			// The selection is shared state in MovieFileModel, so the URI does not choose the
			// file.
			File file = MovieFileModel.getInstance().getCurrentlySelectedMovie();
			if (file != null && file.exists()) 
			{
				parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			}
			else
			{
				// Thrown inside the try, so it is caught below as an IOException and the call
				// falls through to the base class.
				throw new FileNotFoundException ("Sorry - the selected file was not found.");
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			// Defers to ContentProvider's default, which does not supply a file here.
			parcelFileDescriptor = super.openFile(uri, mode);
		}
		return parcelFileDescriptor;		
	}

	/**
	 * Deletion is not supported.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) 
	{
		return 0;
	}
	
	/**
	 * We're only dealing with video files at the moment, return the video
	 * mime type for all file extensions.
	 */
	@Override
	public String getType(Uri uri) 
	{
		return "video/*";
	}

	/**
	 * Insertion is not supported.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) 
	{
		return null;
	}

	@Override
	public boolean onCreate() 
	{
		// Returning false reports that initialization did not succeed; the provider still serves
		// requests lazily.
		return false;
	}

	/**
	 * Get the Cursor for the selected movie. For now, we only support selecting
	 * the filename and file size.  Note that the requested projection is ignored
	 * and all the values packed into the cursor and returned.
	 */
	@Override
	public Cursor query(
			Uri uri, String[] projection, String selection, 
			String[] selectionArgs, String sortOrder) 
	{
		TimeLapseVideoCursor cursor = null;
		File file = MovieFileModel.getInstance().getCurrentlySelectedMovie();
		if (file != null && file.exists()) {
			cursor = new TimeLapseVideoCursor(file);
		}
		// Returns null instead of an empty cursor when nothing usable is selected.
		return cursor;
	}

	/**
	 * Updates are not supported.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) 
	{
		return 0;
	}
	
	/**
	 * A single-row cursor describing the selected movie file; only the
	 * file name and file size columns return values.
	 *
	 */
	class TimeLapseVideoCursor extends AbstractCursor
	{
		private File file = null;
		public TimeLapseVideoCursor (File file)
		{
			this.file = file;
		}
		@Override public String[] getColumnNames() 
		{
			String[] columnNames = new String[COLUMN.values().length];
			for (int i = 0; i < columnNames.length; i++) 
			{
				// Column index equals enum ordinal, which getInt and getString rely on.
				columnNames[i] = COLUMN.values()[i].columnName;				
			}
			return columnNames;
		}

		@Override public int getCount() 
		{
			return 1;
		}

		@Override public double getDouble(int column) 
		{
			return 0;
		}

		@Override public float getFloat(int column) 
		{
			return 0;
		}

		@Override public int getInt(int column) 
		{
			if (column == COLUMN.FILE_SIZE.ordinal()) 
			{
				// Truncates files larger than about 2GB.
				return (int)file.length();
			}
			return 0;
		}

		@Override public long getLong(int column) 
		{
			if (column == COLUMN.FILE_SIZE.ordinal()) 
			{
				return file.length();
			}
			return 0;
		}

		@Override public short getShort(int column) 
		{
			return 0;
		}

		@Override public String getString(int column) 
		{
			if (column == COLUMN.FILE_DISPLAY_NAME.ordinal())
			{
				return file.getName();
			}
			return null;
		}

		@Override public boolean isNull(int column) 
		{
			return false;
		}
		
	}
}
