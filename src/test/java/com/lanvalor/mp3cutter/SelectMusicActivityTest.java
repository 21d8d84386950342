/*
 * Tests the music screen. Setup clicks the music button, adds a 100-frame song under Music and a
 * 10-frame cut in the app folder, then builds the screen and runs pending main-looper work. The
 * helpers reach each tab's list through TabState.pagerAdapter, build row views from the adapter,
 * and pick popup entries by title. The tests cover listing, tab switching, going back, the row's
 * menu actions, the ringtone setting and assigning a ringtone to a contact.
 */
package com.lanvalor.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lanvalor.mp3cutter.cutter.MP3CutterActivity;
import com.lanvalor.mp3cutter.tabslider.TabState;
import com.lanvalor.mp3cutter.util.CutterInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SelectMusicActivityTest {

	SelectMusicActivity screen;
	String song;
	String cut;

	@Before
	public void openMusicScreen() throws Exception {
		// The click only queues SelectMusicActivity. The screen is built after both songs are
		// added, so its first query already finds them.
		Phone.launch().findViewById(R.id.btn_music).performClick();
		song = Phone.addSong("Music/song.mp3", 100);
		cut = Phone.addSong(MP3CutterActivity.FOLDER + "/cut.mp3", 10);
		screen = Phone.next(SelectMusicActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
	}

	ListView list(int tab) {
		// instantiateItem returns the page's fragment, and the list is read as the first child of
		// that fragment's view.
		Fragment fragment = (Fragment) TabState.pagerAdapter.instantiateItem(screen.pager, tab);
		return (ListView) ((ViewGroup) fragment.getView()).getChildAt(0);
	}

	View row(int tab, int position) {
		// A null convert view makes the adapter build a new row and bind it to that position.
		return list(tab).getAdapter().getView(position, null, list(tab));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// opens the row's menu and picks the item with that title
	static void choose(View row, String title) {
		// Pressing the menu button shows a popup, which ShadowPopupMenu then hands back as the
		// latest one.
		row.findViewById(R.id.song_menu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		Menu menu = popup.getMenu();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals(title))
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
	}

	String pathOf(String uri) {
		// Resolves a content uri back to its DATA path, so shared or stored uris can be compared
		// with file paths.
		Cursor row = screen.getContentResolver().query(Uri.parse(uri), null, null, null, null);
		row.moveToFirst();
		return row.getString(row.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
	}

	@Test
	public void tabsListSongsAndCutsAndBackReturnsToStart() {
		// Tab 0 lists both files newest first, and cut.mp3 was inserted second, so song.mp3 is row
		// 1. Its 2612 ms shows as 00:02 and its 41700 bytes as 41.7 kB.
		assertEquals("song.mp3", text(row(0, 1), R.id.song_name));
		assertEquals("00:02", text(row(0, 1), R.id.song_duration));
		assertEquals("41.7 kB", text(row(0, 1), R.id.song_size));
		// Tab 1 lists only paths inside the app folder, so it holds just the cut.
		assertEquals(1, list(1).getCount());
		assertEquals("cut.mp3", text(row(1, 0), R.id.song_name));

		((ViewGroup) screen.findViewById(R.id.sliding_tabs)).getChildAt(1).performClick();
		assertEquals(1, screen.pager.getCurrentItem());

		screen.findViewById(R.id.imageViewBack).performClick();
		// The back image and onBackPressed each start StartActivity.
		Phone.next(StartActivity.class);
		screen.onBackPressed();
		Phone.next(StartActivity.class);
	}

	@Test
	public void rowOpensThePlayerAndItsMenuEditsSharesAndDeletes() {
		row(0, 1).performClick();
		assertEquals(song, Phone.next(ViewPlayActivity.class).getIntent().getStringExtra("song"));

		choose(row(0, 1), "Edit");
		// Edit stores the row's path in CutterInput before it starts the cutter.
		assertEquals(song, CutterInput.filePath);
		Phone.next(MP3CutterActivity.class);

		choose(row(0, 1), "Share");
		// The started intent is a chooser, and its EXTRA_INTENT is the share intent carrying a
		// content uri in EXTRA_STREAM.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(song, pathOf(share.getParcelableExtra(Intent.EXTRA_STREAM).toString()));

		choose(row(0, 1), "Delete");
		// Running queued work lets the list refresh, so its count drops from 2 to 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(song).exists());
		assertEquals(1, list(0).getCount());
	}

	@Test
	public void setAsRingtoneMakesTheCutTheDefaultRingtone() {
		choose(row(1, 0), "Set as Ringtone");
		// The RINGTONE setting holds a content uri, which must resolve back to the cut's path.
		assertEquals(cut, pathOf(Settings.System.getString(screen.getContentResolver(), Settings.System.RINGTONE)));
	}

	@Test
	public void assignToContactSetsOnlyTheChosenContactsRingtone() {
		// Ann and Bob get _IDs 1 and 2, and the contact list sorted by name puts them in that
		// order.
		for (String name : new String[] { "Ann", "Bob" }) {
			ContentValues values = new ContentValues();
			values.put(Contacts.DISPLAY_NAME, name);
			screen.getContentResolver().insert(Contacts.CONTENT_URI, values);
		}
		choose(row(1, 0), "Assign to contact");
		SelectContactActivity contacts = Phone.next(SelectContactActivity.class);
		String mp3Uri = contacts.getIntent().getStringExtra("mp3Uri");
		assertEquals(cut, pathOf(mp3Uri));

		// Position 1 with id 2 selects Bob; the clicked view is not used.
		contacts.getListView().performItemClick(null, 1, 2);
		assertEquals("Ringtone assigned to Bob", ShadowToast.getTextOfLatestToast());
		Cursor people = screen.getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts.CUSTOM_RINGTONE }, null, null, Contacts.DISPLAY_NAME);
		people.moveToFirst();
		// Ann keeps a null ringtone, and Bob holds exactly the uri string passed in the extra.
		assertEquals(null, people.getString(0));
		people.moveToNext();
		assertEquals(mp3Uri, people.getString(0));
	}
}
