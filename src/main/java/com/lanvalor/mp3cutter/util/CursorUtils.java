package com.lanvalor.mp3cutter.util;

import android.database.Cursor;
import android.provider.MediaStore;

public class CursorUtils {

	// the row's _ID as a string, to append to a content uri
	public static String getIdString(Cursor cursor) {
		// The id is read as text so it can be appended to a content URI.
		return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
	}
}
