/*
 * Tests the song list and its downloads. Checks cover one row per line of List.txt, a download
 * button only for songs without a saved file, and tapping a row to play and highlight it. They
 * also cover a download that saves the file and removes its button, a cut-off download leaving
 * nothing behind, the offline dialog for an unsaved song, and a relaunch that lists each song
 * once. Rows are built fresh with the adapter's getView, so they show Player's static state at
 * that moment.
 */
package com.MelveRel.KidsSong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {
	private static View button(View row) {
		return row.findViewById(R.id.imageButton_download);
	}

	@Test
	public void eachLineIsARowWithADownloadButtonWhileItsFileIsMissing() throws Exception {
		ActivityController<KidsSong> welcome = Phone.welcome(true);
		Phone.startService(true);
		// numbers.mp3 is the second song's file in the host's list, so only row 1 should lose its
		// download button.
		Files.write(Phone.file("numbers.mp3").toPath(), "saved".getBytes());
		Player player = Phone.player(welcome.get());

		List<String> names = Phone.names();
		assertEquals(3, Phone.rows(player));
		for (int i = 0; i < 3; i++) {
			View row = Phone.row(player, i);
			assertEquals(names.get(i), ((TextView) row.findViewById(R.id.textView_name)).getText().toString());
			assertEquals(i == 1 ? View.GONE : View.VISIBLE, button(row).getVisibility());
		}
	}

	@Test
	public void tappingARowPlaysThatSongAndMarksItsRow() throws Exception {
		Player player = Phone.launch(true);
		Phone.tap(Phone.row(player, 1));
		assertEquals(Phone.names().get(1), Phone.text(player, R.id.songTitle));
		assertTrue(Phone.mediaPlayer().isPlaying());
		// Rows are built again after the tap, so the backgrounds show the new current song: row 1
		// highlighted, row 0 plain.
		assertEquals(R.drawable.gradient_bg_hover, shadowOf(Phone.row(player, 1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.list_selector, shadowOf(Phone.row(player, 0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aDownloadedSongLosesItsButtonAndPlaysFromStorageOffline() throws Exception {
		Player player = Phone.launch(true);
		button(Phone.row(player, 0)).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog's message is a fixed prefix and the song name; its closing marks the
		// download's end.
		assertEquals("تنزيل " + Phone.names().get(0), shadowOf(dialog).getMessage().toString());
		Phone.waitFor(() -> !dialog.isShowing());
		// The saved file must match the host's letters.mp3 byte for byte.
		assertArrayEquals(Phone.host("letters.mp3"), Files.readAllBytes(Phone.file("letters.mp3").toPath()));
		assertEquals(View.GONE, button(Phone.row(player, 0)).getVisibility());

		// With the network off, tapping the saved song sets the MediaPlayer's data source to the
		// local file path, and it plays.
		Phone.network(false);
		Phone.tap(Phone.row(player, 0));
		assertEquals(DataSource.toDataSource(Phone.file("letters.mp3").getAbsolutePath()),
				shadowOf(Phone.mediaPlayer()).getDataSource());
		assertTrue(Phone.mediaPlayer().isPlaying());
	}

	@Test
	public void aDownloadCutOffMidwayLeavesNoFileAndKeepsItsButton() throws Exception {
		// a song host that sends a part of the song, then drops the connection
		ServerSocket host = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		// The host answers every connection the same way until the server socket is closed; accept
		// then throws and the catch ends the thread.
		new Thread(() -> {
			try {
				while (true) {
					Socket socket = host.accept();
					BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// Reads the request headers up to the blank line that ends them.
					while (!request.readLine().isEmpty()) {
					}
					// Promises 100000 bytes but sends 1000, then closes with linger 0, which
					// resets the connection, so the client's read fails midway.
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
					socket.getOutputStream().write(new byte[1000]);
					Thread.sleep(300);
					socket.setSoLinger(true, 0);
					socket.close();
				}
			} catch (Exception e) {
			}
		}).start();
		Phone.launch(true);
		// The one-line list points at this local host; a new Player is then built so its list
		// comes from this file.
		Files.write(Phone.file("List.txt").toPath(),
				("cut link:http://localhost:" + host.getLocalPort() + "/cut.mp3\n").getBytes());
		Player player = Robolectric.buildActivity(Player.class).setup().get();
		button(Phone.row(player, 0)).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		Phone.waitFor(() -> !dialog.isShowing());
		host.close();
		// No partial cut.mp3 remains and the button stays, since the song does not count as saved.
		assertFalse(Phone.file("cut.mp3").exists());
		assertEquals(View.VISIBLE, button(Phone.row(player, 0)).getVisibility());
	}

	@Test
	public void offlineAnUnsavedSongShowsTheNoInternetDialog() throws Exception {
		Player player = Phone.launch(true);
		Phone.network(false);
		// Offline, Play on the first song, which has no saved file, shows the no-connection dialog
		// with the icon_no_wifi image, and nothing plays.
		Phone.click(player, R.id.btnPlay);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("يجب الاتصال بالانترنت", shadowOf(dialog).getMessage().toString());
		assertEquals(R.drawable.icon_no_wifi, Phone.image((ImageView) shadowOf(dialog).getView()));
		assertFalse(Phone.mediaPlayer().isPlaying());
	}

	@Test
	public void reopeningTheAppListsEachSongOnceAndPlayStartsTheFirst() throws Exception {
		Player first = Phone.launch(true);
		// Playing song 2 leaves Player's static state set; a second launch must still list three
		// rows and start from song 0 on Play.
		Phone.tap(Phone.row(first, 2));
		Player again = Phone.launch(true);
		assertEquals(3, Phone.rows(again));
		Phone.click(again, R.id.btnPlay);
		assertEquals(Phone.names().get(0), Phone.text(again, R.id.songTitle));
	}
}
