/*
 * Builds the settings screen from R.xml.preferences and wires up how it behaves. onCreate looks up
 * eight preferences by their string-resource keys, registers this fragment as the click listener
 * on five of them, and enables or disables the dependent items from the stored booleans.
 * onPreferenceClick dispatches on the clicked key: it toggles the vibrate and light items, turns
 * protection on (asking for a password first if none is stored), changes the password, or wipes
 * the archive and list XML files after a confirm dialog. The password lives under
 * "session_password" in the private "session" preferences, apart from the default preferences that
 * hold the checkboxes. Dialog input is read back through the static
 * CustomDialog.custom_input_content, so it always refers to the last input dialog built.
 */
package tr.lanlelin.my_black_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.Toast;

import tr.lanlelin.utils.Archive_sms_xmlParser;
import tr.lanlelin.utils.Archive_tel_xmlParser;
import tr.lanlelin.utils.CustomDialog;
import tr.lanlelin.utils.Numbers_xmlParser;

public class Parametre_Fragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
	/**
	 * These fields are filled once in onCreate and then read by the click handler and the dialog
	 * callbacks; pre_protect is cast to CheckBoxPreference when a password setup is abandoned.
	 */
	private Preference pre_global;
	private Preference pre_notif;
	private Preference pre_vibreur;
	private Preference pre_voyant;
	private Preference pre_protect;
	private Preference pre_pass;
	private Preference pre_journal;
	private Preference pre_liste;

	
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must run before any findPreference call: otherwise the lookups return null and the
        // listener registrations below throw.
        addPreferencesFromResource(R.xml.preferences);
        pre_global=findPreference(getResources().getString(R.string.settings_global_key));
        pre_notif=findPreference(getResources().getString(R.string.settings_notif_key));
        pre_vibreur=findPreference(getResources().getString(R.string.settings_vibreur_key));
        pre_voyant=findPreference(getResources().getString(R.string.settings_voyant_key));
        pre_protect=findPreference(getResources().getString(R.string.settings_private_key));  
        pre_pass=findPreference(getResources().getString(R.string.settings_pwd_key));
        pre_journal=findPreference(getResources().getString(R.string.settings_journal_key));
        pre_liste=findPreference(getResources().getString(R.string.settings_liste_key));
        // pre_global, pre_vibreur and pre_voyant get no click listener; pre_global is handled by
        // the change listener further down.
        pre_notif.setOnPreferenceClickListener(this);
        pre_protect.setOnPreferenceClickListener(this); 
        pre_pass.setOnPreferenceClickListener(this);
        pre_journal.setOnPreferenceClickListener(this);
        pre_liste.setOnPreferenceClickListener(this);

        // On screen creation this restores the enabled state from the saved value, matching what
        // onPreferenceClick does on each toggle.
        if(getActivity().getResources().getString(R.string.settings_notif_key).equals(pre_notif.getKey())){
        	// A missing value counts as off, so vibrate and light stay disabled until
        	// notifications are switched on.
        	if(pre_notif.getSharedPreferences().getBoolean(getActivity().getResources().getString(R.string.settings_notif_key),false)){
        		pre_vibreur.setEnabled(true);
        		pre_voyant.setEnabled(true);
        	}
        	else{
        		pre_vibreur.setEnabled(false);
        		pre_voyant.setEnabled(false);
        	}
        }
        // Protection follows the same pattern: the password-change item is usable only while
        // protection is on.
        if(getActivity().getResources().getString(R.string.settings_private_key).equals(pre_protect.getKey())){
        	if(pre_protect.getSharedPreferences().getBoolean(getActivity().getResources().getString(R.string.settings_private_key),false)){
        		pre_pass.setEnabled(true);
        	}
        	else{
        		pre_pass.setEnabled(false);
        	}
        }
        
		// Validates the international code before it is stored; returning false makes the
		// framework drop the new value and keep the old one.
		pre_global.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

			
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean valid=true;
				
				// Accepts one to three digits with no leading zero. For example, "33" and "1"
				// pass, while "0", "033" and "1234" fail and show a warning dialog.
				if(!newValue.toString().matches("[1-9][0-9]*") || newValue.toString().length()<1 || newValue.toString().length()>3){

					AlertDialog.Builder myDialog = CustomDialog.createConfirmDialog(
							getActivity(),
					        getActivity().getLayoutInflater(),
					        getActivity().getResources().getString(R.string.dialog_code_warning_title),
					        getActivity().getResources().getString(R.string.dialog_code_warning_content),
					        R.drawable.warning);
					 myDialog.setNegativeButton(getActivity().getResources().getString(R.string.dialog_btn_fermer), null);              
					 myDialog.show();
					 valid=false;
				}
				return valid;
			}
        	
        });
		
        	
    }
	
	
	
	/**
	 * For a checkbox, the new checked value is read from SharedPreferences here as the post-click
	 * state. Each key check matches only its own key, so at most one branch acts per click, and
	 * the method always returns true to mark the click as handled.
	 */
	public  boolean onPreferenceClick(Preference preference) {
		
		if(getActivity().getResources().getString(R.string.settings_notif_key).equals(preference.getKey())){
        	if(pre_notif.getSharedPreferences().getBoolean(getActivity().getResources().getString(R.string.settings_notif_key),false)){
        		pre_vibreur.setEnabled(true);
        		pre_voyant.setEnabled(true);
        	}
        	else{
        		pre_vibreur.setEnabled(false);
        		pre_voyant.setEnabled(false);
        	}
        }
		
		if(getActivity().getResources().getString(R.string.settings_private_key).equals(preference.getKey())){
			if(pre_protect.getSharedPreferences().getBoolean(getActivity().getResources().getString(R.string.settings_private_key),false)){
        		// With no stored password, setPassword asks for one and enables pre_pass only on
        		// success; otherwise the existing password is kept and the item is enabled at
        		// once.
        		if(!checkPassword()){
        			setPassword();
        		}
        		else{
        			pre_pass.setEnabled(true);
        		}
        	}
        	else{
        		pre_pass.setEnabled(false);
        	}
		}
		
		
		if(getActivity().getResources().getString(R.string.settings_pwd_key).equals(preference.getKey())){
			// The input is pre-filled with the stored password, or with an empty string when none
			// exists.
			AlertDialog.Builder myDialog = CustomDialog.createInputDialog(
					getActivity(),
					getActivity().getLayoutInflater(),
					getActivity().getResources().getString(R.string.dialog_enter_password),
					getActivity().getSharedPreferences("session",Context.MODE_PRIVATE).getString("session_password", ""),
					R.drawable.key);	     
			
			myDialog.setPositiveButton(
					getActivity().getResources().getString(R.string.dialog_btn_valider),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {		
							// Only an entry of four or more characters replaces the stored
							// password; a shorter one shows a toast and the old password stays.
							if (validate_password()){
								SharedPreferences.Editor editor =getActivity().getSharedPreferences("session",Context.MODE_PRIVATE).edit();
								editor.putString("session_password",CustomDialog.custom_input_content.getText().toString());
								// commit writes synchronously, so the password check in
								// Splash_activity sees the new value on the next launch.
								editor.commit();
							}	
						}
					}
			);
			myDialog.setNegativeButton(getActivity().getResources().getString(R.string.dialog_btn_annuler), null);              	
			myDialog.show();

		}
		
		
		
		
		if(getActivity().getResources().getString(R.string.settings_journal_key).equals(preference.getKey())){
			AlertDialog.Builder myDialog = CustomDialog.createConfirmDialog(
					getActivity(),
			        getActivity().getLayoutInflater(),
			        getActivity().getResources().getString(R.string.dialog_delete_log_title),
			        getActivity().getResources().getString(R.string.dialog_delete_log_content),
			        R.drawable.trash);
			 
			myDialog.setPositiveButton(
					getActivity().getResources().getString(R.string.dialog_btn_effacer_red),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {				
							// Both archives live in the app's private files directory and are
							// cleared SMS first, then calls; the toast appears after both calls
							// return.
							Archive_sms_xmlParser xml_sms = new  Archive_sms_xmlParser(getActivity(), getActivity().getFilesDir().getPath().toString()+"/"+"archive_sms.xml");
							xml_sms.clear_XML();
							Archive_tel_xmlParser xml_tel = new  Archive_tel_xmlParser(getActivity(), getActivity().getFilesDir().getPath().toString()+"/"+"archive_tel.xml");
							xml_tel.clear_XML();
							Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.settings_delete_logs), Toast.LENGTH_LONG).show();
						}
					}
			);
			myDialog.setNegativeButton(getActivity().getResources().getString(R.string.dialog_btn_annuler), null);              
			// The dialog is created and shown before findViewById because its button views only
			// exist once it has been shown. button1 is the positive button, coloured red for the
			// erase action.
			AlertDialog alert=myDialog.create();
			alert.show();
			
			Button delete =(Button) alert.findViewById( android.R.id.button1 );
			delete.setTextColor(getActivity().getResources().getColor(R.color.red_flat));
		}
		
		if(getActivity().getResources().getString(R.string.settings_liste_key).equals(preference.getKey())){
			AlertDialog.Builder myDialog = CustomDialog.createConfirmDialog(
					getActivity(),
			        getActivity().getLayoutInflater(),
			        getActivity().getResources().getString(R.string.dialog_delete_num_title),
			        getActivity().getResources().getString(R.string.dialog_delete_num_content),
			        R.drawable.trash);
			 
			myDialog.setPositiveButton(
					getActivity().getResources().getString(R.string.dialog_btn_effacer_red),
					  new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int id) {				
					    	  // Clears liste.xml through Numbers_xmlParser; this runs only when
					    	  // the red positive button is pressed.
					    	  Numbers_xmlParser numbers = new Numbers_xmlParser(getActivity(), getActivity().getFilesDir().getPath().toString()+"/"+"liste.xml");
					    	  numbers.clear_XML();
					    	  Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.settings_delete_black_list), Toast.LENGTH_LONG).show();
					    	 }
					      	}
					);
			myDialog.setNegativeButton(getActivity().getResources().getString(R.string.dialog_btn_annuler), null);              
			AlertDialog alert=myDialog.create();
			alert.show();
			
			// As in the journal branch, this lookup must follow alert.show() or the button would
			// not exist yet.
			Button delete =(Button) alert.findViewById( android.R.id.button1 );
			delete.setTextColor(getActivity().getResources().getColor(R.color.red_flat));
		}

		
	    
	    return true;
	}
		
	/**
	 * Reads the text of the most recently built input dialog. Returns true only for four or more
	 * characters: "" and "abc" both give false with the same toast, while "abcd" gives true.
	 */
	private boolean validate_password(){
		boolean valid=false;
		String password=CustomDialog.custom_input_content.getText().toString();
		if(password.isEmpty()){
			Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.message_empty_password), Toast.LENGTH_LONG).show();
		}
		else if(password.length()<4){
			Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.message_empty_password), Toast.LENGTH_LONG).show();
		}
		else{
			valid=true;
		}
		return valid;
	}
	
	
	/**
	 * True as soon as any value has been committed under session_password; the stored content is
	 * not checked.
	 */
	private boolean checkPassword(){
		return getActivity().getSharedPreferences("session",Context.MODE_PRIVATE).contains("session_password");
	}
	
	/**
	 * Runs when protection has just been switched on with no stored password. A valid entry stores
	 * the password and enables pre_pass. An entry that is too short, or a cancel, writes false
	 * under the protection key and unchecks the box, so the screen and the stored flag agree.
	 */
	private void setPassword(){
		AlertDialog.Builder set_pass = CustomDialog.createInputDialog(
				getActivity(),
				getActivity().getLayoutInflater(),
				getActivity().getResources().getString(R.string.dialog_enter_password),
				"",
				R.drawable.key);
		set_pass.setPositiveButton(
				getActivity().getResources().getString(R.string.dialog_btn_valider),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {		
						if(validate_password()){
							
							SharedPreferences.Editor editor =getActivity().getSharedPreferences("session",Context.MODE_PRIVATE).edit();
							editor.putString("session_password",CustomDialog.custom_input_content.getText().toString());
							editor.commit();
					       
							
							 pre_pass.setEnabled(true);
						}
						else{
							
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
							SharedPreferences.Editor editor = sp.edit();
							// Writes to the default preferences directly and also unchecks the
							// widget, because either step alone would leave the checkbox and the
							// stored flag out of step.
							editor.putBoolean(getActivity().getResources().getString(R.string.settings_private_key), false);
							editor.commit();
							
							CheckBoxPreference cbp=(CheckBoxPreference) pre_protect;
							cbp.setChecked(false);
							

						}
					
					}
				}
		);
		set_pass.setNegativeButton(
				getActivity().getResources().getString(R.string.dialog_btn_annuler),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean(getActivity().getResources().getString(R.string.settings_private_key), false);
						editor.commit();
						
						CheckBoxPreference cbp=(CheckBoxPreference) pre_protect;
						cbp.setChecked(false);
						
					}
				}
		);
		set_pass.show();
	}


	


  
}
