/*
 * Hosts the music picker: a two-tab pager of song and album fragments, and popup menus that act on
 * whichever song a fragment last reported. Fragments call showDefaultMenu or showFullMenu, which
 * store the song's uri, path and list position in fields. The chosen menu item's listener then
 * reads those fields to edit, delete, share, set a ringtone or assign the song to a contact. A
 * merge path queries MediaStore and fills the static MergeList, going through the albumId,
 * duration and size fields that loadSongs writes and addToMerge reads.
 */
package com.lanvalor.mp3cutter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalor.mp3cutter.cutter.MP3CutterActivity;
import com.lanvalor.mp3cutter.delete.CreationDeleteHelper;
import com.lanvalor.mp3cutter.delete.MusicDeleteHelper;
import com.lanvalor.mp3cutter.menu.MenuItem;
import com.lanvalor.mp3cutter.menu.PopupMenu;
import com.lanvalor.mp3cutter.tabslider.AlbumsTabFragment;
import com.lanvalor.mp3cutter.tabslider.SlidingTabLayout;
import com.lanvalor.mp3cutter.tabslider.SongsTabFragment;
import com.lanvalor.mp3cutter.tabslider.TabState;
import com.lanvalor.mp3cutter.util.CursorUtils;
import com.lanvalor.mp3cutter.util.CutterInput;
import com.lanvalor.mp3cutter.util.MergeList;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Activity that owns the tab pager and the three popup menus; the uri, path and position fields
 * act as the "current song" shared between menu opening and menu handling.
 */
public class SelectMusicActivity extends FragmentActivity {

	/**
	 * Tab strip bound to the pager in onCreate; tabTitles supplies one label per page, so its
	 * length must match SongPagerAdapter.pageCount.
	 */
	SlidingTabLayout tabLayout;
	ViewPager pager;
	CharSequence tabTitles[] = { "Music", "My Album" };

	TextView titleView;
	ImageView backButton;
	/**
	 * Set per row by loadSongs and read by addToMerge; albumId, duration and size form a one-song
	 * scratch record.
	 */
	Long albumId;
	String path;
	String duration;
	String size;
	/**
	 * Written by showDefaultMenu and showFullMenu just before a menu opens, then read by the menu
	 * listeners, so they always describe the song whose menu was last shown.
	 */
	Uri uri;
	int position;

	PopupMenu defaultMenu;
	PopupMenu creationMenu;
	PopupMenu musicMenu;

	private AdView adView;

	/**
	 * Turns a byte count into text, e.g. v=1500 with si gives exp 1, prefix "k" and "1.5 kB";
	 * v=2048 without si gives "2.0 KiB". Values below the unit return plain bytes, e.g. "999 B".
	 */
	@SuppressLint("NewApi")
	public static String formatSize(long v, boolean si) {
		int unit;
		if (si)
			unit = 1000;
		else
			unit = 1024;
		if (v < unit)
			return v + " B";
		// exp is the largest power of unit not above v, and it picks the prefix letter at index
		// exp-1.
		int exp = (int) (Math.log(v) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", v / Math.pow(unit, exp), pre);
	}

	/**
	 * Finds audio whose file path contains fileName, newest ID first. For each row it stores album
	 * id, "mm:ss" duration and SI size in fields, then calls addToMerge.
	 */
	@SuppressLint("NewApi")
	public void loadSongs(Context context, String fileName) {
		Uri allsongsuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String selection = MediaStore.Audio.Media.DATA + "  like ?";
		String[] selectionArgs = { "%" + fileName + "%" };
		String sortOrder = MediaStore.Audio.Media._ID + " DESC";
		// managedQuery ties the cursor's lifecycle to this activity, so it is not closed here.
		Cursor cursor = managedQuery(allsongsuri, new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID }, selection,
				selectionArgs, sortOrder);

		// With zero matches nothing is written and MergeList keeps its previous contents.
		int count = cursor.getCount();
		Log.e("", "count" + count);
		if (count > 0) {
			try {
				cursor.moveToFirst();
				for (int j = 0; j < count; j++) {
					try {

						Uri uri = Uri.withAppendedPath(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, CursorUtils.getIdString(cursor));

						long msec = cursor.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

						// Minutes plus leftover seconds, e.g. msec=125000 gives 2 minutes and
						// 125-120=5 seconds, so "02:05"; minutes of 100 or more print with more
						// digits.
						String d = String.format(
								"%02d:%02d",
								TimeUnit.MILLISECONDS.toMinutes(msec),
								TimeUnit.MILLISECONDS.toSeconds(msec)
										- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes(msec)));

						int s = cursor.getInt(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

						Log.e("", "=== uri ===" + uri);
						Log.e("", "=== Converted ===" + d);
						Log.e("", "vid size" + formatSize(s, true));
						albumId = cursor.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
						duration = d;
						size = formatSize(s, true);
						// Each row overwrites the fields, and addToMerge empties MergeList first,
						// so after the loop MergeList holds only the values from the last row
						// handled.
						addToMerge(path);

						cursor.moveToNext();
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					}
				}

			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}

		}

	}

