/*
 * Collects MenuItems and, on show, builds a platform popup at the anchor with one entry per item.
 * Each entry uses the item's list index as both its platform id and its order. A click maps that
 * index back to the item and reports the index and the item's own id to the listener.
 */
package com.lanvalor.mp3cutter.menu;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

// a list of items shown at an anchor through the platform's popup menu
public class PopupMenu {

	public interface MenuItemListener {
		void onItemClick(PopupMenu popupMenu, int position, int itemId);
	}

	private final Context context;
	private final ArrayList<MenuItem> items = new ArrayList<MenuItem>();
	private MenuItemListener listener;

	public PopupMenu(Context context, int orientation) {
		this.context = context;
	}

	public void addItem(MenuItem item) {
		items.add(item);
	}

	public MenuItem getItem(int position) {
		return items.get(position);
	}

	public void setMenuItemListener(MenuItemListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		android.widget.PopupMenu popup = new android.widget.PopupMenu(context, anchor);
		for (int i = 0; i < items.size(); i++)
			popup.getMenu().add(0, i, i, items.get(i).title).setIcon(items.get(i).icon);
		popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(android.view.MenuItem item) {
				// The platform id is the list index set in show, so it indexes items directly.
				int position = item.getItemId();
				// The listener is called without a null check, so setMenuItemListener must run
				// before the user can click.
				listener.onItemClick(PopupMenu.this, position, items.get(position).id);
				return true;
			}
		});
		popup.show();
	}
}
