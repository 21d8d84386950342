/*
 * Works like the songs tab, but lists only paths that contain the app's folder segment, and its
 * rows open the full menu instead of the default one.
 */
package com.lanvalor.mp3cutter.tabslider;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanvalor.mp3cutter.SelectMusicActivity;
import com.lanvalor.mp3cutter.cutter.MP3CutterActivity;

// tab "My Album": the cuts saved in the app's own folder
public class AlbumsTabFragment extends SongsTabFragment {

	public static Fragment newInstance(int position, Context context) {
		return new AlbumsTabFragment();
	}

	@Override
	String pathPart() {
		// The slashes on both sides match the folder as a whole path segment, so /MP3Cutter/ does
		// not match /MyMP3Cutter/.
		return "/" + MP3CutterActivity.FOLDER + "/";
	}

	@Override
	void showMenu(SelectMusicActivity activity, View v, Uri uri, String path, int position) {
		activity.showFullMenu(v, uri, path, position);
	}
}
