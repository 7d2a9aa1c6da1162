/*
 * Form screen for adding a number, with a name and a call/SMS type, to the list kept in liste.xml
 * under the app's files directory. The user types the entries, or fills them from
 * Contacts_activity (request 1800) or Call_log_activity (request 1801), whose results reach
 * add_from_repo and add_from_logs through onActivityResult. The field code, "+" plus the country
 * preference, is shared: it is shown beside the number, added in front of local numbers on save,
 * and stripped from picked numbers. is_local follows the international checkbox and decides
 * whether that prefix and the digit checks apply. add_number validates the fields, then writes
 * through Numbers_xmlParser and closes the screen.
 */
package tr.lanlelin.my_black_list;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

import org.apache.commons.lang3.math.NumberUtils;

import tr.lanlelin.my_black_list.ads.FullScreenAd;
import tr.lanlelin.my_black_list.ads.MyAdManager;
import tr.lanlelin.utils.Numbers_xmlParser;

public class Ajouter_numero extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
	/**
	 * Country prefix built from "+" and the stored preference; it is rebuilt in onResume, so a
	 * change made in settings shows on return. With no preference stored it is only "+".
	 */
	private String code;

	// views
	private TextView numero_code;
	private EditText numero_num;
	private EditText numero_name;
	private CheckBox numero_check_code;
	private CheckBox numero_check_is_tel;
	private CheckBox numero_check_is_sms;
	private Button numero_btn_add;
	private Button numero_btn_repo;
	private Button numero_btn_logs;

	private TextView numero_source;
	private TextView numero_title;
	private TextView numero_type;

	// data
	private Boolean is_local = true;
	/**
	 * Parser over liste.xml in getFilesDir(). add_number reads it for duplicates and saves new
	 * entries through it.
	 */
	private Numbers_xmlParser numbers;

	// ads
	private FullScreenAd full_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajouter_numero_view);

		// action bar
		getActionBar().setTitle(getResources().getString(R.string.act_ajouter_numero));
		Constante.getOverflowMenu(this);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// views
		numero_name = (EditText) findViewById(R.id.ajouter_numero_name);
		numero_code = (TextView) findViewById(R.id.ajouter_numero_code);
		numero_source = (TextView) findViewById(R.id.ajouter_numero_source);
		numero_title = (TextView) findViewById(R.id.ajouter_numero_title);
		numero_type = (TextView) findViewById(R.id.ajouter_numero_type);
		numero_num = (EditText) findViewById(R.id.ajouter_numero_num);
		numero_check_code = (CheckBox) findViewById(R.id.ajouter_numero_check_international);
		numero_check_is_tel = (CheckBox) findViewById(R.id.ajouter_numero_is_tel);
		numero_check_is_sms = (CheckBox) findViewById(R.id.ajouter_numero_is_sms);
		numero_btn_add = (Button) findViewById(R.id.ajouter_numero_btnajouter);
		numero_btn_repo = (Button) findViewById(R.id.ajouter_numero_btn_add_from_repo);
		numero_btn_logs = (Button) findViewById(R.id.ajouter_numero_btn_add_from_logs);

		// get country code from preference
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		code = "+"
				+ sp.getString(getResources().getString(R.string.settings_global_key), "");

		numero_code.setText(code);

		// listeners
		numero_check_code.setOnCheckedChangeListener(this);
		numero_btn_add.setOnClickListener(this);
		numero_btn_repo.setOnClickListener(this);
		numero_btn_logs.setOnClickListener(this);

		// set Typeface
		numero_source.setTypeface(Constante.getFont(this));
		numero_title.setTypeface(Constante.getFont(this));
		numero_type.setTypeface(Constante.getFont(this));

		// parser
		numbers = new Numbers_xmlParser(this, getFilesDir().getPath().toString() + "/"
				+ "liste.xml");

		MyAdManager.initAd(this, R.id.adView, false);
		full_ad = new FullScreenAd(this, false);
		full_ad.startAd();

	}

	@Override
	public void onResume()
	{
		super.onResume();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		code = "+"
				+ sp.getString(getResources().getString(R.string.settings_global_key), "");
		// Rebuilds the options menu on each resume.
		this.invalidateOptionsMenu();

		numero_code.setText(code);
	}

	@Override
	public void onBackPressed()
	{

		if (Constante.canShowFullScreenAd())
		{
			full_ad.showAd();
			Constante.updateAdLastTimestamp();
		}
		finish();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ajouter_numero_menu, menu);
		return true;
	}

	// swallow the hardware menu key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		// Calls the hidden setOptionalIconsVisible on the framework's MenuBuilder through
		// reflection, so overflow items show their icons. A missing method is ignored; any other
		// reflection failure is rethrown as a RuntimeException.
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null)
		{
			if (menu.getClass().getSimpleName().equals("MenuBuilder"))
			{
				try
				{
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible",
							Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				}
				catch (NoSuchMethodException e)
				{
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// Starts true, so each Constante menu action is reported as consumed; only the default
		// case asks the superclass.
		boolean result = true;
		switch (item.getItemId())
		{
			case R.id.menu_main_propos:
				Constante.menu_main_propos(this);
				break;
			case R.id.menu_main_aide:
				Constante.menu_main_aide(this);
				break;
			case R.id.menu_main_more:
				Constante.menu_main_more(this);
				break;
			case R.id.menu_main_parametre:
				Constante.menu_main_parametre(this);
				break;
			case R.id.menu_main_import:
				Constante.menu_main_import(this);
				break;
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

		// Checked means international: the prefix is hidden and the field takes plain text, so "+"
		// can be typed. Unchecked restores the prefix and a digit keyboard. setChecked in
		// add_from_repo and add_from_logs also fires this listener.
		if (isChecked)
		{
			is_local = false;
			numero_code.setVisibility(View.GONE);
			numero_num.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		else
		{
			is_local = true;
			numero_code.setVisibility(View.VISIBLE);
			numero_num.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
			case R.id.ajouter_numero_btn_add_from_repo:
				intent = new Intent(this, Contacts_activity.class);
				try
				{
					// Request codes 1800 and 1801 must match the cases in onActivityResult.
					startActivityForResult(intent, 1800);
				}
				catch (ActivityNotFoundException a)
				{
					Toast.makeText(Ajouter_numero.this, "Activity not found", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.ajouter_numero_btn_add_from_logs:
				intent = new Intent(this, Call_log_activity.class);
				try
				{
					startActivityForResult(intent, 1801);
				}
				catch (ActivityNotFoundException a)
				{
					Toast.makeText(Ajouter_numero.this, "Activity not found", Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.ajouter_numero_btnajouter:
				add_number();
				break;
			default:
				Toast.makeText(Ajouter_numero.this,
						getResources().getString(R.string.error_internal_error),
						Toast.LENGTH_LONG).show();
				break;
		}
	}

	/**
	 * return from choose contact or from call log
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// A cancelled pick leaves the fields unchanged, for example Back in Call_log_activity,
		// which sets RESULT_CANCELED.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 1800:
					add_from_repo(data);
					break;
				case 1801:
					add_from_logs(data);
					break;
				default:
					Toast.makeText(Ajouter_numero.this,
							getResources().getString(R.string.error_internal_error),
							Toast.LENGTH_LONG).show();
					break;
			}
		}

	}

	/**
	 * perform checks & can add to xml if no problem
	 * 
	 */
	private void add_number()
	{
		// all mandatory field is filled
		if (numero_name.getText().toString().isEmpty())
		{
			// Checks run in order. The first one that fails shows its toast and stops the method,
			// so nothing is saved.
			Toast.makeText(Ajouter_numero.this,
					getResources().getString(R.string.ajouter_numero_msg_nom),
					Toast.LENGTH_LONG).show();
		}
		else if (numero_num.getText().toString().isEmpty())
		{
			Toast.makeText(Ajouter_numero.this,
					getResources().getString(R.string.ajouter_numero_msg_num),
					Toast.LENGTH_LONG).show();
		}
		// number is correct length if local number
		else if (is_local && numero_num.getText().toString().length() <= 6)
		{
			// A local entry needs at least 7 characters: "612345" (6) is rejected and "0612345"
			// (7) passes. International entries skip this check and the numeric check.
			Toast.makeText(Ajouter_numero.this,
					getResources().getString(R.string.ajouter_numero_msg_valid),
					Toast.LENGTH_LONG).show();
		}
		// check if is number if local number
		else if (is_local
				&& !NumberUtils.isNumber(numero_num.getText().toString()))
		{
			Toast.makeText(Ajouter_numero.this,
					getResources().getString(R.string.ajouter_numero_msg_not_num),
					Toast.LENGTH_LONG).show();
		}
		// type of restriction is chosen
		else if (!numero_check_is_sms.isChecked() && !numero_check_is_tel.isChecked())
		{
			Toast.makeText(Ajouter_numero.this,
					getResources().getString(R.string.ajouter_numero_msg_type),
					Toast.LENGTH_LONG).show();
		}
		// number is not already in database
		else
		{
			// The stored key is the full number. With code "+33", a local "612345678" becomes
			// "+33612345678", while an international entry is kept as typed. The duplicate check
			// compares this same string.
			String num;
			if (is_local)
			{
				num = code + numero_num.getText().toString();
			}
			else
			{
				num = numero_num.getText().toString();
			}

			// add number
			if (numbers.exists(num))
			{
				Toast.makeText(Ajouter_numero.this,
						getResources().getString(R.string.ajouter_numero_msg_duplicate),
						Toast.LENGTH_LONG).show();
			}
			else
			{
				String type;
				if (numero_check_is_sms.isChecked() && numero_check_is_tel.isChecked())
				{
					type = "both";
				}
				else if (numero_check_is_sms.isChecked())
				{
					type = "sms";
				}
				else if (numero_check_is_tel.isChecked())
				{
					type = "tel";
				}
				else
				{
					Toast.makeText(Ajouter_numero.this,
							getResources().getString(R.string.ajouter_numero_msg_no_type),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The entry is saved to the file before the screen closes. The success toast is
				// queued after finish() has been called.
				numbers.addChild(num, numero_name.getText().toString(), "true", type);
				numbers.save_XML();
				Ajouter_numero.this.finish();
				Toast.makeText(Ajouter_numero.this,
						getResources().getString(R.string.ajouter_numero_msg_succes),
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * add information to corresponding field on the view
	 * 
	 * @param data
	 */
	private void add_from_repo(Intent data)
	{
		// Expects non-empty "name" and "num" extras, because charAt(0) reads the first character.
		// Spaces are removed, then every occurrence of code is removed wherever it appears.
		String name = data.getExtras().getString("name");
		String num = data.getExtras().getString("num").replace(" ", "");

		// delete code if local
		num = num.replace(code, "");
		// still starts with '+': international number; otherwise local again
		if (num.charAt(0) == '+')
		{
			numero_check_code.setChecked(true);
			this.is_local = false;
		}
		else
		{
			numero_check_code.setChecked(false);
			this.is_local = true;
		}

		numero_name.setText(name);
		numero_num.setText(num);
	}

	/**
	 * add information to corresponding field on the view
	 * 
	 * @param data
	 */
	private void add_from_logs(Intent data)
	{
		// Same handling as add_from_repo. The "num" extra here comes from the number that
		// Call_log_activity parses out of a row title.
		String name = data.getExtras().getString("name");
		String num = data.getExtras().getString("num").replace(" ", "");

		// delete code if local
		num = num.replace(code, "");
		// still starts with '+': international number; otherwise local again
		if (num.charAt(0) == '+')
		{
			numero_check_code.setChecked(true);
			this.is_local = false;
		}
		else
		{
			numero_check_code.setChecked(false);
			this.is_local = true;
		}

		numero_name.setText(name);
		numero_num.setText(num);
	}
}
