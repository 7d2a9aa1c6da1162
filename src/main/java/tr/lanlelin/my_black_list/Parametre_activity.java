/*
 * Puts Parametre_Fragment into the content area and gives the action bar a title and an up arrow
 * that closes the screen.
 */
package tr.lanlelin.my_black_list;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * The settings screen: it shows Parametre_Fragment.
 */
public class Parametre_activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle(getResources().getString(R.string.act_param));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Only on first creation; after a recreation the fragment manager restores the fragment it
		// had, and adding another would put a second copy on top.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new Parametre_Fragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
