/*
 * Shows the placeholder resource in the view at once, then on a new thread fetches and decodes the
 * image from the URL and posts the bitmap to the activity's UI thread, the only thread allowed to
 * change views.
 */
package com.MelveRel.KidsSong;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {
	private Activity activity;

	public ImageLoader(Activity activity) {
		this.activity = activity;
	}

	// shows the placeholder at once, then the image fetched from url
	public void DisplayImage(final String url, int loader,
			final ImageView imageView) {
		imageView.setImageResource(loader);
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream input = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(input);
					input.close();
					// A stream that cannot be decoded gives null, so the placeholder stays; any
					// exception thrown while opening or reading the URL is caught and also leaves
					// it.
					if (bitmap != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
