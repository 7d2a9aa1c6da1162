/*
 * Shows the about screen. It appends the installed versionName to the version label, makes the
 * mail text open a chooser for a send intent addressed to the developer mail resource, and starts
 * an interstitial ad when the screen is created. Both the back key and the action-bar home button
 * go through onBackPressed, which shows the ad only when Constante allows it, records the time,
 * and then finishes.
 */
package tr.lanlelin.my_black_list;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import tr.lanlelin.my_black_list.ads.FullScreenAd;

public class Propos_activity extends Activity implements View.OnClickListener{
	private TextView version;
	private TextView mail;
	private FullScreenAd full_ad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.propos_view);
		
		getActionBar().setTitle(getResources().getString(R.string.act_propos));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		version=(TextView) findViewById(R.id.propos_version);
		
		mail=(TextView) findViewById(R.id.propos_mail);
		mail.setOnClickListener(this);
		// "NaN" is kept if the package lookup throws, so the label still gets a suffix.
		String version_name="NaN";
		try {
			version_name = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		version.setText(version.getText()+ "  " + version_name );
		
		// Started at creation so that onBackPressed has an ad object to show.
		full_ad = new FullScreenAd(this, false);
		full_ad.startAd();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        // Home = retour à l'écran précédent
	        case android.R.id.home:      	
	        	onBackPressed();       	
	            return true;
		default:
            return super.onOptionsItemSelected(item);
		}
	}
	
	// La touche menu est ignorée
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	    // Consuming the menu key with true stops it from reaching the default handling.
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	        return true;
	    } 
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		
		// The timestamp is updated only on the path where the ad is shown; finish runs either way.
		if(Constante.canShowFullScreenAd()){
			full_ad.showAd();
			Constante.updateAdLastTimestamp();
		}
		
	    finish();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.propos_mail:
			Intent emailIntent = new Intent(Intent.ACTION_SEND);

			// The email MIME type steers the chooser toward mail apps; only the recipient is set,
			// with no subject or body.
			emailIntent.setType("vnd.android.cursor.item/email");
	        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.propos_developpeur_mail)});
	        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.propos_intent_mail_message)));


		break;
		}
	}

}
