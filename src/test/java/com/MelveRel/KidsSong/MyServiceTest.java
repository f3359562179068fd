/*
 * Tests MyService's periodic check of the content host. The first check saves link.txt and
 * List.txt under the app's storage folder, stores settings read from version_list.php, and writes
 * the time of the next check to time_update_list. Later checks fetch only when the served version
 * is newer or a file is missing, and a failed download, bad reply or lost network schedules a
 * retry within five minutes. Tests change what ContentHost serves, recreate the service with
 * checkAgain, and poll with Phone.waitFor, as the check runs on the service's own thread.
 */
package com.MelveRel.KidsSong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import contenthost.ContentHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
	/**
	 * One hour in milliseconds: 60 × 60 × 1000.
	 */
	private static final long HOUR = 3600000;

	private static long now() {
		return Calendar.getInstance().getTimeInMillis();
	}

	// as when the service is created again: its thread checks at once
	private static void checkAgain() {
		// Removing ViewAdAppText gives waitFor a sign that the new check has written its settings.
		Phone.settings().edit().putLong("time_update_list", 0).remove("ViewAdAppText").commit();
		Robolectric.buildService(MyService.class).create();
	}

	@Test
	public void firstCheckSavesTheFilesAndSettingsAndWaits14To23Hours() throws Exception {
		long before = now();
		Phone.welcome(true);
		ServiceController<MyService> service = Phone.startService(true);

		assertArrayEquals(Phone.host("LinkAd.txt"), Files.readAllBytes(Phone.file("link.txt").toPath()));
		assertArrayEquals(Phone.host("List.txt"), Files.readAllBytes(Phone.file("List.txt").toPath()));
		SharedPreferences settings = Phone.settings();
		// 3 is the version in the served version_list.php.
		assertEquals(3, settings.getInt("version", 0));
		assertEquals(1, settings.getInt("VersionApp", 0));
		assertEquals("com.MelveRel.KidsSong", settings.getString("PackageApp", ""));
		assertTrue(settings.getBoolean("ViewAdmob", false));
		assertEquals("com.example.kidsgames", settings.getString("ViewAdAppPackageName", ""));
		assertEquals("http://content-host.example/KidsSong/ad.png", settings.getString("ViewAdAppLinkImage", ""));
		assertEquals("جربوا ألعاب الأطفال", settings.getString("ViewAdAppText", ""));
		long wait = Phone.nextCheck() - before;
		// The wait falls between 14 and 23 hours after the check began; the extra minute leaves
		// slack for the time the check itself takes.
		assertTrue(wait >= 14 * HOUR && wait <= 23 * HOUR + 60000);

		// td is read by reflection before destroy so the thread can still be joined afterwards.
		Thread thread = ReflectionHelpers.getField(service.get(), "td");
		service.destroy();
		// the destroyed service's thread stops; the service started again runs its own
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void laterChecksFetchOnlyANewerVersionOrAMissingFile() throws Exception {
		Phone.welcome(true);
		Phone.startService(true);
		// Overwriting both files with "saved" makes any later fetch show up as changed contents.
		Files.write(Phone.file("link.txt").toPath(), "saved".getBytes());
		Files.write(Phone.file("List.txt").toPath(), "saved".getBytes());

		checkAgain();
		Phone.waitFor(() -> Phone.settings().contains("ViewAdAppText"));
		// time for a fetch, were one started
		Thread.sleep(500);
		assertEquals("saved", new String(Files.readAllBytes(Phone.file("link.txt").toPath())));
		assertEquals("saved", new String(Files.readAllBytes(Phone.file("List.txt").toPath())));

		// With the version unchanged, a missing List.txt makes the check fetch both files again,
		// so link.txt loses its "saved" content too.
		Phone.file("List.txt").delete();
		checkAgain();
		Phone.waitFor(() -> Phone.file("List.txt").length() == Phone.host("List.txt").length);
		assertArrayEquals(Phone.host("LinkAd.txt"), Files.readAllBytes(Phone.file("link.txt").toPath()));
	}

	@Test
	public void aFailedDownloadKeepsTheSavedFilesAndFetchesAgainIn5Minutes() throws Exception {
		Phone.welcome(true);
		Phone.startService(true);
		File newer = Files.createTempDirectory("newer").toFile();
		// Raising the served version from 3 to 4 makes the check see a newer version and try to
		// download.
		Files.write(new File(newer, "version_list.php").toPath(), new String(Phone.host("version_list.php"), "UTF-8")
				.replace("\"version\": 3", "\"version\": 4").getBytes("UTF-8"));
		Files.write(new File(newer, "LinkAd.txt").toPath(), Phone.host("LinkAd.txt"));
		// the list is missing: its download fails
		ContentHost.serve(newer);
		checkAgain();
		// The next check lands within five minutes of now, the retry delay, instead of the 14 to
		// 23 hour wait.
		Phone.waitFor(() -> Phone.nextCheck() > now() && Phone.nextCheck() <= now() + 5 * 60000);
		// List.txt keeps the copy from the first check: the failed download did not overwrite it.
		assertArrayEquals(Phone.host("List.txt"), Files.readAllBytes(Phone.file("List.txt").toPath()));

		// One line in the host's list format: a song name, then "link:" and the song's URL.
		byte[] list = "أغنية جديدة link:http://content-host.example/KidsSong/new.mp3\n".getBytes("UTF-8");
		Files.write(new File(newer, "List.txt").toPath(), list);
		checkAgain();
		// With the list now served at version 4, the next check replaces the saved list.
		Phone.waitFor(() -> Arrays.equals(list, Files.readAllBytes(Phone.file("List.txt").toPath())));
	}

	@Test
	public void offlineABadReplyOrAFailedRequestRetriesIn5Minutes() throws Exception {
		Phone.welcome(false);
		Phone.startService(false);
		long wait = Phone.nextCheck() - now();
		// The first check offline schedules a retry in at most five minutes; more than four shows
		// it was set just now.
		assertTrue(wait > 4 * 60000 && wait <= 5 * 60000);
		assertFalse(Phone.file("List.txt").exists());

		Phone.network(true);
		File bad = Files.createTempDirectory("bad").toFile();
		// Two failing replies in turn: a version_list.php that is not JSON, and an empty folder
		// where the request itself fails.
		Files.write(new File(bad, "version_list.php").toPath(), "not json".getBytes());
		File empty = Files.createTempDirectory("empty").toFile();
		for (File content : new File[] { bad, empty }) {
			ContentHost.serve(content);
			checkAgain();
			Phone.waitFor(() -> Phone.nextCheck() > now() && Phone.nextCheck() <= now() + 5 * 60000);
		}
		// Neither failure leaves a saved list.
		assertFalse(Phone.file("List.txt").exists());
	}
}