	/**
	 * Opens the system chooser to send the content URI as an audio stream; any failure, such as no
	 * matching app, is silently ignored.
	 */
	public void shareSong(Uri uri) {
		try {

			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("audio/*");
			share.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(share, "Share File"));

		} catch (Exception ex) {
		}
	}

	/**
	 * Records the song before showing the menu, because the defaultMenu listener reads these
	 * fields rather than receiving the song itself.
	 */
	public void showDefaultMenu(View v, Uri uri, String path, int position) {
		try {
			this.uri = uri;
			this.path = path;
			this.position = position;
			defaultMenu.show(v);

		} catch (Exception ex) {

		}
	}

	/**
	 * The path travels to the cutter through the static CutterInput.filePath, not the intent; the
	 * extra is the string "true", not a boolean.
	 */
	public void openCutter(String path) {
		CutterInput.filePath = path;
		Intent i = new Intent(SelectMusicActivity.this, MP3CutterActivity.class);
		i.putExtra("was_get_content_intent", "true");
		startActivity(i);
	}

	/**
	 * Same as showDefaultMenu but opens creationMenu, which adds ringtone and contact actions.
	 */
	public void showFullMenu(View v, Uri uri, String path, int position) {
		try {
			this.uri = uri;
			this.path = path;
			this.position = position;
			creationMenu.show(v);

		} catch (Exception ex) {

		}
	}

	/**
	 * Resets the five parallel MergeList lists and appends one entry, keeping them equal in
	 * length.
	 */
	public void addToMerge(String path) {
		try {
			MergeList.albumIds.clear();
			MergeList.paths.clear();
			MergeList.songNames.clear();
			MergeList.sizes.clear();
			MergeList.durations.clear();

			Log.e("", "==call merge :" + path);
			// Derives the title from the path, e.g. "/sdcard/Music/song.mp3" gives "song.mp3" then
			// "song". With no dot, substring throws and the catch leaves all five lists empty; a
			// null path does the same.
			String filename = path.substring(path.lastIndexOf("/") + 1);
			String songname = filename.substring(0, filename.lastIndexOf("."));

			MergeList.albumIds.add(albumId);
			MergeList.paths.add(path);
			MergeList.songNames.add(songname);
			MergeList.sizes.add(size);
			MergeList.durations.add(duration);
		} catch (Exception ex) {

		}
	}

	public void openPlayer(String path) {
		try {
			Intent intent = new Intent(SelectMusicActivity.this, ViewPlayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("song", path);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception ex) {
		}
	}

	/**
	 * Registers the file in MediaStore as a ringtone and makes it the default. The file name must
	 * contain a dot, because the title substring runs outside the try.
	 */
	@SuppressLint("WrongConstant")
	public void setRingtone(String path) {

		String filename = path.substring(path.lastIndexOf("/") + 1);
		String trackName = filename.substring(0, filename.lastIndexOf("."));

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, trackName);
		values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

		try {

			Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
			// Removes any existing MediaStore row for this exact path before inserting, so the
			// file gets a single entry carrying the ringtone flags.
			getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
					new String[] { path });
			Uri newUri = getApplicationContext().getContentResolver().insert(uri, values);
			Log.e("", "=====Enter ====" + newUri);
			// Needs permission to write system settings; a refusal throws and only reaches the log
			// below.
			RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
					RingtoneManager.TYPE_RINGTONE, newUri);

			Toast.makeText(getApplicationContext(), "Changed default ringtone", Toast.LENGTH_SHORT)
					.show();

		} catch (Exception e) {
			Log.e("", "Error" + e.getMessage());
		}

	}

	/**
	 * Registers the file as a ringtone the same way as setRingtone, then hands the new MediaStore
	 * URI to the contact picker as a string extra.
	 */
	public void assignContact(String path) {

		String filename = path.substring(path.lastIndexOf("/") + 1);
		String trackName = filename.substring(0, filename.lastIndexOf("."));

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, trackName);
		values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

		// Insert it into the database
		try {
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
			getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
					new String[] { path });
			Uri newUri = getApplicationContext().getContentResolver().insert(uri, values);
			Log.e("", "=====Enter ====" + newUri);

			try {
				Intent contactintent = new Intent(getApplicationContext(),
						SelectContactActivity.class);
				// If insert returned null, toString throws here and the inner catch only logs, so
				// no contact screen opens.
				contactintent.putExtra("mp3Uri", newUri.toString());
				startActivity(contactintent);
			} catch (Exception e) {
				Log.e("RintonrMaker", "Couldn't open Choose Contact window");
			}
		} catch (Exception e) {
			Log.e("", "Error" + e.getMessage());
		}

	}

	/**
	 * Returns to StartActivity, clearing activities above it, instead of the default back
	 * behaviour; the toolbar back button repeats this.
	 */
	@Override
	public void onBackPressed() {
		Intent in = new Intent(getApplicationContext(), StartActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mycreation);

		tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		tabLayout.setDistributeEvenly(true);

		backButton = (ImageView) findViewById(R.id.imageViewBack);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(), StartActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				finish();
			}
		});
		// One set of MenuItem objects is shared by all three menus; their ids (1, 2, 4, 5, 6) are
		// what the listeners branch on.
		MenuItem editItem = new MenuItem(1, "Edit", getResources().getDrawable(
				R.drawable.ic_edit));
		MenuItem deleteItem = new MenuItem(2, "Delete", getResources().getDrawable(
				R.drawable.ic_delete2));
		MenuItem shareItem = new MenuItem(4, "Share", getResources().getDrawable(
				R.drawable.ic_share2));
		MenuItem ringItem = new MenuItem(5, "Set as Ringtone", getResources().getDrawable(
				R.drawable.ic_notification));
		MenuItem contactItem = new MenuItem(6, "Assign to contact", getResources().getDrawable(
				R.drawable.ic_contact));

		defaultMenu = new PopupMenu(this, 1);
		defaultMenu.addItem(editItem);
		defaultMenu.addItem(deleteItem);
		defaultMenu.addItem(shareItem);
		defaultMenu.setMenuItemListener(new PopupMenu.MenuItemListener() {

			@Override
			public void onItemClick(PopupMenu popupMenu, int position, int itemId) {
				defaultMenu.getItem(position);
				if (itemId == 1) {
					// edit
					Log.e("", " == edit ==");
					openCutter(path);
				} else if (itemId == 2) {
					// delete
					Log.e("", " == delete ==");
					// SelectMusicActivity.this.position is needed because the listener's own
					// position parameter shadows the field; defaultMenu deletes through
					// MusicDeleteHelper, creationMenu through CreationDeleteHelper.
					MusicDeleteHelper.delete(path, SelectMusicActivity.this.position);
				} else if (itemId == 3) {
					// merge
					Log.e("", " == merge ==");
					loadSongs(getApplicationContext(), path);
				} else if (itemId == 4) {
					// share
					Log.e("", " == share ==");
					shareSong(uri);
				}
			}
		});

		creationMenu = new PopupMenu(this, 1);
		creationMenu.addItem(editItem);
		creationMenu.addItem(deleteItem);
		creationMenu.addItem(shareItem);
		creationMenu.addItem(ringItem);
		creationMenu.addItem(contactItem);
		creationMenu.setMenuItemListener(new PopupMenu.MenuItemListener() {

			@Override
			public void onItemClick(PopupMenu popupMenu, int position, int itemId) {
				creationMenu.getItem(position);
				if (itemId == 1) {
					// edit
					Log.e("", " == edit ==");
					openCutter(path);
				} else if (itemId == 2) {
					// delete
					Log.e("", " == delete ==");
					CreationDeleteHelper.delete(path, SelectMusicActivity.this.position);
				} else if (itemId == 4) {
					// share
					Log.e("", " == share ==");

					shareSong(uri);
				} else if (itemId == 5) {
					// ringtone
					Log.e("", " == ringtone ==");
					setRingtone(path);
				} else if (itemId == 6) {
					// contact
					Log.e("", " == Contact ==");
					assignContact(path);
				}
			}
		});

		musicMenu = new PopupMenu(this, 1);
		musicMenu.addItem(editItem);
		musicMenu.addItem(deleteItem);
		musicMenu.addItem(shareItem);
		musicMenu.setMenuItemListener(new PopupMenu.MenuItemListener() {

			@Override
			public void onItemClick(PopupMenu popupMenu, int position, int itemId) {
				musicMenu.getItem(position);
				if (itemId == 1) {
					// edit
					Log.e("", " == edit ==");
					openCutter(path);
				} else if (itemId == 2) {
					// delete
					Log.e("", " == delete ==");
				} else if (itemId == 4) {
					// share
					Log.e("", " == share ==");

					shareSong(uri);
				}
			}
		});

		titleView = (TextView) findViewById(R.id.toolbar_title);

		tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				// Every tab gets the same pink indicator, whatever its position.
				return getResources().getColor(R.color.colorpink);
			}
		});

		pager = (ViewPager) findViewById(R.id.pager);
		// Adapter and pager are stored in static TabState fields as well as on the view.
		TabState.pagerAdapter = new SongPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(TabState.pagerAdapter);
		TabState.viewPager = pager;
		tabLayout.setViewPager(pager);

		// banner ad
		adView = (AdView) findViewById(R.id.banner_AdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Serves two pages: songs at position 0 and albums at position 1.
	 */
	public class SongPagerAdapter extends FragmentStatePagerAdapter {
		final int pageCount = 2;

		public SongPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * POSITION_NONE makes the ViewPager discard and rebuild every page whenever
		 * notifyDataSetChanged is called, so pages are never reused after a data change.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {

			switch (position) {
			case 0:
				return SongsTabFragment.newInstance(position, getApplicationContext());
			case 1:
				return AlbumsTabFragment.newInstance(position, getApplicationContext());

			}

			// Only reached for positions outside 0 and 1, which getCount never allows.
			return null;
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Indexes tabTitles directly, so positions must stay below its length of 2.
			return tabTitles[position];
		}

	}

}
