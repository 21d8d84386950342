/*
 * Previews one audio file whose path arrives in the "song" extra, plays it with a MediaPlayer, and
 * offers delete, share and a hand-off to the cutter screen. onCreate reads the extras, asks the
 * media scanner to index the file, looks up its MediaStore content URI for sharing, then builds
 * the player and wires every button. While audio plays, a Handler re-posts progressUpdater every
 * 200 ms to keep the seek bar and elapsed-time label in step. The shared `playing` flag is flipped
 * by the play/pause listener and by the completion listener. Back navigation stops playback and
 * may restart StartActivity in a fresh task.
 */
package com.lanvalor.mp3cutter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalor.mp3cutter.cutter.MP3CutterActivity;
import com.lanvalor.mp3cutter.util.CursorUtils;
import com.lanvalor.mp3cutter.util.CutterInput;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.concurrent.TimeUnit;

@SuppressLint("WrongConstant")
public class ViewPlayActivity extends Activity implements SeekBar.OnSeekBarChangeListener
{
	/**
	 * Track length in milliseconds, set by the prepared listener; it is both the seek bar maximum
	 * and the end marker progressUpdater compares against.
	 */
	int duration = 0;
	Handler handler = new Handler();
	TextView startTimeView,endTimeView;
	ImageView backButton,thumbView,deleteButton,shareButton;
	ImageButton playButton, forwardButton, rewindButton;
	/**
	 * True while the play button shows the pause icon; flipped after every play/pause click and
	 * again when playback completes.
	 */
	boolean playing = false;
	private MediaPlayer mediaPlayer;
	SeekBar seekBar;
	Bundle extras;
	/**
	 * Comes from the "isfrom" extra and decides whether onBackPressed reopens StartActivity.
	 */
	boolean launchedFromStart = false;
	/**
	 * Content URI found by findMediaUri and sent as the share stream; stays null when no
	 * MediaStore row matched.
	 */
	Uri mediaUri;
	LinearLayout ringtoneButton;
	String filePath = "";
	/**
	 * Jump sizes in milliseconds, so each forward or rewind press moves 5 seconds.
	 */
	private int forwardStep = 5000;
	private int rewindStep = 5000;
	private AdView adView;

	/**
	 * While the player runs, copies its position to the bar and label and reschedules itself in
	 * 200 ms; once the player has stopped, it shows the full duration and stops polling.
	 */
	Runnable progressUpdater = new Runnable(){
		@Override
		public void run() {
			if(mediaPlayer.isPlaying()){
				int current = mediaPlayer.getCurrentPosition();
				seekBar.setProgress(current);
				startTimeView.setText(formatTime(current));
				// Only an exact match with duration counts as the end; then the display resets to
				// the start and no further run is posted.
				if(current == duration){
					seekBar.setProgress(0);
					startTimeView.setText("00:00");
					handler.removeCallbacks(progressUpdater);
				}else{
					handler.postDelayed(progressUpdater, 200);
				}
			}else{
				seekBar.setProgress(duration);
				startTimeView.setText(formatTime(duration));
				handler.removeCallbacks(progressUpdater);
			}
		}
	};

