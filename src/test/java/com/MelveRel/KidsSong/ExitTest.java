/*
 * Robolectric tests of the Player's web banner and of what Back leads to: a confirmation dialog,
 * then staying, closing, or a house-ad popup whose buttons open a market page or close. Each test
 * launches the app through Phone, sends key events and clicks, runs the main looper so queued work
 * happens, then checks started intents, finishing state and loaded URLs. The expected banner URL
 * is LinkAd.txt as the content host serves it.
 */
package com.MelveRel.KidsSong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	/**
	 * LinkAd.txt decoded as UTF-8, with surrounding whitespace such as a trailing newline trimmed,
	 * is the URL the WebView should load.
	 */
	private static String banner() throws Exception {
		return new String(Phone.host("LinkAd.txt"), "UTF-8").trim();
	}

	// Back, then the answer given to "close the program?"
	private static void back(Player player, int answer) {
		// Down and up together make a full key press; the idle below runs what the press queued,
		// so the dialog exists before it is looked up.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("هل تريد أغلاق البرنامج ؟", shadowOf(dialog).getMessage().toString());
		// answer is a DialogInterface button constant, BUTTON_POSITIVE or BUTTON_NEGATIVE.
		dialog.getButton(answer).performClick();
		// the answer alone: what the answer starts comes later
		shadowOf(Looper.getMainLooper()).runOneTask();
	}

	private static View popup(Player player) {
		// The house ad is shown as a separate window, so every window the shadow window manager
		// holds is searched, not the activity's own view tree.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(player.getWindowManager())).getViews()) {
			if (view.findViewById(R.id.popup_element) != null) {
				return view.findViewById(R.id.popup_element);
			}
		}
		// fail throws an AssertionError, so the null return is never reached.
		fail("no popup");
		return null;
	}

	private static void assertOpened(Player player, String action, String uri) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls check started
		// activities in order.
		Intent intent = shadowOf(player).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}

	@Test
	public void bannerLoadsAtStartAndAtEachPlayAndOpensLinksInTheBrowser() throws Exception {
		Player player = Phone.launch(true);
		WebView web = (WebView) player.findViewById(R.id.webView);
		assertEquals(banner(), shadowOf(web).getLastLoadedUrl());
		// Loading a blank page first means the check after Play passes only if pressing Play loads
		// the banner again.
		web.loadUrl("about:blank");
		Phone.click(player, R.id.btnPlay);
		assertEquals(banner(), shadowOf(web).getLastLoadedUrl());

		String link = "http://content-host.example/KidsSong/ad.png";
		// true means the WebView does not load the link itself; it is expected to go out as an
		// ACTION_VIEW intent instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertOpened(player, Intent.ACTION_VIEW, link);
	}

	@Test
	public void offlineTheBannerIsHidden() throws Exception {
		Player player = Phone.launch(false);
		// INVISIBLE rather than GONE: the banner keeps its space in the layout.
		assertEquals(View.INVISIBLE, player.findViewById(R.id.webView).getVisibility());
	}

	@Test
	public void noKeepsThePlayerPlaying() throws Exception {
		Player player = Phone.launch(true);
		Phone.click(player, R.id.btnPlay);
		back(player, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(player.isFinishing());
		assertTrue(Phone.mediaPlayer().isPlaying());
	}

	@Test
	public void yesShowsTheHouseAdWhoseOpenGoesToItsMarketPage() throws Exception {
		Player player = Phone.launch(true);
		back(player, DialogInterface.BUTTON_POSITIVE);
		View popup = popup(player);
		TextView text = (TextView) popup.findViewById(R.id.textView_ViewApp);
		// The popup text is the ViewAdAppText setting saved by MyService's first check, and a
		// typeface other than the default shows a custom font is set.
		assertEquals(Phone.settings().getString("ViewAdAppText", ""), text.getText().toString());
		assertNotEquals(Typeface.DEFAULT, text.getTypeface());
		ImageView image = (ImageView) popup.findViewById(R.id.imageView_ViewApp);
		// The launcher icon shows first, until the bitmap fetched from the ad image link replaces
		// it.
		assertEquals(R.drawable.ic_launcher, Phone.image(image));
		Phone.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(banner(), shadowOf((WebView) popup.findViewById(R.id.webView)).getLastLoadedUrl());
		assertFalse(player.isFinishing());

		popup.findViewById(R.id.button_Open).performClick();
		// The market link is built from the ViewAdAppPackageName setting.
		assertOpened(player, Intent.ACTION_VIEW, "market://details?id=com.example.kidsgames");
		assertTrue(player.isFinishing());
	}

	@Test
	public void theHouseAdsExitClosesThePlayer() throws Exception {
		Player player = Phone.launch(true);
		back(player, DialogInterface.BUTTON_POSITIVE);
		popup(player).findViewById(R.id.button_Exit).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void withoutTheHouseAdYesClosesThePlayer() throws Exception {
		Player player = Phone.launch(true);
		// Two cases without a house ad: no ViewAdAppText with ViewAdmob true, then going offline
		// after launch; in both, Yes finishes the player at once.
		Phone.settings().edit().remove("ViewAdAppText").putBoolean("ViewAdmob", true).commit();
		back(player, DialogInterface.BUTTON_POSITIVE);
		assertTrue(player.isFinishing());

		player = Phone.launch(true);
		Phone.network(false);
		back(player, DialogInterface.BUTTON_POSITIVE);
		assertTrue(player.isFinishing());
	}
}
