/*
 * Keeps a remote configuration and two text files in step with a server, from a background thread
 * that this always-restarting service starts on creation. Every minute the thread compares the
 * current time with a next-check time stored in the default SharedPreferences. When the check is
 * due and a network is connected, it fetches a version JSON, stores its settings through the Add_
 * helpers, and, if the version is newer or a file is missing, downloads link.txt and then List.txt
 * into a directory named after the package on external storage. Any failure moves the next check
 * to five minutes ahead.
 */
package com.MelveRel.KidsSong;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

public class MyService extends Service {
	/**
	 * Worker thread started in onCreate and interrupted in onDestroy, which ends its loop.
	 */
	ThreadDemo td;
	/**
	 * Set at the start of the thread's run; its packageName names the directory that the run loop
	 * and both download tasks use.
	 */
	PackageInfo AppInfo = null;

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public void onDestroy() {
		// stop this service's thread, and restart the service whenever it is destroyed
		td.interrupt();
		startService(new Intent(MyService.this, MyService.class));
	}

	@Override
	public IBinder onBind(Intent arg0) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	public void onCreate() {
		td = new ThreadDemo();
		td.start();
	}

	/**
	 * Returns true when at least one network of type WIFI or MOBILE reports connected; other types
	 * are ignored.
	 */
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
				if (ni.isConnected()) {
					haveConnectedWifi = true;
				}
			}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (ni.isConnected()) {
					haveConnectedMobile = true;
				}
			}
		}
		
		if(haveConnectedWifi||haveConnectedMobile){
			return true;
		}else{
		return false;
		}
	}

	/**
	 * Writes the same value under two keys, but Get_version reads only "version".
	 */
	public void Add_version(int iversion) {
		SharedPreferences userDetails = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit = userDetails.edit();
		edit.putInt("version", iversion);
		edit.putInt("version1", iversion);
		edit.commit();
	}

	public int Get_version() {
		SharedPreferences userDetails = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Defaults to 0 when nothing is stored, so any positive server version counts as newer.
		return userDetails.getInt("version", 0);

	}
	
	public void Add_VersionApp_And_PackageApp(int VersionApp,String PackageApp){
		SharedPreferences userDetails = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit = userDetails.edit();
		edit.putInt("VersionApp", VersionApp);
		edit.putString("PackageApp", PackageApp);
		edit.commit();

	}
	
	public void Add_ViewAdmob(boolean ViewAdmob){
		SharedPreferences userDetails = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit = userDetails.edit();
		edit.putBoolean("ViewAdmob", ViewAdmob);
		edit.commit();

	}
	
	public void Add_ViewAdApp(String ViewAdAppPackageName,String ViewAdAppLinkImage,String ViewAdAppText){
		SharedPreferences userDetails = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit = userDetails.edit();
		edit.putString("ViewAdAppPackageName", ViewAdAppPackageName);
		edit.putString("ViewAdAppLinkImage", ViewAdAppLinkImage);
		edit.putString("ViewAdAppText", ViewAdAppText);
		edit.commit();

	}
	

	/**
	 * Stores the epoch-millisecond time before which the run loop skips the server check.
	 */
	public void add_time(long l) {
		SharedPreferences userDetails = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit = userDetails.edit();
		edit.putLong("time_update_list", l);
		edit.commit();
	}

	public Long get_time() {
		SharedPreferences userDetails = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Defaults to 0, so on a fresh install the first loop pass finds the check already due.
		return userDetails.getLong("time_update_list", 0);
	}

	class DownloadText extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... f_url) {
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				int lenghtOfFile = conection.getContentLength();
				InputStream input = new BufferedInputStream(url.openStream());

				File sdCard = Environment.getExternalStorageDirectory();
				File f = new File(sdCard.getAbsolutePath() + "/"
						+ AppInfo.packageName);
				if (!f.exists()) {
					f.mkdirs();
					f.createNewFile();
				}
				// saved under a temporary name until the whole file is here
				File part = new File(f, "List.txt.part");
				OutputStream output = new FileOutputStream(part);

				byte data[] = new byte[1024];
				long total = 0;
				int count;

				while ((count = input.read(data)) > 0) {
					total += count;
					// total is a long, so total * 100 is computed without int overflow; for
					// example 512 of 2048 bytes gives 25.
					publishProgress(""
							+ (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				// Only after this rename does List.txt exist, so the existence check in the run
				// loop counts only complete downloads as present.
				part.renameTo(new File(f, "List.txt"));
			} catch (Exception e) {
				// forget the version, so that the next check, in 5 minutes, fetches the files again
				Add_version(0);
				add_time(Calendar.getInstance().getTimeInMillis()+300000);
			}

			return null;
		}

		protected void onPostExecute(String file_url) {

		}
	}

	class Downloadlink extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... f_url) {
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				int lenghtOfFile = conection.getContentLength();
				InputStream input = new BufferedInputStream(url.openStream());

				File sdCard = Environment.getExternalStorageDirectory();
				File f = new File(sdCard.getAbsolutePath() + "/"
						+ AppInfo.packageName);
				if (!f.exists()) {
					f.mkdirs();
					f.createNewFile();
				}
				// saved under a temporary name until the whole file is here
				File part = new File(f, "link.txt.part");
				OutputStream output = new FileOutputStream(part);

				byte data[] = new byte[1024];
				long total = 0;
				int count;

				while ((count = input.read(data)) > 0) {
					total += count;
					publishProgress(""
							+ (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				// Only after this rename does link.txt exist, so the existence check in the run
				// loop counts only complete downloads as present.
				part.renameTo(new File(f, "link.txt"));
			} catch (Exception e) {
				// forget the version, so that the next check, in 5 minutes, fetches the files again
				Add_version(0);
				add_time(Calendar.getInstance().getTimeInMillis()+300000);
			}

			return null;
		}

		protected void onPostExecute(String file_url) {
			// Chains the second download so link.txt is fetched before List.txt. doInBackground
			// always returns null, so this runs even when the link download failed.
			new DownloadText()
					.execute("http://content-host.example/KidsSong/List.txt");
		}
	}

	private class ThreadDemo extends Thread {
		@Override
		public void run() {
			try {
				AppInfo = getPackageManager().getPackageInfo(getPackageName(),
						0);
			} catch (PackageManager.NameNotFoundException e1) {

			}
			// Both paths are fixed once before the loop and are checked for existence after each
			// successful version response.
			File f = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + AppInfo.packageName + "/List.txt");
			File f1 = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + AppInfo.packageName + "/link.txt");

			while (true) {
				try {
					// The check runs only once the stored time has passed; between checks the loop
					// just sleeps.
					if (get_time() <= Calendar.getInstance().getTimeInMillis()) {
						if (haveNetworkConnection()) {
							// pick a random delay of 14 to 23 hours until the next check
							int i = 0;
							Boolean t = true;
							while (t) {
								i = new Random().nextInt(24);
								if (i > 13&&i<25) {
									t = false;
								}
							}
							// The next check is stored before the request is sent, so a slow
							// response does not cause repeated requests. For i = 17 this adds
							// 61,200,000 ms, about 17 hours. The largest product, 23 × 3,600,000 =
							// 82,800,000, fits in an int.
							add_time(Calendar.getInstance().getTimeInMillis()+(3600000*i));

							// The query value changes every second, so each request URL differs
							// from the last.
							new AsyncHttpClient().get(
									"http://content-host.example/KidsSong/version_list.php?not="+System.currentTimeMillis()/1000,
									new AsyncHttpResponseHandler() {
										public void onSuccess(String response) {
											try {
												JSONObject update = new JSONObject(
														response);
												int newversion = update
														.getInt("version");
												
												int VersionApp = update.getInt("VersionApp");																							
												String PackageApp = update.getString("PackageApp");																							
												Add_VersionApp_And_PackageApp(VersionApp,PackageApp);
												
												Boolean ViewAdmob = update.getBoolean("ViewAdmob");									
												Add_ViewAdmob(ViewAdmob);
												
												String ViewAdAppPackageName = update.getString("ViewAdAppPackageName");												
												String ViewAdAppLinkImage = update.getString("ViewAdAppLinkImage");												
												String ViewAdAppText = update.getString("ViewAdAppText");												
												Add_ViewAdApp(ViewAdAppPackageName,ViewAdAppLinkImage,ViewAdAppText);
												
												// The new version is stored before downloading. If
												// either download then fails, its catch resets the
												// version to 0 and replaces the 14–23 hour delay
												// with five minutes, so the next check downloads
												// again.
												if (newversion > Get_version()||!f.exists()||!f1.exists()) {
													Add_version(newversion);
													new Downloadlink()
															.execute("http://content-host.example/KidsSong/LinkAd.txt");
												}
											} catch (Exception e) {

												// A malformed response or a missing key replaces the
												// long random delay with a retry in five minutes.
												// Settings stored before the failing key are kept.
												add_time(Calendar
														.getInstance()
														.getTimeInMillis()+300000);
											}
										}

										public void onFailure(Throwable e,
												String response) {

											// A failed request also replaces the random delay with
											// a five-minute retry.
											add_time(Calendar
													.getInstance()
													.getTimeInMillis()+300000);
										}
									});

						} else {
							// With no connection, the loop checks again once five minutes have
							// passed.
							add_time(Calendar.getInstance()
									.getTimeInMillis()+300000);
						}
					}
				} catch (Exception e) {
					// Any other exception in this pass reschedules the check five minutes ahead
					// instead of ending the thread.
					add_time(Calendar
							.getInstance().getTimeInMillis()+300000);
				}
				try {
					// Polls once a minute. The stored next-check time, not this sleep, sets how
					// often the server is contacted.
					Thread.sleep(60000);
				} catch (InterruptedException e) {

					e.printStackTrace();
					// the service was destroyed: this thread stops
					return;
				}

			}
		}
	}

}
