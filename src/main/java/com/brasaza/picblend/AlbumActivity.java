/*
 * Lists the files in Utils.targetPath and shows each one, decoded to fit a square a third of
 * Utils.width on a side, as an item of the grid.
 */
package com.brasaza.picblend;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brasaza.picblend.bitmap.BitmapLoader;

import java.io.File;

/** The saved photos of Utils.targetPath, as thumbnails in a grid. */
public class AlbumActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		// listFiles gives null when the folder doesn't exist or can't be read, so the adapter then
		// gets an empty array and the grid shows no items.
		File[] files = new File(Utils.targetPath).listFiles();
		// Three thumbnails fill a row: with Utils.width 1080, each is decoded to fit 360 by 360.
		final int size = Utils.width / 3;
		((GridView) findViewById(R.id.gridview)).setAdapter(new ArrayAdapter<File>(this, 0, files == null ? new File[0] : files) {
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.viewitem, parent, false);
				imageView.setImageBitmap(BitmapLoader.load(getContext(), new int[]{size, size}, getItem(position).getAbsolutePath()));
				return imageView;
			}
		});
	}
}
