/*
 * Robolectric tests of the app's start, each driven through the Host helper. Each test first sets
 * preferences or the SIM country, then launches, because the start reads them. Without the private
 * setting the main screen opens. With it, a password dialog gates entry, and closing it finishes
 * the activity. The SIM country decides the stored international code.
 */
package tr.lanlelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tr.lanlelin.my_black_list.Main_activity;
import tr.lanlelin.my_black_list.R;
import tr.lanlelin.utils.CustomDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void withoutPasswordTheMainScreenOpens() {
		assertTrue(Host.start() instanceof Main_activity);
	}

	@Test
	public void withPasswordOnlyTheRightOneOpensTheMainScreen() {
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
				.putBoolean(Host.string(R.string.settings_private_key), true).commit();
		// The expected password lives in the "session" preferences, so typing "1234" later matches
		// it and "9999" does not.
		Host.app().getSharedPreferences("session", 0).edit().putString("session_password", "1234")
				.commit();
		Activity splash = Host.launch();
		AlertDialog first = Host.dialog();
		assertTrue(first.isShowing());

		// The dialog's input is a static field on CustomDialog, so the text is set directly before
		// the button press.
		CustomDialog.custom_password_content.setText("9999");
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Host.string(R.string.splash_wrong_password), Host.toast());
		// A wrong entry must bring up a fresh dialog rather than keep the old one, and must start
		// no activity.
		assertTrue(Host.dialog() != first && Host.dialog().isShowing());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		CustomDialog.custom_password_content.setText("1234");
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Host.follow(splash) instanceof Main_activity);
	}

	@Test
	public void closingThePasswordDialogFinishes() {
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
				.putBoolean(Host.string(R.string.settings_private_key), true).commit();
		Activity splash = Host.launch();
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theSimCountryGivesTheCountryCode() {
		sim("tn");
		Host.start();
		// The ISO code "tn" is expected to be stored as the dialling code "216".
		assertEquals("216", PreferenceManager.getDefaultSharedPreferences(Host.app())
				.getString(Host.string(R.string.settings_global_key), null));
	}

	@Test
	public void anUnknownCountryIsReported() {
		sim("zz");
		assertTrue(Host.start() instanceof Main_activity);
		assertEquals(Host.string(R.string.error_no_international_code), Host.toast());
		// An unknown code still opens the main screen but stores "0".
		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(Host.app())
				.getString(Host.string(R.string.settings_global_key), null));
	}

	/**
	 * Sets the shadow TelephonyManager's SIM country, which must happen before Host.start reads
	 * it.
	 */
	private static void sim(String iso) {
		shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE))
				.setSimCountryIso(iso);
	}
}
