/*
 * Trims the file named by CutterInput.filePath, which must be set before this activity starts. The
 * whole file is read into MP3Frames, and two seek bars measured in milliseconds choose the start
 * and end. save writes the frames between them as a new MP3 in the app folder on external storage,
 * registers it in the media store and opens ViewPlayActivity on it. If the file cannot be read, a
 * toast appears and the screen closes.
 */
package com.lanvalor.mp3cutter.cutter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalor.mp3cutter.R;
import com.lanvalor.mp3cutter.ViewPlayActivity;
import com.lanvalor.mp3cutter.util.CutterInput;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class MP3CutterActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	// the app's own folder on the external storage, listed by "My Album"
	public static final String FOLDER = "MP3Cutter";

	/**
	 * Parsed frames of the source file; cut() maps the bars' millisecond values to a byte range of
	 * the original data.
	 */
	MP3Frames frames;
	SeekBar startBar, endBar;
	TextView startTimeView, endTimeView;
	EditText nameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cutter);

		String path = CutterInput.filePath;
		// The name after the last slash is shown as the song title and, without its extension,
		// becomes the default output name.
		String filename = path.substring(path.lastIndexOf("/") + 1);
		try {
			frames = new MP3Frames(Files.readAllBytes(new File(path).toPath()));
		} catch (IOException e) {
			Log.e("", "Error" + e.getMessage());
			Toast.makeText(getApplicationContext(), "Can't read " + filename, Toast.LENGTH_SHORT).show();
			// finish does not end onCreate, so the return is needed to skip the view setup that
			// would use the unset frames.
			finish();
			return;
		}
		((TextView) findViewById(R.id.cutter_song)).setText(filename);
		startTimeView = (TextView) findViewById(R.id.cutter_start_time);
		endTimeView = (TextView) findViewById(R.id.cutter_end_time);
		startBar = (SeekBar) findViewById(R.id.cutter_start);
		endBar = (SeekBar) findViewById(R.id.cutter_end);
		// Both bars span 0 to the duration in milliseconds. The end bar starts at the maximum, so
		// by default the cut covers the whole file.
		startBar.setMax((int) frames.getDuration());
		endBar.setMax((int) frames.getDuration());
		endBar.setProgress((int) frames.getDuration());
		startBar.setOnSeekBarChangeListener(this);
		endBar.setOnSeekBarChangeListener(this);
		// setProgress ran before the listeners were attached and fired no callback, so the two
		// time labels are filled by hand once.
		onProgressChanged(startBar, 0, false);

		nameEdit = (EditText) findViewById(R.id.cutter_name);
		// The default name drops the last extension, so song.mp3 becomes song.
		nameEdit.setText(filename.substring(0, filename.lastIndexOf(".")));
		findViewById(R.id.cutter_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	public void save() {
		String name = nameEdit.getText().toString().trim();
		int start = startBar.getProgress(), end = endBar.getProgress();
		// An empty name, or an end that is not after the start (for example both bars at 3000),
		// shows one matching toast and saves nothing.
		if (name.length() == 0 || end <= start) {
			Toast.makeText(getApplicationContext(), name.length() == 0 ? "Enter a name" : "The end must come after the start",
					Toast.LENGTH_SHORT).show();
			return;
		}
		File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
		// Creates the folder when it is absent. An existing file with the same name is overwritten
		// by the write below.
		folder.mkdirs();
		File out = new File(folder, name + ".mp3");
		String path = out.getPath();
		try {
			// cut moves each bound to the first frame that starts at or after it, so the bytes
			// hold whole frames only.
			Files.write(out.toPath(), frames.cut(start, end));
		} catch (IOException e) {
			Log.e("", "Error" + e.getMessage());
			Toast.makeText(getApplicationContext(), "Can't save " + path, Toast.LENGTH_SHORT).show();
			return;
		}

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, name);
		values.put(MediaStore.MediaColumns.SIZE, out.length());
		// The duration stored is the difference between the bar values, not one measured from the
		// written frames.
		values.put(MediaStore.Audio.Media.DURATION, end - start);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
		// Any existing media-store row for this path is deleted before the insert, so an
		// overwritten cut keeps a single row.
		getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		getContentResolver().insert(uri, values);

		Intent intent = new Intent(this, ViewPlayActivity.class);
		intent.putExtra("song", path);
		intent.putExtra("isfrom", true);
		startActivity(intent);
		finish();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Both labels are refreshed from the bars whichever bar moved, so one listener serves
		// both.
		startTimeView.setText(ViewPlayActivity.formatTime(startBar.getProgress()));
		endTimeView.setText(ViewPlayActivity.formatTime(endBar.getProgress()));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
