/*
 * Deleting a creation follows the same path as deleting any song, through
 * MusicDeleteHelper.delete.
 */
package com.lanvalor.mp3cutter.delete;

public class CreationDeleteHelper {

	public static void delete(String path, int position) {
		MusicDeleteHelper.delete(path, position);
	}
}
