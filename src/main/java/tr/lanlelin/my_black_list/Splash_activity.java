/*
 * Entry screen that prepares the settings and then, after a one-second delay, either opens
 * Main_activity directly or first asks for the stored password. On creation it loads preference
 * defaults, resets the ad timestamp and, while the international code setting reads "0", looks up
 * the SIM country in the bundled ini/global.ini and stores the matching code. The protection flag
 * is read once in onCreate, before the delay, and decides which path runs. withPassword compares
 * the typed text with session_password from the "session" preferences and reopens itself after
 * each wrong entry, until the right one is given or the user closes the app.
 */
package tr.lanlelin.my_black_list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import org.ini4j.InvalidFileFormatException;
import org.ini4j.Wini;

import tr.lanlelin.utils.CustomDialog;

public class Splash_activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash_view);
		
		// With readAgain set to false, defaults from R.xml.preferences are applied only on first
		// run, without overwriting values the user has changed.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences preference = getSharedPreferences("session",MODE_PRIVATE);
		boolean is_secure = defaultPreference.getBoolean(getResources().getString(R.string.settings_private_key), false);
		
		// Initialiser la valeur utilisée dans la logique d'affichage de publicité.
		Constante.initAdLastTimestamp();
		
		// Initialisation de l'indicatif international à partir du pays de la carte SIM
		if(defaultPreference.getString(getResources().getString(R.string.settings_global_key), "0").equals("0")){
			TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			// The SIM's ISO country code is the key looked up in the ini's global section. When it
			// has no entry, a toast is shown and the setting is left unchanged, so while it reads
			// "0" the lookup runs again on the next launch.
			String sim_country=telephonyManager.getSimCountryIso();
			try {
				InputStream global = getAssets().open("ini/global.ini");
				Wini ini = new Wini(global);
				// Wini reads the whole stream in its constructor, so the stream can be closed
				// before get is called.
				global.close();
				String international_code=ini.get("global", sim_country);
				if(international_code==null){

					Toast.makeText(this,getResources().getString(R.string.error_no_international_code), Toast.LENGTH_LONG).show();
				}
				else{
					defaultPreference.edit().putString(getResources().getString(R.string.settings_global_key), international_code).commit();
				}
				
			} catch (InvalidFileFormatException e) {
				
			} catch (IOException e) {
				
			}
			
		}
	
		
		if(is_secure){
			
			// Both branches wait 1000 ms so that the splash layout stays on screen before moving
			// on.
			new Handler().postDelayed(new Runnable() { @Override 
				public void run() {
					withPassword(preference);
					}
				}
			, 1000);

		}
		else{
			
			new Handler().postDelayed(new Runnable() { @Override 
				public void run() {
					  demarrer();
					}
				}
			, 1000);
		}

	}

	private void demarrer(){
		Intent start = new Intent(this,Main_activity.class);
	    try { 
	         startActivity(start);
	         // finish removes the splash from the back stack so that back from Main_activity
	         // doesn't return here; it runs only if startActivity did not throw.
	         finish();
	        } 
	    catch (ActivityNotFoundException e) 
	        { 
	    	Toast.makeText(this,"Activity not found", Toast.LENGTH_LONG).show();
	    }
		
	}
	private void withPassword(final SharedPreferences preference){
		AlertDialog.Builder myDialog = CustomDialog.createPasswordDialog(
				this,
		        this.getLayoutInflater(),
		        getResources().getString(R.string.dialog_enter_password),
		        "",
		        R.drawable.ic_launcher
			);
		myDialog.setPositiveButton(
				getResources().getString(R.string.dialog_btn_valider),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						// An empty string is the fallback when no password was ever stored, in
						// which case only an empty entry matches.
						String pwd_storage= preference.getString("session_password", "");
						String pwd_current= CustomDialog.custom_password_content.getText().toString();
						
					    if(pwd_storage.equals(pwd_current)){
					    	demarrer();
						}
						else{
							Toast.makeText(Splash_activity.this,getResources().getString(R.string.splash_wrong_password), Toast.LENGTH_LONG).show();
							// A wrong entry builds and shows a fresh dialog, because pressing the
							// button dismisses the current one.
							withPassword(preference);
						}
					}
		    	}
		);
		myDialog.setNegativeButton(getResources().getString(R.string.dialog_btn_fermer_application), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}           				
		});
		// Not cancelable, so the back key and outside taps can't skip the check; the only ways out
		// are the right password or the close-application button.
		myDialog.setCancelable(false);
		myDialog.show();
		
	}
	

  
}
