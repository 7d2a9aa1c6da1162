/*
 * Robolectric tests of the blocked-number list, its add and edit screens, and the contact and
 * call-log pickers that fill the add screen. A @Before step stores country code 216, which the add
 * screen shows as "+216" and puts in front of local numbers, so an entry of 22222222 is saved as
 * +21622222222. list() and add() reach their screens through the main menu and the list's button,
 * and entry() reads liste.xml back. pick() and answer() carry a picker's result to its caller
 * through the static requests map.
 */
package tr.lanlelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import tr.lanlelin.my_black_list.Aide_activity;
import tr.lanlelin.my_black_list.Ajouter_numero;
import tr.lanlelin.my_black_list.Call_log_activity;
import tr.lanlelin.my_black_list.Contacts_activity;
import tr.lanlelin.my_black_list.Import_activity;
import tr.lanlelin.my_black_list.Main_activity;
import tr.lanlelin.my_black_list.Modifier_numero;
import tr.lanlelin.my_black_list.More_apps_activity;
import tr.lanlelin.my_black_list.Numero_list_activity;
import tr.lanlelin.my_black_list.Parametre_activity;
import tr.lanlelin.my_black_list.Propos_activity;
import tr.lanlelin.my_black_list.R;
import tr.lanlelin.utils.CustomDialog;
import tr.lanlelin.utils.Numbers;
import tr.lanlelin.utils.Numbers_xmlParser;

@RunWith(RobolectricTestRunner.class)
public class NumberListTest {

	@Before
	public void countryCode() {
		// commit() writes synchronously, so the code is stored before any screen reads it.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
				.putString(Host.string(R.string.settings_global_key), "216").commit();
	}

	private static Numero_list_activity list() {
		Main_activity main = Host.start();
		Host.menu(main, R.id.menu_main_list);
		return Host.follow(main);
	}

	private static Ajouter_numero add() {
		Numero_list_activity list = list();
		list.findViewById(R.id.fab).performClick();
		return Host.follow(list);
	}

	private static Numbers entry(String number) {
		// A number that is not in the file comes back as an entry whose number is empty, and the
		// delete test relies on that.
		return new Numbers_xmlParser(Host.app(), Host.file("liste.xml")).getElementByNumero(number);
	}

