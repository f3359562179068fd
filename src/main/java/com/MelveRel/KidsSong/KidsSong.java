package com.MelveRel.KidsSong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

public class KidsSong extends Activity {
	public static PackageInfo AppInfo = null;
	// the app's ad unit id: a placeholder, as no ad service answers here
	public static String AdUnitId = "ca-app-pub-0000000000000000/0000000000";
	public static final int WELCOME_TIME = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kids_song);
		try {
			AppInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		startService(new Intent(KidsSong.this, MyService.class));

		// show the welcome screen, then open the player
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(KidsSong.this, Player.class));
				finish();
			}
		}, WELCOME_TIME);
	}
}
