/*
 * Robolectric tests of the settings fragment, the import and export screen, the help, about and
 * more-apps screens, the ad banners, full-screen ad pacing and the crash reporter setup. screen()
 * opens a screen from the main menu, and settings() pulls the Parametre_Fragment out of the
 * settings activity's content view. tap() clicks a preference the way its list would, so the
 * dialog it opens can be answered with Host.press. Data is set up and checked directly in
 * liste.xml and the two archive files, through Host and the parsers.
 */
package tr.lanlelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Map;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import tr.lanlelin.my_black_list.Aide_activity;
import tr.lanlelin.my_black_list.Ajouter_numero;
import tr.lanlelin.my_black_list.Constante;
import tr.lanlelin.my_black_list.Import_activity;
import tr.lanlelin.my_black_list.Main_activity;
import tr.lanlelin.my_black_list.Modifier_numero;
import tr.lanlelin.my_black_list.More_apps_activity;
import tr.lanlelin.my_black_list.Numero_list_activity;
import tr.lanlelin.my_black_list.Parametre_Fragment;
import tr.lanlelin.my_black_list.Propos_activity;
import tr.lanlelin.my_black_list.R;
import tr.lanlelin.utils.Archive_sms_xmlParser;
import tr.lanlelin.utils.Archive_tel_xmlParser;
import tr.lanlelin.utils.CustomDialog;
import tr.lanlelin.utils.Numbers_xmlParser;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	private static <T extends Activity> T screen(int item) {
		Main_activity main = Host.start();
		Host.menu(main, item);
		return Host.follow(main);
	}

	private static Parametre_Fragment settings() {
		// The fragment fills the activity's content view, so android.R.id.content finds it.
		return (Parametre_Fragment) screen(R.id.menu_main_parametre).getFragmentManager()
				.findFragmentById(android.R.id.content);
	}

	/** Taps a preference of the settings screen, as its list does. */
	private static void tap(Parametre_Fragment settings, int key) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		ListAdapter rows = screen.getRootAdapter();
		// The preference is matched by identity against the rows of the root adapter, and the
		// position found is passed to onItemClick. A key with no matching row clicks nothing.
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItem(i) == settings.findPreference(Host.string(key)))
				screen.onItemClick(null, null, i, 0);
		// Host.idle(0) follows so that whatever the click queued has run before the test answers a
		// dialog.
		Host.idle(0);
	}

	private static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(Host.app());
	}

	@Test
	public void theCountryCodeMustBeOneToThreeDigitsWithNoLeadingZero() {
		Parametre_Fragment settings = settings();
		EditTextPreference code = (EditTextPreference) settings.findPreference(Host
				.string(R.string.settings_global_key));
		// Zero, a leading zero, four digits and a letter are each refused with the warning dialog,
		// and the stored text stays at its earlier "0".
		for (String refused : new String[] { "0", "012", "1234", "3a" }) {
			tap(settings, R.string.settings_global_key);
			code.getEditText().setText(refused);
			Host.press(AlertDialog.BUTTON_POSITIVE);
			assertEquals(Host.string(R.string.dialog_code_warning_content),
					CustomDialog.custom_textview_content.getText().toString());
			assertEquals("0", code.getText());
		}
		tap(settings, R.string.settings_global_key);
		code.getEditText().setText("33");
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("33", preferences().getString(Host.string(R.string.settings_global_key), ""));
		// A freshly opened add screen shows the accepted code with a + in front.
		Ajouter_numero add = Host.open(new Intent(Host.app(), Ajouter_numero.class));
		assertEquals("+33", ((TextView) add.findViewById(R.id.ajouter_numero_code)).getText().toString());
	}

	@Test
	public void theNotificationBoxEnablesVibrationAndLight() {
		Parametre_Fragment settings = settings();
		// Vibration and light start enabled. One tap on the notification box disables both, and a
		// second tap enables them again.
		assertTrue(settings.findPreference(Host.string(R.string.settings_vibreur_key)).isEnabled());
		tap(settings, R.string.settings_notif_key);
		assertFalse(settings.findPreference(Host.string(R.string.settings_vibreur_key)).isEnabled());
		assertFalse(settings.findPreference(Host.string(R.string.settings_voyant_key)).isEnabled());
		tap(settings, R.string.settings_notif_key);
		assertTrue(settings.findPreference(Host.string(R.string.settings_voyant_key)).isEnabled());
	}

	@Test
	public void privacyNeedsAPasswordOfFourCharactersWhichTheStartThenAsks() {
		Parametre_Fragment settings = settings();
		tap(settings, R.string.settings_private_key);
		// Three characters are refused with a toast and the private flag is stored as false.
		// Passing true as getBoolean's default proves a false value was actually written.
		CustomDialog.custom_input_content.setText("abc");
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Host.string(R.string.message_empty_password), Host.toast());
		assertFalse(preferences().getBoolean(Host.string(R.string.settings_private_key), true));

		tap(settings, R.string.settings_private_key);
		CustomDialog.custom_input_content.setText("abcd");
		Host.press(AlertDialog.BUTTON_POSITIVE);
		// Four characters are accepted and enable the password preference.
		assertTrue(settings.findPreference(Host.string(R.string.settings_pwd_key)).isEnabled());

		tap(settings, R.string.settings_pwd_key);
		// The password dialog opens filled with the current password.
		assertEquals("abcd", CustomDialog.custom_input_content.getText().toString());
		CustomDialog.custom_input_content.setText("wxyz");
		Host.press(AlertDialog.BUTTON_POSITIVE);

		// With privacy on, a fresh start asks for the password, and the new one leads on to the
		// main screen.
		Activity splash = Host.launch();
		CustomDialog.custom_password_content.setText("wxyz");
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Host.follow(splash) instanceof Main_activity);
	}

	@Test
	public void clearingTheLogsAndTheListEmptiesTheirFiles() {
		Host.list("+21611111111", "Ali", "both");
		Host.sms("+21611111111", "Bonjour", null);
		Host.call("+21611111111", null);
		Parametre_Fragment settings = settings();
		tap(settings, R.string.settings_journal_key);
		// Clearing the journal empties both archive files but leaves the list. Clearing the list
		// then empties liste.xml.
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, new Archive_sms_xmlParser(Host.app(), Host.file("archive_sms.xml")).length());
		assertEquals(0, new Archive_tel_xmlParser(Host.app(), Host.file("archive_tel.xml")).length());
		assertEquals(1, numbers().length());
		tap(settings, R.string.settings_liste_key);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, numbers().length());
	}

	private static Numbers_xmlParser numbers() {
		return new Numbers_xmlParser(Host.app(), Host.file("liste.xml"));
	}

	@Test
	public void exportWritesTheListAndImportReadsAPickedFile() {
		Host.list("+21611111111", "Ali", "both");
		Import_activity screen = screen(R.id.menu_main_import);
		screen.findViewById(R.id.import_export_btn).performClick();
		// While external storage is not mounted, export stops with the sdcard message.
		assertEquals(Host.string(R.string.import_msg_sdcard), Host.toast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Exports go to the app's external files folder, taken from the screen so the test checks
		// the same path.
		File folder = screen.getExternalFilesDir(null);
		screen.findViewById(R.id.import_export_btn).performClick();
		assertEquals(Host.string(R.string.import_msg_export_success), Host.toast());
		assertEquals(1, new Numbers_xmlParser(Host.app(), folder + "/liste.xml").length());
		Host.list("+21622222222", "Bob", "sms");
		// Because liste.xml already exists, export asks first. Accepting overwrites it with both
		// entries, since Host.list added the second entry to the list.
		screen.findViewById(R.id.import_export_btn).performClick();
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, new Numbers_xmlParser(Host.app(), folder + "/liste.xml").length());

		Numbers_xmlParser other = new Numbers_xmlParser(Host.app(), folder + "/other.xml");
		// The other file repeats the first number and adds a new one. Importing it merges, giving
		// 3 rather than 4 because the repeated number is not added twice.
		other.addChild("+21611111111", "Ali", "true", "both");
		other.addChild("+21633333333", "Eve", "true", "tel");
		other.save_XML();
		screen.findViewById(R.id.import_path_import_btn).performClick();
		ListView files = CustomDialog.custom_listview;
		// The file dialog lists file names, and the test clicks the row named other.xml.
		for (int i = 0; i < files.getCount(); i++)
			if (files.getItemAtPosition(i).equals("other.xml"))
				files.performItemClick(null, i, 0);
		screen.findViewById(R.id.import_btn).performClick();
		assertEquals(Host.string(R.string.import_msg_import_success), Host.toast());
		assertEquals(3, numbers().length());

		// With the delete option on, import replaces the list instead: the second entry is dropped
		// and only the file's two entries remain.
		screen.findViewById(R.id.import_liste_delete).performClick();
		screen.findViewById(R.id.import_btn).performClick();
		assertEquals(2, numbers().length());
		assertEquals("Eve", numbers().getName("+21633333333"));

		// Removing the files and the folder makes export fail with the not-created message.
		new File(folder, "liste.xml").delete();
		new File(folder, "other.xml").delete();
		folder.delete();
		screen.findViewById(R.id.import_export_btn).performClick();
		assertEquals(Host.string(R.string.import_msg_file_not_created), Host.toast());
	}

	@Test
	public void helpAboutAndMoreApps() {
		Aide_activity help = screen(R.id.menu_main_aide);
		// The help intro is the HTML welcome text rendered to plain text.
		assertEquals(Html.fromHtml(Host.string(R.string.dialog_welcome_text)).toString(),
				((TextView) help.findViewById(R.id.aide_intro_text)).getText().toString());

		Propos_activity about = screen(R.id.menu_main_propos);
		assertTrue(((TextView) about.findViewById(R.id.propos_version)).getText().toString()
				.endsWith(" 1.0"));
		about.findViewById(R.id.propos_mail).performClick();
		// The mail button starts a chooser wrapping an intent whose first recipient is the address
		// resource.
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Host.string(R.string.propos_developpeur_mail),
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		More_apps_activity more = screen(R.id.menu_main_more);
		ListView apps = (ListView) more.findViewById(R.id.more_apps_list);
		assertEquals(Host.string(R.string.more_apps_lock_screen_title),
				((Map<?, ?>) apps.getItemAtPosition(0)).get("titre"));
		apps.performItemClick(null, 0, 0);
		Intent store = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The first more-apps row opens the store page for the package id kept in resources.
		assertEquals("market://details?id=" + Host.string(R.string.more_apps_lock_screen_id),
				store.getDataString());
	}

	@Test
	public void bannersLoadWhenOnline() {
		Host.list("+21611111111", "Ali", "both");
		Activity[] screens = { screen(R.id.menu_main_aide), screen(R.id.menu_main_more),
				screen(R.id.menu_main_list), Host.open(new Intent(Host.app(), Ajouter_numero.class)),
				Host.open(new Intent(Host.app(), Modifier_numero.class)) };
		// With the default network, every banner listed starts loading. After the active network
		// is removed, a newly opened list screen does not load its banner.
		for (Activity screen : screens)
			assertTrue(((AdView) screen.findViewById(R.id.adView)).isLoading());

		shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Numero_list_activity offline = Host.open(new Intent(Host.app(), Numero_list_activity.class));
		assertFalse(((AdView) offline.findViewById(R.id.adView)).isLoading());
	}

	@Test
	public void aFullScreenAdComesAtMostOncePerInterval() {
		Aide_activity help = screen(R.id.menu_main_aide);
		help.onBackPressed();
		assertTrue(help.isFinishing());
		// Leaving help by back uses up the full-screen ad slot, so the ad cannot be shown again
		// until the interval passes.
		assertFalse(Constante.canShowFullScreenAd());

		// The interval is divided by 1000, the unit Host.idle takes here. After one interval the
		// ad may show again, and the next back press uses the slot up.
		Host.idle(Constante.FULL_SCREEN_AD_INTERVAL / 1000);
		assertTrue(Constante.canShowFullScreenAd());
		Host.open(new Intent(Host.app(), Aide_activity.class)).onBackPressed();
		assertFalse(Constante.canShowFullScreenAd());
	}

	@Test
	public void acraReportsCrashesWithTheAppsConfiguration() {
		Host.start();
		// By name: a test on another SDK runs in another class loader, and ACRA is set up once.
		assertEquals(ErrorReporter.class.getName(),
				Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
		// The reporter must be configured for silent mode and for the app's form address.
		assertEquals(ReportingInteractionMode.SILENT, ACRA.getConfig().mode());
		assertEquals("http://reports.example/admin/crashs/receive_crash.php", ACRA.getConfig().formUri());
	}
}
