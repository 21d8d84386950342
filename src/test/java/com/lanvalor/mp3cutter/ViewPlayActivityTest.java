/*
 * Tests the player screen, opened directly with a 400-frame song, its path under "song" and
 * "isfrom" set to true. Setup reads the private mediaPlayer field by reflection, so the tests can
 * check its play state and position. The first test covers play and pause with their icons, the
 * ringtone button, rewind, fast-forward, seeking, share and back. The second confirms a delete and
 * checks that the file and its row are gone.
 */
package com.lanvalor.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.lanvalor.mp3cutter.cutter.MP3CutterActivity;
import com.lanvalor.mp3cutter.util.CutterInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewPlayActivityTest {

	String song;
	ViewPlayActivity screen;
	MediaPlayer player;

	@Before
	public void openPlayer() throws Exception {
		Phone.launch();
		song = Phone.addSong("Music/song.mp3", 400);
		Intent intent = new Intent().putExtra("song", song).putExtra("isfrom", true);
		screen = Robolectric.buildActivity(ViewPlayActivity.class, intent).setup().get();
		// The reflective read depends on the field name "mediaPlayer"; renaming the field breaks
		// this setup.
		player = ReflectionHelpers.getField(screen, "mediaPlayer");
	}

	// clicks, then lets the player and the dialog answer
	void click(int id) {
		screen.findViewById(id).performClick();
		// Idling runs the player and dialog callbacks queued by the click before the assertions
		// read state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	int playImage() {
		return shadowOf(((ImageButton) screen.findViewById(R.id.btnPlayVideo)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playsSeeksSharesCutsAndGoesBackToStart() {
		// The 400 frames give 10448 ms in Phone.addSong, and the seek bar's maximum must equal
		// that.
		assertEquals(10448, ((SeekBar) screen.findViewById(R.id.sbVideo)).getMax());
		click(R.id.btnPlayVideo);
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.ic_playlist_pause, playImage());
		click(R.id.imgbtn_ringtone);
		// The ringtone button hands the current song to the cutter through CutterInput before
		// starting it.
		assertEquals(song, CutterInput.filePath);
		Phone.next(MP3CutterActivity.class);
		click(R.id.btnPlayVideo);
		assertTrue(player.isPlaying());
		click(R.id.btnPlayVideo);
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.ic_playlist_play, playImage());

		// A skip moves 5000 ms; two rewinds from 5000 stay at 0 rather than going below it.
		click(R.id.ffwd);
		assertEquals(5000, player.getCurrentPosition());
		click(R.id.rew);
		click(R.id.rew);
		assertEquals(0, player.getCurrentPosition());
		// A user-made progress change to 9000 seeks the player to 9000 ms.
		screen.onProgressChanged((SeekBar) screen.findViewById(R.id.sbVideo), 9000, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9000, player.getCurrentPosition());
		click(R.id.ffwd);
		// A skip from 9000 stops at the 10448 ms end instead of reaching 14000.
		assertEquals(10448, player.getCurrentPosition());

		click(R.id.btn_share);
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The song was the only inserted row, so its uri ends with _ID 1.
		assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		click(R.id.btn_back);
		Phone.next(StartActivity.class);
	}

	@Test
	public void deleteOnceConfirmedRemovesTheFileAndItsRow() {
		click(R.id.btn_delete);
		// Pressing the confirmation dialog's positive button carries out the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(song).exists());
		// No media rows remain after the delete, and the screen is finishing.
		assertEquals(0, screen.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				null).getCount());
		assertTrue(screen.isFinishing());
	}
}
