/*
 * Launches the app through Phone.launch and checks the start screen. The title must use the shared
 * typeface instance, and the music button must start SelectMusicActivity. Share must start a
 * chooser that wraps a text intent containing the message and the link, and rate must start a view
 * intent on the store link.
 */
package com.lanvalor.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void buttonsOpenMusicShareTheAppAndRateIt() throws Exception {
		Activity start = Phone.launch();
		// assertSame requires the very object created in StartActivity, not just an equal
		// typeface.
		assertSame(AppConfig.typeface, ((TextView) start.findViewById(R.id.start_title)).getTypeface());

		start.findViewById(R.id.btn_music).performClick();
		Phone.next(SelectMusicActivity.class);

		start.findViewById(R.id.btn_share_app).performClick();
		// Each click's intent is taken in turn from the record of started activities, so the order
		// of the checks matters.
		Intent chooser = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(AppConfig.shareMessage + " " + AppConfig.storeUrl, share.getStringExtra(Intent.EXTRA_TEXT));

		start.findViewById(R.id.btn_rate).performClick();
		Intent rate = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(AppConfig.storeUrl, rate.getDataString());
	}
}
