/*
 * Lists the most recent calls from the system call log, newest first, so the user can pick a
 * number. Each row is a map with the keys img, titre and description, bound to num_list_item by a
 * SimpleAdapter. The title is "name (number)" when the log holds a cached name. Tapping a row
 * parses that title back into a name and a number and returns them as "name" and "num" extras with
 * RESULT_OK. Back returns RESULT_CANCELED. The field list is both the adapter's data and the
 * source read by onItemClick, so row positions match.
 */
package tr.lanlelin.my_black_list;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Call_log_activity extends Activity implements AdapterView.OnItemClickListener
{

	private Cursor cursor;
	private ListView liste;
	private List<HashMap<String, String>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_log_view);

		// action bar
		getActionBar().setTitle(getResources().getString(R.string.act_call_log));
		Constante.getOverflowMenu(this);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		liste = (ListView) findViewById(R.id.call_log_list);

		liste.setOnItemClickListener(this);
		int nb_tuple = 0;
		Uri calls = CallLog.Calls.CONTENT_URI;
		String[] projection = { CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE };
		// The projection keeps only the four columns used below, and sorting by DATE DESC puts the
		// newest call first.
		cursor = getContentResolver().query(calls, projection, null, null,
				android.provider.CallLog.Calls.DATE + " DESC");

		int numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);

		int dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);
		int typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
		int nameColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);

		list = new ArrayList<HashMap<String, String>>();

		// at most 100 most recent calls
		if (cursor.moveToFirst())
		{
			// nb_tuple counts the rows added and is checked after each one, so the loop stops once
			// 100 rows are in the list even if the cursor has more. An empty log leaves the list
			// empty.
			do
			{
				String str_name = cursor.getString(nameColumn);
				String str_num = cursor.getString(numberColumn);
				String str_date = cursor.getString(dateColumn);
				int call_type = cursor.getInt(typeColumn);

				HashMap<String, String> map = new HashMap<String, String>();
				// The icon is stored as an android.resource URI string built from the drawable id.
				// Call types other than incoming, missed and outgoing get an empty value, so their
				// rows show no icon.
				if (call_type == CallLog.Calls.INCOMING_TYPE)
				{
					map.put("img", Uri.parse(
							"android.resource://tr.lanlelin.my_black_list/"
							+ R.drawable.call_in)
							.toString());
				}
				else if (call_type == CallLog.Calls.MISSED_TYPE)
				{
					map.put("img", Uri.parse(
							"android.resource://tr.lanlelin.my_black_list/"
							+ R.drawable.call_missing)
							.toString());
				}
				else if (call_type == CallLog.Calls.OUTGOING_TYPE)
				{
					map.put("img", Uri.parse(
							"android.resource://tr.lanlelin.my_black_list/"
							+ R.drawable.call_out)
							.toString());
				}
				else
				{
					map.put("img", "");
				}

				// convert timestamp to string date
				Calendar calendar = Calendar.getInstance();
				// DATE holds epoch milliseconds as text. It is turned into a local date and time
				// with the pattern dd/MM/yyyy HH:mm.
				calendar.setTimeInMillis(Long.parseLong(str_date));

				str_date = DateFormat.format("dd/MM/yyyy HH:mm", calendar).toString();
				// A null cached name means the log has no matching contact, so the title is only
				// the number.
				if (str_name != null)
				{
					str_num = str_name + " (" + str_num + ")";
				}

				map.put("titre", str_num);
				map.put("description", str_date);
				list.add(map);

				nb_tuple++;
			}
			while (cursor.moveToNext() && nb_tuple < 100);
		}
		// Every value has been copied into list, so the cursor can be closed before the adapter is
		// built.
		cursor.close();

		ListAdapter adapter = new SimpleAdapter(Call_log_activity.this, list,
				R.layout.num_list_item, new String[] { "img", "titre", "description" },
				new int[] { R.id.num_list_item_img, R.id.num_list_item_titre,
						R.id.num_list_item_description });

		liste.setAdapter(adapter);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Rebuilds the options menu on each resume.
		this.invalidateOptionsMenu();
	}

	@Override
	public void onBackPressed()
	{
		// RESULT_CANCELED tells Ajouter_numero to leave its fields unchanged.
		Intent cancel = new Intent();
		setResult(RESULT_CANCELED, cancel);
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
		// Makes overflow items show their icons through the hidden MenuBuilder method. A missing
		// method is ignored, and any other failure is rethrown.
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

		// Starts true, so each Constante menu action counts as handled.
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
				this.onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{

		// Reverses the title format: "Home (0612)" splits at its last "(" into "Home " and
		// "0612)", so a name may hold "(" too. The name is trimmed and the last character is
		// dropped from the number. Without a name, the name stays empty and the whole title is the
		// number.
		String info = list.get(pos).get("titre");

		String name = "";
		String num = info;

		// if there is a name
		if (info.contains("("))
		{
			int open = info.lastIndexOf("(");
			name = info.substring(0, open).trim();
			num = info.substring(open + 1, info.length() - 1);
		}

		// The extra keys "name" and "num" must match those read by add_from_logs in
		// Ajouter_numero.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("name", name);
		returnIntent.putExtra("num", num);

		setResult(RESULT_OK, returnIntent);
		finish();

	}

}
