// Stand-in for Google's mobile ads library (the ad service can't be had here):
// a request that no ad service receives.
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
