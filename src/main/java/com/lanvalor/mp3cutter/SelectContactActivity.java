/*
 * Queries the contacts provider for _ID and DISPLAY_NAME sorted by name and binds the names into a
 * one-line list. A tap writes the starting intent's "mp3Uri" string into the CUSTOM_RINGTONE
 * column of the contact whose _ID matches the tapped row, shows a toast with the name, and closes
 * the screen.
 */
package com.lanvalor.mp3cutter;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

// lists the contacts; the chosen one gets the "mp3Uri" extra as its ringtone
public class SelectContactActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The projection order matters: onListItemClick reads the name as column 1, and
		// SimpleCursorAdapter needs the _ID column to supply row ids.
		Cursor cursor = getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, null, null, Contacts.DISPLAY_NAME);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
				new String[] { Contacts.DISPLAY_NAME }, new int[] { android.R.id.text1 }, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// getItem returns the adapter's cursor moved to the tapped position, so getString(1) is
		// that contact's display name.
		Cursor cursor = (Cursor) getListAdapter().getItem(position);
		ContentValues values = new ContentValues();
		values.put(Contacts.CUSTOM_RINGTONE, getIntent().getStringExtra("mp3Uri"));
		// The id passed to the click is the row's _ID, so the update touches only the tapped
		// contact.
		getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), values, null, null);
		Toast.makeText(this, "Ringtone assigned to " + cursor.getString(1), Toast.LENGTH_SHORT).show();
		finish();
	}
}
