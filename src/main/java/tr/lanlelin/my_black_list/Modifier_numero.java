/*
 * Edits one saved entry of the block list stored in liste.xml in the app's files directory.
 * onCreate takes the number from the "numero" extra, looks up its record through
 * Numbers_xmlParser, and prefills the fields and the two type checkboxes from it. onClick checks
 * the input and turns the checkboxes into a type string. It then replaces the record keyed by that
 * number, saves the file and closes. Back and the up button both go through onBackPressed, which
 * may show a full-screen ad first.
 */
package tr.lanlelin.my_black_list;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

import tr.lanlelin.my_black_list.ads.FullScreenAd;
import tr.lanlelin.my_black_list.ads.MyAdManager;
import tr.lanlelin.utils.Numbers;
import tr.lanlelin.utils.Numbers_xmlParser;

public class Modifier_numero extends Activity implements View.OnClickListener {

	private TextView numero_title, numero_type;

	private EditText numero_num, numero_name;

	private CheckBox numero_check_is_tel, numero_check_is_sms;

	private Button numero_btn_add;

	/**
	 * This is the number the screen was opened for, or an empty string when no "numero" extra came
	 * in. It is both the lookup key and the number written back on save.
	 */
	private String this_number;

	private FullScreenAd full_ad;
	private Numbers_xmlParser numbers;
	private Numbers number_element;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifier_numero_view);

		getActionBar()
				.setTitle(
						getResources().getString(R.string.act_modifier_numero));
		
		Constante.getOverflowMenu(this);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		numero_title = (TextView) findViewById(R.id.modifier_numero_title);
		numero_type = (TextView) findViewById(R.id.modifier_numero_type);
		numero_num = (EditText) findViewById(R.id.modifier_numero_num);
		numero_name = (EditText) findViewById(R.id.modifier_numero_name);
		numero_check_is_tel = (CheckBox) findViewById(R.id.modifier_numero_is_tel);
		numero_check_is_sms = (CheckBox) findViewById(R.id.modifier_numero_is_sms);
		numero_btn_add = (Button) findViewById(R.id.modifier_numero_btnajouter);
		numero_btn_add.setOnClickListener(this);

		numero_title.setTypeface(Constante.getFont(this));
		numero_type.setTypeface(Constante.getFont(this));

		if (getIntent().hasExtra("numero")) {
			this_number = getIntent().getExtras().getString("numero");
		} else {
			this_number = "";
		}

		numbers = new Numbers_xmlParser(this, getFilesDir().getPath().toString() + "/"
				+ "liste.xml");

		// Prefilling depends on getStatus() of the returned element; when it is false, the fields
		// and checkboxes stay empty.
		number_element = numbers.getElementByNumero(this_number);

		if (number_element.getStatus()) {
			numero_num.setText(number_element.getNumber());
			numero_name.setText(number_element.getName());

			// Maps the stored type back to checkboxes: "both" checks both, "tel" or "sms" checks
			// one, and any other value leaves both unchecked. These are the same strings onClick
			// writes.
			if (number_element.getType().equals("both")) {
				numero_check_is_sms.setChecked(true);
				numero_check_is_tel.setChecked(true);
			} else if (number_element.getType().equals("tel")) {
				numero_check_is_tel.setChecked(true);
			} else if (number_element.getType().equals("sms")) {
				numero_check_is_sms.setChecked(true);
			}
		}
		
		MyAdManager.initAd(this, R.id.adView, false);
		full_ad = new FullScreenAd(this, false);
		full_ad.startAd();
	}

	@Override
	public void onResume() {
		super.onResume();
		invalidateOptionsMenu();
	}
	
	@Override
	public void onBackPressed() {
		// Constante decides whether an ad may show, and the timestamp is updated only when one is
		// shown. finish() is used instead of super, so the screen closes either way.
		if (Constante.canShowFullScreenAd()) {
			full_ad.showAd();
			Constante.updateAdLastTimestamp();
		}

		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ajouter_numero_menu, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the hardware menu key, so super never handles it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Make the icons of the overflow menu visible
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			// Only the MenuBuilder class is targeted, matched by simple name. A missing
			// setOptionalIconsVisible method is ignored and the menu shows without icons; any
			// other reflection failure is rethrown unchecked.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (NoSuchMethodException e) {
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returned = true;

		switch (item.getItemId()) {
		case R.id.menu_main_propos:
			Constante.menu_main_propos(this);
			break;
		case R.id.menu_main_aide:
			Constante.menu_main_aide(this);
			break;
		case R.id.menu_main_parametre:
			Constante.menu_main_parametre(this);
			break;
		case R.id.menu_main_import:
			Constante.menu_main_import(this);
			break;
		case R.id.menu_main_more:
			Constante.menu_main_more(this);
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			returned = super.onOptionsItemSelected(item);
			break;
		}
		return returned;
	}

	@Override
	public void onClick(View v) {

		// Input is checked in order: first the name must not be empty, then at least one checkbox
		// must be checked. Each failure shows its own toast and saves nothing.
		if (numero_name.getText().toString().isEmpty()) {
			Toast.makeText(
					this,
					getResources().getString(R.string.ajouter_numero_msg_nom),
					Toast.LENGTH_LONG).show();
		} else if (!numero_check_is_sms.isChecked()
				&& !numero_check_is_tel.isChecked()) {
			Toast.makeText(this,
					getResources().getString(R.string.ajouter_numero_msg_type),
					Toast.LENGTH_LONG).show();
		} else {
			String type;

			// For example, both boxes checked gives "both", only sms gives "sms", and only tel
			// gives "tel".
			if (numero_check_is_sms.isChecked()
					&& numero_check_is_tel.isChecked()) {
				type = "both";
			} else if (numero_check_is_sms.isChecked()) {
				type = "sms";
			} else if (numero_check_is_tel.isChecked()) {
				type = "tel";
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.ajouter_numero_msg_no_type),
						Toast.LENGTH_SHORT).show();
				return;
			}

			Numbers new_number = new Numbers();
			// The record keeps this_number, the value the screen was opened with, and setIs_occupe
			// gets the string "false".
			new_number.setNumber(this_number);
			new_number.setName(numero_name.getText().toString());
			new_number.setType(type);
			new_number.setIs_occupe("false");

			// The record keyed by this_number is replaced and the file is then written.
			// Numero_list_activity reloads liste.xml in its onResume, so its list shows the change
			// on return.
			numbers.modifyChild(this_number, new_number);
			numbers.save_XML();

			finish();

			// finish() only schedules the close, so this toast still appears as the screen goes
			// away.
			Toast.makeText(
					this,
					getResources().getString(
							R.string.modifier_numero_msg_succes),
					Toast.LENGTH_SHORT).show();
		}

	}

}
