/*
 * A menu entry holding the caller's id, which is reported back on click, plus the title and icon
 * that PopupMenu shows.
 */
package com.lanvalor.mp3cutter.menu;

import android.graphics.drawable.Drawable;

public class MenuItem {
	final int id;
	final String title;
	final Drawable icon;

	public MenuItem(int id, String title, Drawable icon) {
		this.id = id;
		this.title = title;
		this.icon = icon;
	}
}
