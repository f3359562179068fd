// Stand-in for Google's mobile ads library (the ad service can't be had here):
// it takes the calls the app makes and never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		// no ad service answers: nothing is loaded
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
