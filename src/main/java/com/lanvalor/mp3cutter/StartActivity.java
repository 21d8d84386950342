/*
 * Sets up the start screen. It loads a font from assets into the static AppConfig.typeface and
 * applies it to the title. It then wires three buttons: one opens SelectMusicActivity, one sends
 * the share text through a chooser, and one views the store link.
 */
package com.lanvalor.mp3cutter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);

		// The typeface is rebuilt on every create and kept in a static field, and the title
		// receives that same instance.
		AppConfig.typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontName);
		((TextView) findViewById(R.id.start_title)).setTypeface(AppConfig.typeface);

		findViewById(R.id.btn_music).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(StartActivity.this, SelectMusicActivity.class));
			}
		});
		findViewById(R.id.btn_share_app).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				// Message and link are joined with a single space, and StartActivityTest checks
				// for exactly that string.
				share.putExtra(Intent.EXTRA_TEXT, AppConfig.shareMessage + " " + AppConfig.storeUrl);
				startActivity(Intent.createChooser(share, "Share App"));
			}
		});
		findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.storeUrl)));
			}
		});
	}
}