	@Test
	public void theListShowsItsEntriesAndDeletesAfterTwoConfirmations() {
		Host.list("+21611111111", "Ali", "both", "+21622222222", "Bob", "sms");
		Numero_list_activity list = list();
		ListView rows = (ListView) list.findViewById(R.id.list_num);
		assertEquals(View.GONE, list.findViewById(R.id.list_empty).getVisibility());
		@SuppressWarnings("unchecked")
		Map<String, String> row = (Map<String, String>) rows.getAdapter().getItem(1);
		assertEquals("Bob", row.get("titre"));
		assertEquals("+21622222222", row.get("description"));
		assertTrue(row.get("img").endsWith("/" + R.drawable.sms));

		// A row click shows its details. The negative button leads to a second dialog whose
		// positive button deletes, and the neutral button opens the edit screen.
		rows.performItemClick(null, 0, 0);
		assertTrue(Host.dialog().isShowing());
		assertEquals("Nom : Ali\nNuméro : +21611111111\nType : both",
				CustomDialog.custom_textview_content.getText().toString());
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		// Deletion reaches both the file and the adapter, and removing the last row shows the
		// empty label.
		assertEquals("", entry("+21611111111").getNumber());
		assertEquals(1, rows.getAdapter().getCount());

		rows.performItemClick(null, 0, 0);
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, list.findViewById(R.id.list_empty).getVisibility());
	}

	@Test
	public void modifyOpensTheEditScreenWhichSavesNameAndType() {
		Host.list("+21611111111", "Ali", "both");
		Numero_list_activity list = list();
		((ListView) list.findViewById(R.id.list_num)).performItemClick(null, 0, 0);
		Host.press(AlertDialog.BUTTON_NEUTRAL);
		Modifier_numero edit = Host.follow(list);
		// The edit screen opens pre-filled, with the tel box checked for a both-type entry.
		assertEquals("Ali", text(edit, R.id.modifier_numero_name));
		assertTrue(box(edit, R.id.modifier_numero_is_tel).isChecked());

		((TextView) edit.findViewById(R.id.modifier_numero_name)).setText("");
		// Saving with an empty name toasts the name message, and unchecking both types toasts the
		// type message; in both cases the screen stays open.
		edit.findViewById(R.id.modifier_numero_btnajouter).performClick();
		assertEquals(Host.string(R.string.ajouter_numero_msg_nom), Host.toast());
		((TextView) edit.findViewById(R.id.modifier_numero_name)).setText("Alia");
		box(edit, R.id.modifier_numero_is_tel).setChecked(false);
		box(edit, R.id.modifier_numero_is_sms).setChecked(false);
		edit.findViewById(R.id.modifier_numero_btnajouter).performClick();
		assertEquals(Host.string(R.string.ajouter_numero_msg_type), Host.toast());

		// With only SMS checked the save goes through, closes the screen and rewrites both name
		// and type in the file.
		box(edit, R.id.modifier_numero_is_sms).setChecked(true);
		edit.findViewById(R.id.modifier_numero_btnajouter).performClick();
		assertTrue(edit.isFinishing());
		assertEquals("Alia", entry("+21611111111").getName());
		assertEquals("sms", entry("+21611111111").getType());
	}

	@Test
	public void addingByHandChecksEachFieldThenSaves() {
		Host.list("+21611111111", "Ali", "both");
		Ajouter_numero add = add();
		assertEquals("+216", text(add, R.id.ajouter_numero_code));
		// Each try gets past the checks that came before it, so the messages give the order of the
		// checks: no name, no number, six digits, a non-digit, no type, then 11111111. That last
		// one, with the stored code, matches the existing +21611111111 and is a duplicate.
		String[][] tries = { { "", "", "" }, { "Bob", "", "" }, { "Bob", "123456", "" },
				{ "Bob", "1234567x", "" }, { "Bob", "22222222", "" }, { "Bob", "11111111", "tel" } };
		int[] messages = { R.string.ajouter_numero_msg_nom, R.string.ajouter_numero_msg_num,
				R.string.ajouter_numero_msg_valid, R.string.ajouter_numero_msg_not_num,
				R.string.ajouter_numero_msg_type, R.string.ajouter_numero_msg_duplicate };
		for (int i = 0; i < tries.length; i++) {
			fill(add, tries[i][0], tries[i][1], tries[i][2]);
			assertEquals(Host.string(messages[i]), Host.toast());
		}
		assertFalse(add.isFinishing());

		// A valid entry saves and closes the screen, and the existing entry keeps its both type.
		fill(add, "Bob", "22222222", "sms");
		assertTrue(add.isFinishing());
		assertEquals("Bob", entry("+21622222222").getName());
		assertEquals("both", entry("+21611111111").getType());
		assertEquals("sms", entry("+21622222222").getType());
	}

	@Test
	public void theInternationalBoxSavesTheTypedNumber() {
		Ajouter_numero add = add();
		// The international box hides the code and lets the number field take text such as a
		// leading +. The number is then saved as typed, without the +216 prefix.
		box(add, R.id.ajouter_numero_check_international).setChecked(true);
		assertEquals(View.GONE, add.findViewById(R.id.ajouter_numero_code).getVisibility());
		assertEquals(InputType.TYPE_CLASS_TEXT,
				((TextView) add.findViewById(R.id.ajouter_numero_num)).getInputType());
		fill(add, "Eve", "+33612345678", "tel");
		assertEquals("tel", entry("+33612345678").getType());
	}

	@Test
	public void aContactFillsTheFieldsAndBackLeavesThem() {
		// The column names come first, and each row gives its values in the same order.
		Host.provide(ContactsContract.AUTHORITY, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER },
				new Object[] { "Ali", "+216 98 123 456" }, new Object[] { "Bob", "+33 6 12 34 56 78" });
		Ajouter_numero add = add();

		// The contacts picker is started for result with request code 1800, and the call log with
		// 1801.
		Contacts_activity picker = pick(add, R.id.ajouter_numero_btn_add_from_repo, 1800);
		assertEquals(2, picker.getListView().getAdapter().getCount());
		picker.getListView().performItemClick(null, 0, 0);
		answer(add, picker);
		assertEquals("Ali", text(add, R.id.ajouter_numero_name));
		// The contact's spaces and its +216 prefix, which matches the stored code, are removed, so
		// the number is local and the box stays unchecked.
		assertEquals("98123456", text(add, R.id.ajouter_numero_num));
		assertFalse(box(add, R.id.ajouter_numero_check_international).isChecked());

		picker = pick(add, R.id.ajouter_numero_btn_add_from_repo, 1800);
		// Back finishes the picker without a choice, and the fields keep the earlier pick.
		picker.onBackPressed();
		answer(add, picker);
		assertEquals("Ali", text(add, R.id.ajouter_numero_name));

		picker = pick(add, R.id.ajouter_numero_btn_add_from_repo, 1800);
		picker.getListView().performItemClick(null, 1, 0);
		answer(add, picker);
		// A foreign number keeps its prefix, loses its spaces, and checks the international box.
		assertEquals("+33612345678", text(add, R.id.ajouter_numero_num));
		assertTrue(box(add, R.id.ajouter_numero_check_international).isChecked());

		// A local contact after an international one is local again, and saved with the code.
		picker = pick(add, R.id.ajouter_numero_btn_add_from_repo, 1800);
		picker.getListView().performItemClick(null, 0, 0);
		answer(add, picker);
		assertFalse(box(add, R.id.ajouter_numero_check_international).isChecked());
		fill(add, "Ali", "98123456", "tel");
		assertEquals("Ali", entry("+21698123456").getName());
	}

	@Test
	public void aCallOfTheLogFillsTheFields() {
		// Each row follows CALLS: cached name, number, date in milliseconds and call type. The
		// second row has no name.
		Host.provide(CallLog.AUTHORITY, CALLS,
				new Object[] { "Ali", "+21698123456",
						new GregorianCalendar(2025, Calendar.DECEMBER, 15, 15, 6).getTimeInMillis(),
						CallLog.Calls.INCOMING_TYPE },
				new Object[] { null, "71234567", 1600000000000L, CallLog.Calls.MISSED_TYPE },
				new Object[] { "Ali (travail)", "+33612345678", 1500000000000L, CallLog.Calls.OUTGOING_TYPE });
		Ajouter_numero add = add();

		Call_log_activity picker = pick(add, R.id.ajouter_numero_btn_add_from_logs, 1801);
		ListView rows = (ListView) picker.findViewById(R.id.call_log_list);
		@SuppressWarnings("unchecked")
		Map<String, String> row = (Map<String, String>) rows.getAdapter().getItem(0);
		// The title puts the number in parentheses after the name, and the description shows the
		// date as day/month/year hours:minutes. An incoming call gets the call_in icon.
		assertEquals("Ali (+21698123456)", row.get("titre"));
		assertEquals("15/12/2025 15:06", row.get("description"));
		assertTrue(row.get("img").endsWith("/" + R.drawable.call_in));
		// A name that holds "(" stays whole, and so does the number.
		rows.performItemClick(null, 2, 0);
		answer(add, picker);
		assertEquals("Ali (travail)", text(add, R.id.ajouter_numero_name));
		assertEquals("+33612345678", text(add, R.id.ajouter_numero_num));

		// A local call after an international one is local again.
		picker = pick(add, R.id.ajouter_numero_btn_add_from_logs, 1801);
		((ListView) picker.findViewById(R.id.call_log_list)).performItemClick(null, 1, 0);
		answer(add, picker);
		// A call with no cached name leaves the name field empty.
		assertEquals("", text(add, R.id.ajouter_numero_name));
		assertEquals("71234567", text(add, R.id.ajouter_numero_num));
		assertFalse(box(add, R.id.ajouter_numero_check_international).isChecked());
	}

	/**
	 * The column order here must match the values of each row given to Host.provide.
	 */
	private static final String[] CALLS = { CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
			CallLog.Calls.DATE, CallLog.Calls.TYPE };

	@Test
	public void theMenuOfTheseScreensOpensTheOtherScreens() {
		// The call log is provided with no rows, so the picker opens empty.
		Host.provide(CallLog.AUTHORITY, CALLS);
		Ajouter_numero add = add();
		// The add screen and the call-log picker must each open opened[i] from menu item items[i].
		Activity[] screens = { add, pick(add, R.id.ajouter_numero_btn_add_from_logs, 1801) };
		int[] items = { R.id.menu_main_propos, R.id.menu_main_aide, R.id.menu_main_more,
				R.id.menu_main_parametre, R.id.menu_main_import };
		Class<?>[] opened = { Propos_activity.class, Aide_activity.class,
				More_apps_activity.class, Parametre_activity.class, Import_activity.class };
		for (Activity screen : screens) {
			for (int i = 0; i < items.length; i++) {
				Host.menu(screen, items[i]);
				assertEquals(opened[i], Host.follow(screen).getClass());
			}
		}
	}

	/**
	 * Returns the picker built from the exact intent the caller started, so the test follows the
	 * same launch the app made.
	 */
	private static <T extends Activity> T pick(Activity from, int button, int request) {
		from.findViewById(button).performClick();
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(request, started.requestCode);
		// Robolectric records a start-for-result among plain starts too. Taking it off that queue
		// means a later read of the caller's started activities, as in the menu test, meets the
		// menu's launch and not this one.
		shadowOf(from).getNextStartedActivity();
		requests.put(from, started.intent);
		return Host.open(started.intent);
	}

	/**
	 * The map is static and never cleared. A later pick from the same caller replaces its entry,
	 * so answer() always uses the latest request.
	 */
	private static final Map<Activity, Intent> requests = new java.util.HashMap<Activity, Intent>();

	private static void answer(Activity caller, Activity picker) {
		// The picker must have finished, by a choice or by back. Only then are its result code and
		// data fed to the caller's onActivityResult through the recorded request.
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(requests.get(caller), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private static void fill(Ajouter_numero add, String name, String number, String type) {
		((TextView) add.findViewById(R.id.ajouter_numero_name)).setText(name);
		((TextView) add.findViewById(R.id.ajouter_numero_num)).setText(number);
		// Only "tel" or "sms" checks a box; any other type, such as an empty string, leaves both
		// unchecked, which is how the no-type case is produced.
		box(add, R.id.ajouter_numero_is_tel).setChecked(type.equals("tel"));
		box(add, R.id.ajouter_numero_is_sms).setChecked(type.equals("sms"));
		add.findViewById(R.id.ajouter_numero_btnajouter).performClick();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static CheckBox box(Activity screen, int id) {
		return (CheckBox) screen.findViewById(id);
	}
}
