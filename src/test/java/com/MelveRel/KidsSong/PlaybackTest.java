/*
 * Drives the Player through Robolectric's MediaPlayer shadow, where every song lasts
 * Phone.SONG_LENGTH, two minutes, and the clock moves only when the main looper is advanced with
 * time(). Each test launches online with the host's three-song list, then checks the play and
 * pause icons, next and previous wrapping, the duration labels and progress bar, moving on at a
 * song's end, buffering and error handling, the notification, and removeHande.
 */
package com.MelveRel.KidsSong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private Player player;
	private List<String> names;

	@Before
	public void launch() throws Exception {
		player = Phone.launch(true);
		// The expected titles come from List.txt on the content host, so they follow that file's
		// order.
		names = Phone.names();
	}

	private String title() {
		return Phone.text(player, R.id.songTitle);
	}

	private int playIcon() {
		return Phone.image((ImageView) player.findViewById(R.id.btnPlay));
	}

	/**
	 * Advancing the looper's clock runs the progress updates and completion callbacks that fall
	 * due in that span.
	 */
	private static void time(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void playStartsTheFirstSongThenPausesAndResumes() {
		Phone.click(player, R.id.btnPlay);
		assertEquals(names.get(0), title());
		assertTrue(Phone.mediaPlayer().isPlaying());
		assertEquals(R.drawable.icon_pause, playIcon());
		Phone.click(player, R.id.btnPlay);
		assertFalse(Phone.mediaPlayer().isPlaying());
		assertEquals(R.drawable.icon_play, playIcon());
		Phone.click(player, R.id.btnPlay);
		assertTrue(Phone.mediaPlayer().isPlaying());
		assertEquals(R.drawable.icon_pause, playIcon());
	}

	@Test
	public void nextAndPreviousWrapAtBothEnds() {
		// Next from the start gives song 0; Previous from 0 wraps to the last of the three, index
		// 2; Next from 2 wraps back to 0.
		Phone.click(player, R.id.btnNext);
		assertEquals(names.get(0), title());
		Phone.click(player, R.id.btnPrevious);
		assertEquals(names.get(2), title());
		Phone.click(player, R.id.btnNext);
		assertEquals(names.get(0), title());
	}

	@Test
	public void timersAndBarFollowTheSongAndReleasingTheBarSeeks() {
		Phone.click(player, R.id.btnPlay);
		// 61.5 s into the 120 s song: the labels read " 2:00" and " 1:01", and the bar, on a 0 to
		// 100 scale, stands at 50.
		time(61500);
		SeekBar bar = (SeekBar) player.findViewById(R.id.songProgressBar);
		assertEquals(" 2:00", Phone.text(player, R.id.songTotalDurationLabel));
		assertEquals(" 1:01", Phone.text(player, R.id.songCurrentDurationLabel));
		assertEquals(50, bar.getProgress());

		// Releasing the bar at 25 seeks to a quarter of 120 s, so the current label reads " 0:30".
		bar.setProgress(25);
		player.onStopTrackingTouch(bar);
		time(200);
		assertEquals(" 0:30", Phone.text(player, R.id.songCurrentDurationLabel));
		assertEquals(25, bar.getProgress());
	}

	@Test
	public void aSongsEndPlaysTheNextAndTheLastWrapsToTheFirst() {
		// Starting at song 1, each song length plus a second lets a song complete: 1 moves to 2,
		// then 2 wraps to 0.
		Phone.row(player, 1).performClick();
		time(Phone.SONG_LENGTH + 1000);
		assertEquals(names.get(2), title());
		time(Phone.SONG_LENGTH + 1000);
		assertEquals(names.get(0), title());
	}

	@Test
	public void bufferingShowsTheLoadingViewAndAnErrorToastsAndResets() {
		Phone.click(player, R.id.btnPlay);
		MediaPlayer mp = Phone.mediaPlayer();
		SeekBar bar = (SeekBar) player.findViewById(R.id.songProgressBar);
		View loading = player.findViewById(R.id.GifView_loading);
		// 50% buffered with the bar at 0 hides the loading view; with the bar moved to 60, ahead
		// of the 55 buffered, it shows.
		player.onBufferingUpdate(mp, 50);
		assertEquals(50, bar.getSecondaryProgress());
		assertEquals(View.GONE, loading.getVisibility());
		bar.setProgress(60);
		player.onBufferingUpdate(mp, 55);
		assertEquals(View.VISIBLE, loading.getVisibility());

		// An error from the player shows a toast and puts the play icon back.
		shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals("هناك بطئ بالشبكة", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_play, playIcon());
	}

	@Test
	public void notificationIsTitledWithTheAppName() {
		player.sendBasicNotification("أغنية جديدة");
		NotificationManager manager = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The title comes from the app_name string and the text is the argument given.
		assertEquals(player.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("أغنية جديدة", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void removeHandeStopsPlaybackAndClosesThePlayer() {
		Phone.click(player, R.id.btnPlay);
		MediaPlayer mp = Phone.mediaPlayer();
		// removeHande is static yet reaches the running Player: the MediaPlayer ends in END, the
		// state after release, and the activity finishes.
		Player.removeHande();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		assertTrue(player.isFinishing());
	}
}
