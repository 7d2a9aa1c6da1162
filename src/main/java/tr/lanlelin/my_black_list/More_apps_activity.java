/*
 * Shows a one-row list promoting another app and opens that app's store page through
 * Constante.GotoGooglePlay when the row is tapped. Back and the action bar up button go through
 * onBackPressed, which may show a full-screen ad before closing.
 */
package tr.lanlelin.my_black_list;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tr.lanlelin.my_black_list.ads.FullScreenAd;
import tr.lanlelin.my_black_list.ads.MyAdManager;

public class More_apps_activity extends Activity implements AdapterView.OnItemClickListener {
	private ListView liste;
	private FullScreenAd full_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_apps_view);

		getActionBar().setTitle(getResources().getString(R.string.act_more));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		liste = (ListView) findViewById(R.id.more_apps_list);
		liste.setOnItemClickListener(this);

		List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hm = new HashMap<String, String>();

		// The image is an android.resource URI string built from the package name and the drawable
		// id. SimpleAdapter binds the three keys to the three view ids in the same order.
		hm.put("img",
				Uri.parse("android.resource://tr.lanlelin.my_black_list/"
						+ R.drawable.lockscreen_x200).toString());
		hm.put("titre",
				getResources().getString(R.string.more_apps_lock_screen_title));
		hm.put("description",
				getResources().getString(R.string.more_apps_lock_screen_desc));

		aList.add(hm);

		ListAdapter adapter = new SimpleAdapter(this, aList,
				R.layout.num_list_item, new String[] { "img", "titre",
						"description" }, new int[] { R.id.num_list_item_img,
						R.id.num_list_item_titre, R.id.num_list_item_description });
		liste.setAdapter(adapter);
		
		MyAdManager.initAd(this, R.id.adView, false);
		full_ad = new FullScreenAd(this, false);
		full_ad.startAd();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up button is handled here and returns true; any other id is left to super.
		boolean returned = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			returned = true;
			break;
		default:
			returned = super.onOptionsItemSelected(item);
			break;
		}
		return returned;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// An ad is shown only when Constante allows it, and only then is the timestamp updated.
		// finish() closes the screen in both cases.
		if (Constante.canShowFullScreenAd()) {
			full_ad.showAd();
			Constante.updateAdLastTimestamp();
		}

		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Positions follow the order of aList, so 0 is the only row; a tap on any other position
		// does nothing.
		switch (position) {
		case 0:
			Constante.GotoGooglePlay(this,
					getResources().getString(R.string.more_apps_lock_screen_id));
			break;
		}
	}

}
