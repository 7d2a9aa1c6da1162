/*
 * Wraps one interstitial ad: the constructor sets its unit id and builds a single request, startAd
 * loads that request when a connection is reported, and showAd displays the ad only once loading
 * has finished.
 */
package tr.lanlelin.my_black_list.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import tr.lanlelin.my_black_list.Constante;
import tr.lanlelin.my_black_list.R;

public class FullScreenAd {
	private InterstitialAd inter_ad;
	private AdRequest adRequest;
	private Context context;
	
	public FullScreenAd(Context context, boolean is_test) {
		this.context	= context;
		this.inter_ad 	= new InterstitialAd(this.context);
		inter_ad.setAdUnitId(this.context.getResources().getString(R.string.full_screen_ad_id));
		// With is_test the request names one test device; otherwise it is a plain request.
		if(is_test)	adRequest = new AdRequest.Builder().addTestDevice("476EE9A91024FD537D4B75CD49FCB738").build();
		else		adRequest = new AdRequest.Builder().build();
		inter_ad.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {}

			@Override
			public void onAdClosed() {	}
		});
	}
	public void startAd(){
		if(Constante.isInternetAvailable(context))
			inter_ad.loadAd(adRequest);		
	}
	public void showAd(){
		displayInterstitial();
	}
		
	private void displayInterstitial() {
	    // Nothing happens if the ad is not loaded yet, so showAd does nothing until a load started
	    // by startAd has completed.
	    if (inter_ad.isLoaded()) {
	    	inter_ad.show();
	    }
	  }
}
