/*
 * Robolectric tests of the main screen: three action-bar tabs kept in step with a ViewPager, five
 * counters read from the list and the two archive files, those counters used as shortcuts to a tab
 * or to the number list, and an options menu that opens the other screens. Each test writes its
 * files through Host before Host.start() builds the activity, because the counters are read when
 * the screen is created and again on resume. count() returns a counter's TextView text as a
 * string.
 */
package tr.lanlelin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tr.lanlelin.my_black_list.Aide_activity;
import tr.lanlelin.my_black_list.Import_activity;
import tr.lanlelin.my_black_list.Main_activity;
import tr.lanlelin.my_black_list.More_apps_activity;
import tr.lanlelin.my_black_list.Numero_list_activity;
import tr.lanlelin.my_black_list.Parametre_activity;
import tr.lanlelin.my_black_list.Propos_activity;
import tr.lanlelin.my_black_list.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void theThreeTabsFollowThePager() {
		Main_activity main = Host.start();
		ActionBar bar = main.getActionBar();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
		// Tab 2 is the calls tab, which the counter-click test below depends on.
		assertEquals(3, bar.getTabCount());
		assertEquals(Host.string(R.string.main_tab_appels), bar.getTabAt(2).getText());

		// Sync is checked both ways: moving the pager selects the tab, and selecting a tab moves
		// the pager.
		pager.setCurrentItem(2);
		assertEquals(2, bar.getSelectedNavigationIndex());
		bar.setSelectedNavigationItem(1);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void theStatsCountTheFilesAndOnlyTodayAsToday() {
		// Two list entries give a total of 2. The SMS passed a null stamp is expected to count as
		// today and the dated one is not, so SMS today is 1 of 2. The single dated call gives 0 of
		// 1.
		Host.list("+21611111111", "A", "both", "+21622222222", "B", "sms");
		Host.sms("+21611111111", "one", null);
		Host.sms("+21611111111", "two", "2020-01-05 10:00:00");
		Host.call("+21611111111", "2020-01-05 11:00:00");
		Main_activity main = Host.start();
		assertEquals("2", count(main, R.id.stat_total_num));
		assertEquals("1", count(main, R.id.stat_sms_today_num));
		assertEquals("2", count(main, R.id.stat_sms_all_num));
		assertEquals("0", count(main, R.id.stat_tel_today_num));
		assertEquals("1", count(main, R.id.stat_tel_all_num));

		// Counts follow the files when the screen comes back.
		Host.call("+21611111111", null);
		// The resume path must re-read the files: the null-stamped call raises calls today to 1
		// and all calls to 2.
		Host.resume(main);
		assertEquals("1", count(main, R.id.stat_tel_today_num));
		assertEquals("2", count(main, R.id.stat_tel_all_num));
	}

	@Test
	public void unreadableFilesCountAsEmpty() throws Exception {
		// Each file gets an unclosed root element, so parsing fails; the screen must still start
		// and show zero instead of crashing.
		for (String name : new String[] { "liste.xml", "archive_sms.xml", "archive_tel.xml" })
			Files.write(Paths.get(Host.file(name)), "<Archives>".getBytes());
		Main_activity main = Host.start();
		assertEquals("0", count(main, R.id.stat_total_num));
		assertEquals("0", count(main, R.id.stat_sms_all_num));
		assertEquals("0", count(main, R.id.stat_tel_all_num));
	}

	@Test
	public void tappingACountSelectsItsTabAndTheTotalOpensTheList() {
		Main_activity main = Host.start();
		// The calls-today counter selects tab 2 and the all-SMS counter moves the pager to page 1,
		// while the total opens the list screen.
		main.findViewById(R.id.stat_tel_today_num).performClick();
		assertEquals(2, main.getActionBar().getSelectedNavigationIndex());
		main.findViewById(R.id.stat_sms_all_num).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
		main.findViewById(R.id.stat_total_num).performClick();
		assertEquals(Numero_list_activity.class, Host.follow(main).getClass());
	}

	@Test
	public void theOptionsMenuReachesEveryScreen() {
		Main_activity main = Host.start();
		// items[i] must open screens[i], so both arrays have to keep the same order.
		int[] items = { R.id.menu_main_list, R.id.menu_main_propos, R.id.menu_main_aide,
				R.id.menu_main_more, R.id.menu_main_parametre, R.id.menu_main_import };
		Class<?>[] screens = { Numero_list_activity.class, Propos_activity.class,
				Aide_activity.class, More_apps_activity.class, Parametre_activity.class,
				Import_activity.class };
		for (int i = 0; i < items.length; i++) {
			Host.menu(main, items[i]);
			assertEquals(screens[i], Host.follow(main).getClass());
		}
	}

	private static String count(Main_activity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
