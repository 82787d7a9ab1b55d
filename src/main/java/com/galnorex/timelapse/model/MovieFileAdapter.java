package com.galnorex.timelapse.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnorex.timelapse.view.FileView;

import java.io.File;
import java.io.IOException;

/**
 * Lists the movie files on the SD card, one FileView a row, the first row
 * checked.
 */
public class MovieFileAdapter extends BaseAdapter {
	private Context context = null;
	private File[] files = null;

	public MovieFileAdapter(Context context) throws IOException {
		this.context = context;
		this.files = MovieFileModel.getInstance().getMovieFiles();
	}

	public int getCount() {
		return files.length;
	}

	/**
	 * The File at that position, or null where none stands there.
	 */
	public Object getItem(int position) {
		if (position < 0 || position >= files.length) {
			return null;
		}
		return files[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		File file = files[position];
		if (convertView instanceof FileView) {
			((FileView) convertView).setFile(file, position == 0);
			return convertView;
		}
		return new FileView(context, file, position == 0);
	}
}
