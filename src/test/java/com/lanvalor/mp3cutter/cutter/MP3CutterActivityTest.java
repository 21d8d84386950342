/*
 * Checks the cutter screen end to end on a 100-frame song added before each test. A save sets both
 * seek bars and the name, then clicks save. The first test follows a valid save to the written
 * bytes, the new media-store row and the player launch. The second covers refused input, and the
 * third feeds the frame parser a tagged buffer directly.
 */
package com.lanvalor.mp3cutter.cutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvalor.mp3cutter.Phone;
import com.lanvalor.mp3cutter.R;
import com.lanvalor.mp3cutter.ViewPlayActivity;
import com.lanvalor.mp3cutter.util.CutterInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MP3CutterActivityTest {

	/**
	 * Folder where saved cuts land; the refusal test expects it never to be created.
	 */
	File album = new File(Environment.getExternalStorageDirectory(), MP3CutterActivity.FOLDER);
	MP3CutterActivity cutter;

	@Before
	public void openCutter() throws Exception {
		Phone.launch();
		CutterInput.filePath = Phone.addSong("Music/song.mp3", 100);
		cutter = Robolectric.buildActivity(MP3CutterActivity.class,
				new Intent().putExtra("was_get_content_intent", "true")).setup().get();
	}

	/**
	 * Progress values are read as milliseconds, as the frame arithmetic in the first test shows.
	 */
	void save(int start, int end, String name) {
		((SeekBar) cutter.findViewById(R.id.cutter_start)).setProgress(start);
		((SeekBar) cutter.findViewById(R.id.cutter_end)).setProgress(end);
		((EditText) cutter.findViewById(R.id.cutter_name)).setText(name);
		cutter.findViewById(R.id.cutter_save).performClick();
	}

	@Test
	public void savesTheFramesOfTheSpanAndOpensThePlayerOnThem() throws Exception {
		// 100 frames of about 26.12 ms give 2612 ms, shown as whole seconds.
		assertEquals("00:02", ((TextView) cutter.findViewById(R.id.cutter_end_time)).getText().toString());
		save(500, 1500, "part");
		// frames 20 to 57 start from 500 ms up to 1500 ms
		File part = new File(album, "part.mp3");
		// Frames are 417 bytes; frame 19 starts at 496 ms and frame 58 at 1515 ms, so the end
		// index 58 is exclusive.
		assertArrayEquals(Arrays.copyOfRange(Phone.mp3(100), 20 * 417, 58 * 417), Files.readAllBytes(part.toPath()));
		Cursor row = cutter.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		// The newly inserted cut is expected as the last row.
		row.moveToLast();
		assertEquals(part.getPath(), row.getString(row.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
		Intent player = shadowOf(cutter).getNextStartedActivity();
		assertEquals(ViewPlayActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(part.getPath(), player.getStringExtra("song"));
		assertTrue(player.getBooleanExtra("isfrom", false));
	}

	@Test
	public void refusesAnEmptyNameAndAnEndBeforeTheStart() {
		// A name of only spaces counts as empty.
		save(0, 1000, " ");
		assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
		save(2000, 1000, "part");
		assertEquals("The end must come after the start", ShadowToast.getTextOfLatestToast());
		assertFalse(album.exists());
	}

	@Test
	public void framesSkipAnId3TagAndStopAtABadHeader() {
		byte[] song = Phone.mp3(10);
		byte[] data = new byte[20 + song.length + 4];
		data[0] = 'I';
		data[1] = 'D';
		data[2] = '3';
		// The ID3v2 size lives in bytes 6 to 9, so 10 header bytes plus 10 tag bytes put the song
		// at offset 20.
		data[9] = 10;
		System.arraycopy(song, 0, data, 20, song.length);
		data[data.length - 4] = (byte) 0xff;
		data[data.length - 3] = (byte) 0xfb;
		// 10 frames of 26.12 ms, then a header with the free bitrate
		MP3Frames frames = new MP3Frames(data);
		// 10 × 26.12 ms = 261.2, truncated to 261.
		assertEquals(261, frames.getDuration());
		assertArrayEquals(song, frames.cut(0, 1000));
	}
}
