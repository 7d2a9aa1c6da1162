package tr.lanlelin.my_black_list.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import tr.lanlelin.my_black_list.Constante;

/**
 * Loads a banner request into a screen's AdView when the device is online.
 */
public class MyAdManager {
	public static void initAd(Activity activity, int adViewId, boolean is_test) {
		AdView adView = (AdView) activity.findViewById(adViewId);
		AdRequest.Builder builder = new AdRequest.Builder();
		// Same test device as FullScreenAd.
		if (is_test)
			builder.addTestDevice("4771CEF2C79970C43F2F7CD9A562CD51");
		if (Constante.isInternetAvailable(activity))
			adView.loadAd(builder.build());
	}
}
