/*
 * Test helpers that start the app under Robolectric as a launcher would. launch registers
 * PhoneStore as the provider for both the media and contacts authorities and then starts the
 * package's launch activity. It must run before addSong, which inserts into that store. next
 * builds the activity whose start was last requested, mp3 and addSong create playable songs, and
 * the start test prints the screen's view tree.
 */
package com.lanvalor.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.PhoneStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

// Starts the app as the phone would, with the stand-in stores, and prints its screen: mvn test -Dtest=Phone
@RunWith(RobolectricTestRunner.class)
public class Phone {

	/**
	 * The first activity comes from the package's launch intent, so the test follows the manifest
	 * instead of naming a class.
	 */
	public static Activity launch() throws Exception {
		Robolectric.setupContentProvider(PhoneStore.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(PhoneStore.class, ContactsContract.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	// opens the activity that the app started last
	public static <T extends Activity> T next(Class<T> type) {
		// Takes an intent off Robolectric's record of started activities, and the assertion fails
		// if it names a different activity.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup drives the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	// MPEG-1 Layer III frames, 128 kbit/s at 44.1 kHz: 417 bytes and 26.12 ms each, each filled with its number
	public static byte[] mp3(int frames) {
		// Each frame is 144 * 128000 / 44100 = 417.95 bytes, truncated to 417. Header bytes 0xff,
		// 0xfb and 0x90 give MPEG-1 Layer III, bitrate index 9 (128 kbit/s), rate index 0 (44.1
		// kHz) and no padding.
		byte[] data = new byte[frames * 417];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i % 417 == 0 ? 0xff : i % 417 == 1 ? 0xfb : i % 417 == 2 ? 0x90 : i / 417);
		return data;
	}

	// a song on the external storage, in the media store and known to the media player
	public static String addSong(String name, int frames) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), mp3(frames));
		// Each frame lasts 1152000 / 44100 ms, so 100 frames give 2612 ms and 400 frames give
		// 10448 ms after integer division.
		int duration = (int) (frames * 1152000L / 44100);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DATA, file.getPath());
		values.put(MediaStore.Audio.Media.SIZE, file.length());
		values.put(MediaStore.Audio.Media.DURATION, duration);
		values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		// Registers the same duration with ShadowMediaPlayer, with zero preparation delay, so a
		// MediaPlayer given this path can prepare and report it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
		return file.getPath();
	}

	@Test
	public void start() throws Exception {
		print(launch().findViewById(android.R.id.content), "");
	}

	static void print(View view, String indent) {
		// A TextView prints its text and any other view prints its simple class name, indented two
		// spaces per level.
		System.out.println(indent + (view instanceof TextView ? ((TextView) view).getText() : view.getClass().getSimpleName()));
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
