/*
 * Hosts the pages of TabsPagerAdapter in a ViewPager and mirrors them as action-bar tabs:
 * selecting a tab moves the pager, and swiping the pager selects the matching tab. The options
 * menu opens the number list, the settings, the import screen and the info screens through
 * Constante.
 */
package tr.lanlelin.my_black_list;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import tr.lanlelin.adapters.TabsPagerAdapter;

/**
 * Main screen: the stats, SMS and calls tabs of the action bar over a ViewPager, kept in step both
 * ways.
 */
public class Main_activity extends FragmentActivity implements ActionBar.TabListener {

	private ViewPager viewPager;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_view);
		// Makes the overflow button show even on devices with a menu key; any failure is ignored.
		Constante.getOverflowMenu(this);

		viewPager = (ViewPager) findViewById(R.id.main_pager);
		viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager()));

		actionBar = getActionBar();
		// Tabs navigation mode must be set before tabs are added.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Same order as TabsPagerAdapter: 0 stats, 1 SMS, 2 calls.
		for (int tab : new int[] { R.string.main_tab_stats, R.string.main_tab_sms,
				R.string.main_tab_appels }) {
			// Tabs are added in page order, so a tab's position is the pager index it stands for;
			// this activity listens to every tab.
			actionBar.addTab(actionBar.newTab().setText(getResources().getString(tab))
					.setTabListener(this));
		}

		// Swiping moves the tab; selecting the tab calls onTabSelected, which asks the pager for
		// the page it already shows.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_main_list:
			// Opened straight through Constante.open, which shows a toast instead of failing when
			// the screen cannot be started.
			Constante.open(this, Numero_list_activity.class);
			return true;
		case R.id.menu_main_propos:
			Constante.menu_main_propos(this);
			return true;
		case R.id.menu_main_aide:
			Constante.menu_main_aide(this);
			return true;
		case R.id.menu_main_more:
			Constante.menu_main_more(this);
			return true;
		case R.id.menu_main_parametre:
			Constante.menu_main_parametre(this);
			return true;
		case R.id.menu_main_import:
			Constante.menu_main_import(this);
			return true;
		// Items not handled here go to the framework, which returns false for them.
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab positions match page indexes, so the tab's position picks the page directly.
		viewPager.setCurrentItem(tab.getPosition());
	}

	/**
	 * Nothing to undo when a tab loses selection; the pager has already moved.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Reselecting the current tab leaves the page as it is.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
