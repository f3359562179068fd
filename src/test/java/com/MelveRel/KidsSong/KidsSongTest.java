/*
 * Launches KidsSong and checks that its welcome text is shown, that it records its own package
 * info, that it starts MyService, and that after WELCOME_TIME it opens a Player holding the
 * expected views and finishes itself.
 */
package com.MelveRel.KidsSong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KidsSongTest {
	@Test
	public void launchShowsWelcomeStartsServiceAndOpensPlayer() throws Exception {
		ActivityController<KidsSong> welcome = Phone.welcome(true);
		TextView text = (TextView) ((android.view.ViewGroup) welcome.get().findViewById(R.id.RelativeLayout1)).getChildAt(0);
		assertEquals(welcome.get().getString(R.string.welcome), text.getText().toString());
		assertEquals("com.MelveRel.KidsSong", KidsSong.AppInfo.packageName);
		// Hands the started service to Robolectric and waits until its first check has saved
		// List.txt.
		Phone.startService(true);

		Player player = Phone.player(welcome.get());
		assertTrue(welcome.get().isFinishing());
		int[] views = { R.id.listView, R.id.GifView_loading, R.id.btnPlay, R.id.btnNext, R.id.btnPrevious,
				R.id.songProgressBar, R.id.songTitle, R.id.songCurrentDurationLabel,
				R.id.songTotalDurationLabel, R.id.webView };
		for (int id : views) {
			assertNotNull(player.findViewById(id));
		}
		// Three rows, one for each line of List.txt on the content host.
		assertEquals(3, Phone.rows(player));
	}
}