	View.OnClickListener playPauseListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Log.e("",  "play status " +playing);
			// Pausing cancels the pending update so the bar freezes where playback stopped.
			if(playing){
				try {
					mediaPlayer.pause();
					handler.removeCallbacks(progressUpdater);
					playButton.setImageResource(R.drawable.ic_playlist_play);
				} catch (IllegalStateException ise) {
					ise.printStackTrace();
				}
			}else{
				 try {
					// Resumes from wherever the seek bar currently sits, so a drag made while
					// paused decides the start point.
					mediaPlayer.seekTo(seekBar.getProgress());
					mediaPlayer.start();
					handler.postDelayed(progressUpdater, 200);
			        playButton.setImageResource(R.drawable.ic_playlist_pause);
	             } catch (IllegalStateException ise) {
					ise.printStackTrace();
				 }
			}
			// The flag flips even when the player call above threw IllegalStateException.
			playing = !playing;
		}
	};
	
	/**
	 * Splits milliseconds into whole minutes and seconds. For example, 65,000 ms gives "01:05"
	 * with padding and "1:05" without. Minutes are not wrapped into hours, so 3,725,000 ms gives
	 * "62:05".
	 */
	public static String formatTime(int millis, boolean padMinutes){
	    int seconds = millis / 1000;
	    int minutes = seconds / 60;
	    seconds     = seconds % 60;

	    String minutesPrefix = (padMinutes && minutes < 10 ? "0" : "");
	    String secondsPrefix = (seconds < 10 ? "0" : "");

	    return minutesPrefix + minutes + ":" + secondsPrefix + seconds;
	}

	@SuppressLint("NewApi")
	public static String formatTime(long millis) {
		return String.format(
						"%02d:%02d",
						TimeUnit.MILLISECONDS.toMinutes(millis),
						TimeUnit.MILLISECONDS.toSeconds(millis) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(millis))
				);
	}
	
	/**
	 * On confirm, removes the file, then the MediaStore row whose DATA column equals the path,
	 * then leaves the screen. If the file no longer exists, nothing is deleted and the screen
	 * stays open.
	 */
	public void confirmDelete(){
		new AlertDialog.Builder(this)
		.setTitle("Are you sure?")
		.setMessage("Delete Ringtone")
		.setPositiveButton("Delete", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				File f = new File(filePath);
				if (f.exists())
				{
					f.delete();
					try {
						Uri fileuri = MediaStore.Audio.Media.getContentUriForPath(filePath);
						Log.e("", "=====Enter ===="+fileuri);
						// Failures from the resolver delete are swallowed so the screen still
						// closes after the file is gone.
						ViewPlayActivity.this.getContentResolver().delete(fileuri, MediaStore.MediaColumns.DATA + "=?", new String[] { filePath });
					} catch (Exception e) {
					}

					onBackPressed();
				}
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){

			}
		})
		.setCancelable(true)
		.show();
	}

	
	/**
	 * Matches any audio row whose DATA contains the path, because the path is wrapped in %
	 * wildcards for LIKE. Rows are sorted by _ID descending, so the row kept is the one with the
	 * lowest _ID. With no match, mediaUri keeps its previous value.
	 */
	public void findMediaUri(Context c, String fileName) {
	    String selection = MediaStore.Audio.Media.DATA + "  like ?";
	    String[] selectionArgs = { "%"+fileName+"%" };
	    String sortOrder = " " + MediaStore.Audio.Media._ID + " DESC";
	    String[] columns = new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID };
	    Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, sortOrder);
	    int count = cursor.getCount();
	    Log.e("", "count"+count);
	    if (count > 0) {
	        cursor.moveToFirst();
	        // the last matching row wins
	        for (int i = 0; i < count; i++) {
	        	Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, CursorUtils.getIdString(cursor));
	        	Log.e("", "===******* uri ==="+uri);
	        	mediaUri = uri;
	            cursor.moveToNext();
	        }
	    }
	}

    @Override
    public void onBackPressed()
    {
        // Stops the player first so audio does not keep playing after the screen goes away.
        if (mediaPlayer.isPlaying())
        {
            mediaPlayer.stop();
        }
        super.onBackPressed();

        // Opening StartActivity with NEW_TASK and CLEAR_TASK replaces the whole back stack, so
        // Back from there cannot return here.
        if(launchedFromStart)
        {
            try
            {
                Intent intent = new Intent(this, StartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        finish();

    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);
		extras= getIntent().getExtras();
		if (extras!=null){
			filePath=extras.getString("song");
			launchedFromStart = extras.getBoolean("isfrom", false);
		}
		// Asks the media scanner to index the file so MediaStore can hold a row for it.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(filePath)));
		ViewPlayActivity.this.sendBroadcast(intent);
		Log.e("", "===View Screen "+filePath);

		findMediaUri(getApplicationContext(),filePath);
		Log.e("", "path"+filePath);
		backButton = (ImageView) findViewById(R.id.btn_back);
		deleteButton = (ImageView) findViewById(R.id.btn_delete);
		shareButton = (ImageView) findViewById(R.id.btn_share);
		thumbView = (ImageView) findViewById(R.id.iv_Thumb);
		seekBar = (SeekBar) findViewById(R.id.sbVideo);
		seekBar.setOnSeekBarChangeListener(this);

		mediaPlayer = MediaPlayer.create(this, Uri.parse(filePath));
		startTimeView = (TextView) findViewById(R.id.tvStartVideo);
		endTimeView =(TextView) findViewById(R.id.tvEndVideo);
		playButton = (ImageButton) findViewById(R.id.btnPlayVideo);
		ringtoneButton =(LinearLayout) findViewById(R.id.imgbtn_ringtone);

		rewindButton = (ImageButton) findViewById(R.id.rew);
		forwardButton = (ImageButton) findViewById(R.id.ffwd);
		
        rewindButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int pos = mediaPlayer.getCurrentPosition();
                // Clamps at the start. For example, at 3,000 ms, 3,000 − 5,000 is below zero, so
                // playback seeks to 0.
                if(pos-rewindStep>=0) {
                    mediaPlayer.seekTo(pos - rewindStep);
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    startTimeView.setText(formatTime(mediaPlayer.getCurrentPosition(), true));
                } else {
                    mediaPlayer.seekTo(0);
                    seekBar.setProgress(0);
                    startTimeView.setText(formatTime(0, true));
                }
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int pos = mediaPlayer.getCurrentPosition();
                // Clamps at the end. For example, at 58,000 ms of 60,000, 63,000 exceeds the
                // length, so playback seeks to 60,000.
                if(pos+forwardStep<=mediaPlayer.getDuration()){
                    mediaPlayer.seekTo(pos+forwardStep);
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    startTimeView.setText(formatTime(mediaPlayer.getCurrentPosition(), true));
                } else {
                    mediaPlayer.seekTo(mediaPlayer.getDuration());
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    startTimeView.setText(formatTime(mediaPlayer.getDuration(),true));
                }

            }
        });

		backButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				onBackPressed();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				confirmDelete();
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				try {
					Intent share = new Intent(android.content.Intent.ACTION_SEND);
					share.setType("audio/*");
					// Shares the MediaStore content URI rather than the raw file path.
					share.putExtra(Intent.EXTRA_STREAM,mediaUri);
					startActivity(Intent.createChooser(share, "Share File"));
				} catch (Exception e) {
				}
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				Toast.makeText(ViewPlayActivity.this.getApplicationContext(), "Audio Player Not Supproting",Toast.LENGTH_SHORT).show();
				// Returning true marks the error as handled, so the player does not go on to call
				// the completion listener for it.
				return true;
			}
		});

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
					// Sets the bar range and the end label from the player's reported length.
					duration = mediaPlayer.getDuration();
					seekBar.setMax(duration);
					startTimeView.setText("00:00");
					endTimeView.setText(formatTime(duration));
			}
		});
		
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				  // Resets the UI to the start and stops polling.
				  playButton.setImageResource(R.drawable.ic_playlist_play);
				  playButton.setVisibility(View.VISIBLE);
				  mediaPlayer.seekTo(0);
				  seekBar.setProgress(0);
				  startTimeView.setText("00:00");
				  handler.removeCallbacks(progressUpdater);
				  // Flips `playing` back to false so the next click starts playback again.
				  playing = !playing;
			}
		});
		playButton.setOnClickListener(playPauseListener);
		ringtoneButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // Pausing through the shared listener keeps the `playing` flag and icon consistent
	            // before leaving.
	            if (mediaPlayer.isPlaying()) {
	                playPauseListener.onClick(playButton);
	            }
	            Intent intent = new Intent(ViewPlayActivity.this, MP3CutterActivity.class);
	            // The path goes to the cutter through the static CutterInput field rather than
	            // through an intent extra.
	            CutterInput.filePath = filePath;
	            intent.putExtra("was_get_content_intent","true");
	            startActivity(intent);
	        }
	    });

		//banner AdMOb
		adView = (AdView)findViewById(R.id.banner_AdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad.
		adView.loadAd(adRequest);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags by the user seek the player; setProgress calls from progressUpdater also land
		// here and must not trigger a seek.
		if(fromUser){
			mediaPlayer.seekTo(progress);
			startTimeView.setText(formatTime(progress));
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Drops any keep-screen-on request once the screen is no longer visible.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

}
