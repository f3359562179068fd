package com.MelveRel.KidsSong;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the app run as a phone would (online, the content host on this machine), printing what
 * the Player screen shows. Kept out of the plain test run: mvn test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Player player = Phone.launch(true);
		System.out.println("== " + player.getString(R.string.app_name) + ": the Player screen");
		for (int i = 0; i < Phone.rows(player); i++) {
			View row = Phone.row(player, i);
			boolean download = row.findViewById(R.id.imageButton_download).getVisibility() == View.VISIBLE;
			System.out.println("song " + i + ": " + ((TextView) row.findViewById(R.id.textView_name)).getText()
					+ (download ? "  [download]" : "  (saved)"));
		}
		System.out.println("banner: " + shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());
		Phone.click(player, R.id.btnPlay);
		System.out.println("Play pressed: now playing " + Phone.text(player, R.id.songTitle));
	}
}
