/*
 * Binds a list of song names to the player's list rows, one row per name, reading Player's static
 * fields to shape each row. The download button is hidden where Player.Array_IsDownload marks the
 * position saved, the row matching Player.currentIndex is highlighted, a row tap goes to
 * Player.Play, and a button tap goes to a new Player.Download task.
 */
package com.MelveRel.KidsSong;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterName extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> data;
	private LayoutInflater inflater;

	public ListAdapterName(Activity a, ArrayList<String> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row comes back with its previous position's settings, so every property below
		// is set again on each call to overwrite them.
		if (convertView == null)
			vi = inflater.inflate(R.layout.item, null);

		TextView textView_name = (TextView) vi.findViewById(R.id.textView_name);
		ImageButton imageButton_download = (ImageButton) vi
				.findViewById(R.id.imageButton_download);
		textView_name.setText(data.get(position));

		// the download button shows only while the song is not saved
		if (Player.Array_IsDownload.get(position)) {
			imageButton_download.setVisibility(View.GONE);
		} else {
			imageButton_download.setVisibility(View.VISIBLE);
		}
		imageButton_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task is started with no arguments, so the position is passed through this
				// shared static field before execute.
				Player.IndexDownload = position;
				new Player.Download().execute();
			}
		});

		// mark the song that is playing
		if (position == Player.currentIndex) {
			vi.setBackgroundResource(R.drawable.gradient_bg_hover);
		} else {
			vi.setBackgroundResource(R.drawable.list_selector);
		}
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Player.Play(position);
			}
		});
		return vi;
	}
}
