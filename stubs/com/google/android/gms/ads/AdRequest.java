package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (the ad library is not served here). There is no network,
 * so a request carries nothing: test devices are accepted and not used.
 */
public class AdRequest {

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
