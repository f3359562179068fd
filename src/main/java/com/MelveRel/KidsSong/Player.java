/*
 * Plays a list of songs read from List.txt in the app's folder on external storage, using the
 * downloaded copy of a song when one exists and otherwise streaming it from its link. One static
 * MediaPlayer, the views and the song lists live in static fields, so the static methods Play,
 * AddListView, fixPlayer and the Download task can be called from other classes. They depend on
 * onCreate having already set activity, the views and mp. Play resets the player, picks the source
 * and calls prepareAsync; onPrepared starts playback and a 100 ms progress loop on mHandler;
 * onCompletion moves to the next song, wrapping around at the end. A banner page whose address
 * comes from link.txt fills a WebView, and the back key asks before closing and may first show an
 * app promotion popup or an interstitial ad, chosen by shared preferences.
 */
package com.MelveRel.KidsSong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The activity registers itself as every MediaPlayer and SeekBar listener, so all player and seek
 * events end up in the methods below.
 */
public class Player extends Activity implements
		MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener  {
	/**
	 * Static so the static Play and fixPlayer can switch its icon between play and pause.
	 */
	private static ImageButton btnPlay;
	private ImageButton btnNext;
	private ImageButton btnPrevious;
	private static SeekBar songProgressBar;
	private TextView songTitleLabel;
	private static TextView songCurrentDurationLabel;
	private static TextView songTotalDurationLabel;
	private static WebView webView;
	LinearLayout LinearLayout_player;
	protected PowerManager.WakeLock mWakeLock;
	int i = 0;
	/**
	 * -1 means no song has been chosen yet; the play, next and previous buttons all start at song
	 * 0 in that case.
	 */
	public static int currentIndex = -1;
	private static MediaPlayer mp;
	private static ListView listView;
	
	private static ProgressDialog pDialog;
	/**
	 * Set in onCreate; static methods use it as the Context for dialogs, the list adapter and the
	 * connectivity check.
	 */
	static Activity activity;
	public static final int progress_bar_type = 0;
	private static Utilities utils;
	/**
	 * The progress loop is both posted and removed through this one handler, so removeCallbacks
	 * here stops it wherever it was started.
	 */
	public static Handler mHandler = new Handler();
	public static ListAdapterName listAdapter;
	int random = 0;
	int r = 0;
	public static File sdCard = Environment.getExternalStorageDirectory();
	/**
	 * Array_Name, Array_Link and Array_FileName are parallel: index i in each describes the same
	 * song, and currentIndex and IndexDownload index into all three.
	 */
	private static ArrayList<String> Array_Name = new ArrayList<String>();
	private static ArrayList<String> Array_Link = new ArrayList<String>();
	private static ArrayList<String> Array_FileName = new ArrayList<String>();
	/**
	 * One flag per entry of Array_FileName, true when that file is already in the app folder;
	 * rebuilt by AddListView.
	 */
	public static ArrayList<Boolean> Array_IsDownload = new ArrayList<Boolean>();
	private static String link;
	InterstitialAd interstitial;
	/**
	 * Index of the song the Download task fetches; a caller sets it before executing the task.
	 */
	public static int IndexDownload = 0;
	/**
	 * First line of link.txt, read in onCreate; Play and the exit popup reload this page.
	 */
	private static String link_web_view;
	private static View GifView_loading;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_player);
		this.activity = this;
		this.listView = (ListView) findViewById(R.id.listView);
		this.GifView_loading = findViewById(R.id.GifView_loading);
		GifView_loading.setVisibility(View.GONE);
		this.btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		this.btnNext = (ImageButton) findViewById(R.id.btnNext);
		this.btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		this.songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		this.songTitleLabel = (TextView) findViewById(R.id.songTitle);
		this.songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		this.songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		this.webView = (WebView) findViewById(R.id.webView);

		// Alpha 128 of 255 makes the list background about half transparent.
		listView.getBackground().setAlpha(128);

		final WebSettings ads1_settings = this.webView.getSettings();
		ads1_settings.setJavaScriptEnabled(true);
		this.webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		this.webView.setWebViewClient(new MyCustomWebViewClient());
		this.webView.setVisibility(View.VISIBLE);
		
		// Swallow drag gestures so the banner page cannot be scrolled
		this.webView.setOnTouchListener(new WebView.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes only ACTION_MOVE, so drags are swallowed while taps still reach the
				// page.
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});

		// link.txt is read only when a Wi-Fi or mobile network is connected; offline the banner is
		// hidden.
		if (haveNetworkConnection()) {
			// The banner page address is stored in link.txt
			File myFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ KidsSong.AppInfo.packageName
					+ "/link.txt");
			if (myFile.exists()) {
				try {
					FileInputStream fIn = new FileInputStream(myFile);
					BufferedReader myReader = new BufferedReader(
							new InputStreamReader(fIn));
					// Only the first line of the file is used as the page address.
					link_web_view = myReader.readLine();
					myReader.close();
					
					this.webView.loadUrl(link_web_view);
					webView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
			}
		} else {
			webView.setVisibility(View.INVISIBLE);
		}
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A screen-dim wake lock keeps the screen on from here until onDestroy releases it.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		mWakeLock.acquire();
		Typeface type = Typeface.createFromAsset(getAssets(),"AlQuranAlKareem.ttf"); 
		this.songTitleLabel.setTypeface(type);
		// All listeners are attached before any data source is set, so the first prepareAsync
		// already reports to this activity.
		this.mp = new MediaPlayer();
		this.mp.setOnPreparedListener(this);
		this.mp.setOnBufferingUpdateListener(this);
		this.mp.setOnCompletionListener(this);
		this.mp.setOnErrorListener(this);
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

		this.utils = new Utilities();

		// Listeners
		this.songProgressBar.setOnSeekBarChangeListener(this); // Important
		this.mp.setOnCompletionListener(this); // Important

		/**
		 * Play button click event plays a song and changes button to pause
		 * image pauses a song and changes button to play image
		 * */
		this.btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// check for already playing
				if (mp.isPlaying()) {
					if (mp != null) {
						mp.pause();
						btnPlay.setImageResource(R.drawable.icon_play);
					}
				} else {
					// Resume song
					if (mp != null) {
						// Before any song is chosen, Play starts at the first song instead of
						// resuming.
						if (currentIndex == -1) {
							Play(0);
						} else {
							mp.start();
							btnPlay.setImageResource(R.drawable.icon_pause);
						}
					}
				}
			}
		});

		/**
		 * Next button click event Plays next song by taking currentSongIndex +
		 * 1
		 * */
		this.btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Stops the progress loop and resets the player before switching; Play calls
				// fixPlayer again, and a second reset is harmless.
				fixPlayer();
				
				if (currentIndex == -1) {
					Play(0);
				} else {
					// play next song
					if (currentIndex < (Array_Link.size() - 1)) {
						Play(currentIndex + 1);
					} else {
						// play first song
						Play(0);
					}
				}

			}
		});

		/**
		 * Back button click event Plays previous song by currentSongIndex - 1
		 * */
		this.btnPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				fixPlayer();
				
				if (currentIndex == -1) {
					Play(0);
				} else {
					// Wraps at the start: with 5 songs, index 0 goes back to 4.
					if (currentIndex > 0) {
						Play(currentIndex - 1);
					} else {
						// play last song
						Play(Array_Link.size() - 1);
					}
				}

			}
		});

		pDialog = new ProgressDialog(this);
		// a new player lists the songs anew, none of them playing yet
		Array_Name.clear();
		Array_Link.clear();
		Array_FileName.clear();
		currentIndex = -1;
		// Each line of List.txt holds "<name> link:<url>"
		File myFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ KidsSong.AppInfo.packageName
				+ "/List.txt");
		if (myFile.exists()) {
			try {
				FileInputStream fIn = new FileInputStream(myFile);
				BufferedReader myReader = new BufferedReader(
						new InputStreamReader(fIn));
				String t = null;
				while ((t = myReader.readLine()) != null) {
					// a line without a link is no song
					if (t.indexOf("link:") == -1) {
						continue;
					}
					// Example: the line "Song A link: dir/sub/a.mp3" gives name "Song A", link
					// "dir/sub/a.mp3", and file name "a.mp3" after the loop below.
					Array_Name.add(t.substring(0, t.indexOf("link:")).trim());
					Array_Link.add(t.substring(t.indexOf("link:") + 5).trim());

					String FileName = t
							.substring(t.indexOf("link:") + 5)
							.trim();

					// keep only the part after the last "/"
					if (FileName.indexOf("/") != -1) {
						// Each pass cuts everything up to and including the first "/", so only the
						// text after the last "/" remains.
						while (FileName.indexOf("/") != -1) {
							FileName = FileName
									.substring(FileName.indexOf("/") + 1);
						}
					}
					// The file name is the key for the local copy in the app folder, used by
					// AddListView, Play and Download.
					Array_FileName.add(FileName);
				}
				myReader.close();
			} catch (Exception e) {
			}
		}
		// Called only after the lists are filled, so the download flags match the songs just read.
		this.AddListView();
		// The interstitial is requested now so it may already be loaded when the user confirms
		// exit.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(KidsSong.AdUnitId);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

	}

	/**
	 * Checks each song's file in the app folder, records the results in a new Array_IsDownload,
	 * and gives the list a new adapter built over the names; onCreate and Download.onPostExecute
	 * both call it.
	 */
	public static void AddListView() {
		Array_IsDownload = new ArrayList<Boolean>();
		for (int i = 0; i < Array_FileName.size(); i++) {
			File f = new File(sdCard.getAbsolutePath() + "/"
					+ KidsSong.AppInfo.packageName + "/" + Array_FileName.get(i));
			if (f.exists()) {
				Array_IsDownload.add(true);
			} else {
				Array_IsDownload.add(false);
			}
		}
		listAdapter = new ListAdapterName(activity, Array_Name);
		// The first visible row is saved before setAdapter and restored after, so the list keeps
		// its scroll position.
		int currentPosition = listView.getFirstVisiblePosition();
		listView.setAdapter(listAdapter);
		listView.setSelectionFromTop(currentPosition, 0);
	}

	/**
	 * Reattaches the existing adapter so the rows are redrawn without checking the files again;
	 * Play calls it after changing currentIndex.
	 */
	public static void RefreshListView() {
		int currentPosition = listView.getFirstVisiblePosition();
		listView.setAdapter(listAdapter);
		listView.setSelectionFromTop(currentPosition, 0);
	}

	/**
	 * Chooses the source for songIndex: the local file if it exists, else the remote link if
	 * online, else a no-connection dialog. Preparation is asynchronous, so playback starts later
	 * in onPrepared, or onError runs. If an exception is thrown, for example an index outside the
	 * lists, only the loading indicator is hidden.
	 */
	public static void Play(int songIndex) {
		if (haveNetworkConnection()) {
			webView.loadUrl(link_web_view);
		}
		
		GifView_loading.setVisibility(View.VISIBLE);
		fixPlayer();
		// currentIndex is set before RefreshListView so the list is redrawn with the new index.
		currentIndex = songIndex;
		RefreshListView();
		try {
			link = Array_Link.get(currentIndex);
			File f = new File(sdCard.getAbsolutePath() + "/"
					+ KidsSong.AppInfo.packageName + "/"
					+ Array_FileName.get(currentIndex));

			// prefer the downloaded copy, otherwise stream from the link
			if (f.exists()) {
				// The local path replaces the remote link as the data source.
				link = sdCard.getAbsolutePath() + "/" + KidsSong.AppInfo.packageName
						+ "/" + Array_FileName.get(currentIndex);
				if (mp == null) {
					mp = new MediaPlayer();
				}else {
					// setDataSource needs the player in its idle state, which reset restores.
					mp.reset();
				}
				mp.setDataSource(link);
				// Returns at once; onPrepared or onError is called once loading finishes or fails.
				mp.prepareAsync();
			} else if (haveNetworkConnection()) {
				if (mp == null) {
					mp = new MediaPlayer();
				}else {
					mp.reset();
				}
				mp.setDataSource(link);
				mp.prepareAsync();
			} else {
				// With no local copy and no network nothing is loaded, but currentIndex has
				// already moved to songIndex.
				ImageView image = new ImageView(activity);
				image.setImageResource(R.drawable.icon_no_wifi);
				GifView_loading.setVisibility(View.INVISIBLE);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						activity, AlertDialog.THEME_HOLO_LIGHT);
				alertDialogBuilder.setTitle(activity.getResources().getString(
						R.string.app_name));

				alertDialogBuilder.setIcon(R.drawable.ic_launcher);
				alertDialogBuilder.setView(image);
				alertDialogBuilder.setMessage("يجب الاتصال بالانترنت");
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setPositiveButton("موافق",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog dialog = alertDialogBuilder.show();
				// The message view exists only after the dialog is shown, so it is looked up
				// afterwards in order to center its text.
				TextView messageText = (TextView) dialog
						.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
				dialog.show();
			}
		} catch (Exception e) {
			// nothing is loading
			GifView_loading.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Starts only if the player is not already playing, then shows the title, switches to the
	 * pause icon, sets the bar to a 0–100 percent range and starts the progress loop.
	 */
	public void onPrepared(MediaPlayer player) {
		if (!mp.isPlaying()) {
			mp.start();
			songTitleLabel.setText(Array_Name.get(currentIndex));
			// Changing Button Image to pause image
			btnPlay.setImageResource(R.drawable.icon_pause);
			// set Progress bar values
			songProgressBar.setProgress(0);
			songProgressBar.setMax(100);
			// Updating progress bar
			updateProgressBar();
			// link goes back to the remote address even when the local file is the one playing.
			link = Array_Link.get(currentIndex);
		}
	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// The first tick runs after 100 ms; each tick schedules the next one.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Refreshes the timers and progress bar every 100 milliseconds
	 * */
	private static Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			GifView_loading.setVisibility(View.GONE);
			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();
			// Displaying Total Duration time
			songTotalDurationLabel.setText(" "
					+ utils.milliSecondsToTimer(totalDuration));
			// Displaying time completed playing
			songCurrentDurationLabel.setText(" "
					+ utils.milliSecondsToTimer(currentDuration));
			// Updating progress bar
			int progress = utils.getProgressPercentage(currentDuration,
					totalDuration);
			songProgressBar.setProgress(progress);
			// Running again after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {

	}

	/**
	 * When user starts moving the progress handler
	 * */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * When user stops moving the progress hanlder
	 * */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The loop is stopped during the seek; the 0–100 bar value is converted to milliseconds by
		// Utilities, then the loop restarts.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mp.getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				totalDuration);

		// forward or backward to certain seconds
		mp.seekTo(currentPosition);
		// update timer progress again
		updateProgressBar();
	}

	/**
	 * On song completion play the next song, wrapping to the first one
	 * */
	@Override
	public void onCompletion(MediaPlayer arg0) {

		// Same order as the next button: reset, then the next index, or 0 after the last song.
		fixPlayer();
		
		if (currentIndex < (Array_Link.size() - 1)) {
			Play(currentIndex + 1);
		} else {
			// play first song
			Play(0);
		}

	}

	@Override
	public void onDestroy() {
		// The loop is removed before mp is released, so no tick reads a released player.
		mWakeLock.release();
		super.onDestroy();
		mHandler.removeCallbacks(mUpdateTimeTask);
		mp.release();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The secondary bar shows the buffered percent. The loading indicator stays visible while
		// the buffer is not ahead of playback: buffered 40 with progress 55 shows it, buffered 60
		// hides it.
		this.songProgressBar.setSecondaryProgress(percent);
		if (percent > this.songProgressBar.getProgress()) {
			GifView_loading.setVisibility(View.GONE);
		} else {
			GifView_loading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the back key opens the confirm dialog, but true is returned for every key, so all
	 * key-up events count as handled.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this, AlertDialog.THEME_HOLO_LIGHT);
			alertDialogBuilder
					.setMessage("هل تريد أغلاق البرنامج ؟")
					.setCancelable(false)
					.setPositiveButton("نعم",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									// On confirmation: when online and all three promotion
									// preferences are set, the popup is shown; else, if the
									// ViewAdmob flag is set, the activity finishes and the
									// interstitial shows if loaded; otherwise, or offline, the
									// activity just finishes.
									if (haveNetworkConnection()) {
										if (!Get_ViewAdAppText().equals("")
												&& !Get_ViewAdAppPackageName()
														.equals("")
												&& !Get_ViewAdAppLinkImage()
														.equals("")) {
											LayoutInflater inflater = (LayoutInflater) activity
													.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
											View layout = inflater
													.inflate(
															R.layout.popup_message_ad_app,
															(ViewGroup) findViewById(R.id.popup_element));
											// The popup covers 90% of the display's width and
											// height and is focusable, so it takes touch input
											// while shown.
											final PopupWindow pwindo = new PopupWindow(
													layout,
													(int) (getWindowManager()
															.getDefaultDisplay()
															.getWidth() * 0.9f),
													(int) (getWindowManager()
															.getDefaultDisplay()
															.getHeight() * 0.9f),
													true);
											pwindo.showAtLocation(layout,
													Gravity.CENTER, 0, 0);

											TextView textView_ViewApp = (TextView) layout
													.findViewById(R.id.textView_ViewApp);

											ImageView imageView_ViewApp = (ImageView) layout
													.findViewById(R.id.imageView_ViewApp);

											Button button_Open = (Button) layout
													.findViewById(R.id.button_Open);

											Button button_Exit = (Button) layout
													.findViewById(R.id.button_Exit);
											textView_ViewApp
													.setText(Get_ViewAdAppText());
											Typeface font = Typeface
													.createFromAsset(
															getAssets(),
															"SC_DUBAI.ttf");
											textView_ViewApp
													.setTypeface(font);
											// Loads the image from the preference address, with
											// the launcher icon as placeholder.
											ImageLoader imgLoader = new ImageLoader(
													activity);
											imgLoader
													.DisplayImage(
															Get_ViewAdAppLinkImage(),
															R.drawable.ic_launcher,
															imageView_ViewApp);

											final WebView webView = (WebView) layout
													.findViewById(R.id.webView);
											final WebSettings ads1_settings = webView
													.getSettings();
											ads1_settings
													.setJavaScriptEnabled(true);
											webView.setHorizontalScrollBarEnabled(false);
											webView.setVerticalScrollBarEnabled(false);
											webView.setWebViewClient(new MyCustomWebViewClient());
											webView.setOnTouchListener(new WebView.OnTouchListener() {
												@Override
												public boolean onTouch(View v, MotionEvent event) {
													return (event.getAction() == MotionEvent.ACTION_MOVE);
												}
											});
											// The popup's own WebView shows the same banner page,
											// with the same drag blocking and link handling.
											webView.loadUrl(link_web_view); 

											button_Open
													.setOnClickListener(new View.OnClickListener() {
														public void onClick(
																View v) {
															// The market URI opens the store page for the
															// promoted package, then the popup closes and the
															// activity finishes.
															Intent intent = new Intent(
																	Intent.ACTION_VIEW);
															intent.setData(Uri
																	.parse("market://details?id="
																			+ Get_ViewAdAppPackageName()));
															startActivity(intent);
															pwindo.dismiss();
															finish();
														}
													});

											button_Exit
													.setOnClickListener(new View.OnClickListener() {
														public void onClick(
																View v) {
															pwindo.dismiss();
															finish();															
														}
													});
										} else if (Get_ViewAdmob()) {
											// finish is called before the interstitial is shown,
											// so the ad appears over the closing activity.
											finish();
											if (interstitial.isLoaded()) {
												interstitial.show();
											}
										} else {
											finish();
										}
									} else {
										finish();
									}
								}
							})
					.setNegativeButton("لا", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		return true;
	}

	public NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
	}

	public void sendBasicNotification(String text) {
		// Every call uses notification id 0, so a new notification replaces the previous one;
		// FLAG_AUTO_CANCEL removes it when tapped.
		Notification notification = new Notification.Builder(this)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(text)
				.setSmallIcon(R.drawable.ic_launcher)
				.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		getNotificationManager().notify(0, notification);
	}

	/**
	 * Fetches the song at IndexDownload into the app folder while a progress dialog shows the
	 * percent. The URL parameters are ignored and IndexDownload is read again in each step, so it
	 * must not change while the task runs.
	 */
	public static class Download extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			// Replaces the shared pDialog with a non-cancelable horizontal bar from 0 to 100.
			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("تنزيل " + Array_Name.get(IndexDownload));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;

			try {
				URL url = new URL(Array_Link.get(IndexDownload));
				URLConnection conection = url.openConnection();
				conection.connect();
				// getting file length
				long lenghtOfFile = conection.getContentLength();
				// input stream to read file
				InputStream input = new BufferedInputStream(url.openStream());
				// Output stream to write file
				File sdCard = Environment.getExternalStorageDirectory();

				File f = new File(sdCard.getAbsolutePath() + "/"
						+ KidsSong.AppInfo.packageName);
				// Creates the app folder on first download.
				if (!f.exists()) {
					f.mkdirs();
					f.createNewFile();
				}
				// saved under a temporary name until the whole song is here
				File part = new File(f, Array_FileName.get(IndexDownload) + ".part");
				OutputStream output = new FileOutputStream(part);
				byte data[] = new byte[1024];

				long total = 0;

				// Copies in 1024-byte chunks and publishes the running percent after each chunk.
				while ((count = input.read(data)) > 0) {
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();
				// closing streams
				output.close();
				input.close();
				// The rename happens only after both streams are closed, so the final name appears
				// only for a complete file.
				part.renameTo(new File(f, Array_FileName.get(IndexDownload)));
				return null;

			} catch (Exception e) {
			}
			// On any exception the task also ends with null, and onPostExecute still closes the
			// dialog and rebuilds the list.
			return null;

		}

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded

			pDialog.dismiss();
			// Checks the files again, so the new song now shows as downloaded.
			AddListView();
		}
	}

	/**
	 * True when any network whose type name is WIFI or MOBILE is connected; other types are
	 * ignored.
	 */
	public static boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Shows a slow-network toast and resets the player; returning false makes MediaPlayer also
	 * call onCompletion, which then moves on to the next song.
	 */
	public boolean onError(MediaPlayer mp, int arg1, int arg2) {
		Toast.makeText(getApplicationContext(), "هناك بطئ بالشبكة",
				Toast.LENGTH_LONG).show();
		fixPlayer();
		return false;
	}

	/**
	 * Stops the progress loop, returns mp to the idle state and shows the play icon; mp must
	 * already exist.
	 */
	public static void fixPlayer() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		mp.reset();
		btnPlay.setImageResource(R.drawable.icon_play);
	}
	
	/**
	 * Stops the loop, stops and releases mp and finishes the activity.
	 */
	public static void removeHande() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		mp.stop();
		mp.release();
		activity.finish();
	}
	
	/**
	 * These four getters read the default shared preferences; false and "" mean the value is not
	 * set, which the exit dialog checks.
	 */
	public Boolean Get_ViewAdmob() {
		// Restore preferences
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		return settings.getBoolean("ViewAdmob", false);
	}

	public String Get_ViewAdAppPackageName() {
		// Restore preferences
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		return settings.getString("ViewAdAppPackageName", "");
	}

	public String Get_ViewAdAppLinkImage() {
		// Restore preferences
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		return settings.getString("ViewAdAppLinkImage", "");
	}

	public String Get_ViewAdAppText() {
		// Restore preferences
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		return settings.getString("ViewAdAppText", "");
	}
	/**
	 * Every link followed inside either WebView opens in an external app through ACTION_VIEW;
	 * returning true keeps the WebView from loading it.
	 */
	private class MyCustomWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        startActivity(browserIntent);
	        return true;
	    }
	}
}
