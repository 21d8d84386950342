// Stand-in for the phone's media store and contacts store, which Robolectric does not have:
// an in-memory SQLite table per store ("audio", the same on either volume, and "contacts"),
// registered under the authorities "media" and "com.android.contacts".
package com.android.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class PhoneStore extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table audio (_id integer primary key, _data, title, _size, duration, mime_type,"
				+ " artist, is_ringtone, is_notification, is_alarm, is_music)");
		db.execSQL("create table contacts (_id integer primary key, display_name, custom_ringtone)");
		return true;
	}

	private static String table(Uri uri) {
		// Every other authority or path lands in the audio table, unlike the real stores, which
		// keep images, video and contact data apart.
		return ContactsContract.AUTHORITY.equals(uri.getAuthority()) ? "contacts" : "audio";
	}

	private static boolean isRow(Uri uri) {
		return TextUtils.isDigitsOnly(uri.getLastPathSegment());
	}

	private static String where(Uri uri, String selection) {
		if (!isRow(uri))
			return selection;
		return "_id = " + uri.getLastPathSegment() + (selection == null ? "" : " and (" + selection + ")");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		if (isRow(uri) && table(uri).equals("audio")) {
			// an audio row answers its own MIME type, as the media store does
			Cursor cursor = query(uri, new String[] { "mime_type" }, null, null, null);
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
		return (isRow(uri) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + table(uri);
	}
}
