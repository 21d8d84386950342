/*
 * Queries the external audio table for rows whose DATA path contains pathPart(), newest _ID first,
 * and shows them in a ListView built in code. Each row shows the file name, duration and size. A
 * tap on the row opens the host's player, and the row's menu button calls showMenu. Subclasses
 * change pathPart and showMenu to filter the list and pick the menu. The host must be a
 * SelectMusicActivity, or the cast fails.
 */
package com.lanvalor.mp3cutter.tabslider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalor.mp3cutter.R;
import com.lanvalor.mp3cutter.SelectMusicActivity;
import com.lanvalor.mp3cutter.ViewPlayActivity;
import com.lanvalor.mp3cutter.util.CursorUtils;

// tab "Music": every audio file in the media store, newest first
public class SongsTabFragment extends Fragment {

	public static Fragment newInstance(int position, Context context) {
		return new SongsTabFragment();
	}

	// the part of the path that a listed file must hold
	String pathPart() {
		// An empty part makes the pattern "%%", which matches every non-null path.
		return "";
	}

	void showMenu(SelectMusicActivity activity, View v, Uri uri, String path, int position) {
		// Songs get the host's default menu, and AlbumsTabFragment overrides this to show the full
		// one.
		activity.showDefaultMenu(v, uri, path, position);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final SelectMusicActivity activity = (SelectMusicActivity) getActivity();
		// The null projection returns all columns, and bindView looks each one up by name. Sorting
		// by _ID descending puts the most recently inserted row first.
		Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Audio.Media.DATA + " like ?", new String[] { "%" + pathPart() + "%" },
				MediaStore.Audio.Media._ID + " DESC");
		ListView list = new ListView(activity);
		list.setAdapter(new CursorAdapter(activity, cursor, 0) {

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				// The row is inflated without attaching it, because the ListView adds it itself.
				return inflater.inflate(R.layout.song_row, parent, false);
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				// Views are recycled, so the path, uri and position are read afresh on every bind
				// and captured as finals for that bind's listeners.
				final String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				final Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						CursorUtils.getIdString(cursor));
				// At bind time the cursor's position equals the row's list position, and that
				// position is handed to the menu.
				final int position = cursor.getPosition();
				((TextView) view.findViewById(R.id.song_name)).setText(path.substring(path.lastIndexOf("/") + 1));
				((TextView) view.findViewById(R.id.song_duration)).setText(ViewPlayActivity.formatTime(cursor
						.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))));
				((TextView) view.findViewById(R.id.song_size)).setText(SelectMusicActivity.formatSize(
						cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)), true));
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.openPlayer(path);
					}
				});
				view.findViewById(R.id.song_menu).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showMenu(activity, v, uri, path, position);
					}
				});
			}
		});
		return list;
	}
}
