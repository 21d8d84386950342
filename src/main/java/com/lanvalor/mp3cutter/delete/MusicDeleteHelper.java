package com.lanvalor.mp3cutter.delete;

import android.provider.MediaStore;

import com.lanvalor.mp3cutter.tabslider.TabState;

import java.io.File;

public class MusicDeleteHelper {

	// deletes the file and its media-store row, then rebuilds the tabs without it
	public static void delete(String path, int position) {
		// The result of the file delete is ignored, so the media-store row is removed either way.
		new File(path).delete();
		// TabState.viewPager and TabState.pagerAdapter must be set before this runs.
		TabState.viewPager.getContext().getContentResolver().delete(MediaStore.Audio.Media.getContentUriForPath(path),
				MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		TabState.pagerAdapter.notifyDataSetChanged();
	}
}
