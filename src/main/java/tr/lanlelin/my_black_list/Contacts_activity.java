/*
 * Queries the phone-number rows of the contacts provider, sorted by display name, copies each row
 * into a map in list, and shows those maps through a SimpleAdapter. A tap reads the same position
 * back out of list and returns RESULT_OK with the name and num extras, then finishes; the up
 * button only goes back, so no result is set.
 */
package tr.lanlelin.my_black_list;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the phone's contacts that have numbers and returns the tapped one's name and number to the
 * caller through the result intent.
 */
public class Contacts_activity extends ListActivity {

	/**
	 * Backs both the adapter and the click handler, so a list position always matches the row
	 * shown at that position.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle(getResources().getString(R.string.act_contacts));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Phone rows are one per phone number, so a contact with two numbers appears twice, once
		// per number.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
				Phone.DISPLAY_NAME + " ASC");
		// A null cursor leaves list empty and the screen shows no rows.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Column indexes come from the projection above; a null value is stored as it is
				// and shows as empty text.
				map.put("name", cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)));
				map.put("num", cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
				list.add(map);
			}
			// The rows are already copied into maps, so the cursor can be closed before the
			// adapter is built.
			cursor.close();
		}

		// The keys name and num fill the title and description views of each row, in that order.
		setListAdapter(new SimpleAdapter(this, list, R.layout.num_list_item2, new String[] {
				"name", "num" }, new int[] { R.id.num_list_item2_titre,
				R.id.num_list_item2_description }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("name", list.get(position).get("name"));
		returnIntent.putExtra("num", list.get(position).get("num"));
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
