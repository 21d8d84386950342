package com.lanvalor.mp3cutter.util;

/**
 * Must be set before MP3CutterActivity starts, because its onCreate reads it.
 */
public class CutterInput {
	// the file handed to the cutter
	public static String filePath;
}
