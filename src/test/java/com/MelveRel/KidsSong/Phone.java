package com.MelveRel.KidsSong;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import contenthost.ContentHost;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The phone here, shared by the start and the tests: its network, its audio decoder, and the app's
 * launch with what KidsSong starts handed on as Android does. */
class Phone {
	static final int SONG_LENGTH = 120000;

	static void network(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		String[] names = { "WIFI", "MOBILE" };
		int[] types = { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE };
		for (int i = 0; i < 2; i++) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(
					online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					types[i], 0, true, online);
			ReflectionHelpers.setField(info, "mTypeName", names[i]);
			shadowOf(cm).setNetworkInfo(types[i], info);
		}
	}

	// KidsSong launched on a phone online or not, with the content host's files; returns the welcome screen
	static ActivityController<KidsSong> welcome(boolean online) throws Exception {
		network(online);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_LENGTH, 0));
		ContentHost.serve(ContentHost.CONTENT);
		// Player keeps its static storage folder across tests; on a phone it is this one
		Player.sdCard = Environment.getExternalStorageDirectory();
		return Robolectric.buildActivity(KidsSong.class).setup();
	}

	// hands the service that was started on to Android, then waits for its first check
	static ServiceController<MyService> startService(boolean online) throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("MyService started", intent);
		ServiceController<MyService> service = Robolectric.buildService(MyService.class, intent).create();
		final long length = host("List.txt").length;
		waitFor(online ? () -> file("List.txt").length() == length : () -> nextCheck() != 0);
		return service;
	}

	// the welcome's time passes, and the Player it opens
	static Player player(Activity welcome) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(KidsSong.WELCOME_TIME));
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		assertNotNull("Player opened", intent);
		return Robolectric.buildActivity(Player.class, intent).setup().get();
	}

	static Player launch(boolean online) throws Exception {
		ActivityController<KidsSong> welcome = welcome(online);
		startService(online);
		return player(welcome.get());
	}

	// the song names, as List.txt on the content host gives them
	static List<String> names() throws Exception {
		List<String> names = new ArrayList<String>();
		for (String line : new String(host("List.txt"), "UTF-8").split("\n")) {
			names.add(line.substring(0, line.indexOf("link:")).trim());
		}
		return names;
	}

	static MediaPlayer mediaPlayer() {
		return ReflectionHelpers.getStaticField(Player.class, "mp");
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// a file as the content host serves it
	static byte[] host(String name) throws Exception {
		return Files.readAllBytes(new File(ContentHost.CONTENT, name).toPath());
	}

	static File file(String name) {
		return new File(Environment.getExternalStorageDirectory(), "com.MelveRel.KidsSong/" + name);
	}

	static SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static long nextCheck() {
		return settings().getLong("time_update_list", 0);
	}

	// runs the main looper until the condition holds, as the phone would meanwhile
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	static void click(Activity activity, int id) {
		tap(activity.findViewById(id));
	}

	static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int rows(Player player) {
		return ((ListView) player.findViewById(R.id.listView)).getAdapter().getCount();
	}

	static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static View row(Player player, int position) {
		ListView list = (ListView) player.findViewById(R.id.listView);
		return list.getAdapter().getView(position, null, list);
	}
}
