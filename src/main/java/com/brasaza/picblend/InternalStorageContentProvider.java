package com.brasaza.picblend;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the private temp photo (files dir, tempphoto.jpg) when external storage is not mounted:
 * the camera app writes it through CONTENT_URI, and the app reads it back.
 */
public class InternalStorageContentProvider extends ContentProvider {
	/**
	 * The path part of this Uri is never read: any Uri of this authority opens the same file.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.brasaza.picblend/");

	@Override
	public boolean onCreate() {
		return true;
	}
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), "tempphoto.jpg");
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}
	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Only file access is served; query, insert, delete and update do nothing.
		return null;
	}
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
