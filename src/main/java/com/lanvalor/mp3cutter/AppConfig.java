/*
 * Holds app-wide static settings: a font file name, a Typeface slot for other code to fill, a
 * store link and share message text.
 */
package com.lanvalor.mp3cutter;

import android.graphics.Typeface;

public class AppConfig {
	public static String fontName = "Vera.ttf";
	public static Typeface typeface ;

	// your app store url
	public static String storeUrl ="https://play.google.com/store/apps/details?id=com.lanvalor.mp3cutter";
	public static String shareMessage ="Hey! Check Out MP3 Cutter App Cut the best part of your MP3 song and use it as your ringtone, notification, alarm, or music...!!!";

}
