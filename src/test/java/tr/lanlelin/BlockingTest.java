/*
 * Robolectric tests of the whole blocking path: numbers are written to liste.xml through Host, the
 * app is started, and calls and SMS are played in as broadcasts. Each test then reads
 * archive_tel.xml or archive_sms.xml again, counts the notifications, and for SMS checks whether a
 * later receiver still got the broadcast. Two tests drive the list screens through the main
 * activity's tabs and delete entries through their dialogs, and one checks that the three date
 * helpers of Constante agree.
 */
package tr.lanlelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.NodeList;

import tr.lanlelin.my_black_list.Constante;
import tr.lanlelin.my_black_list.Detail_sms;
import tr.lanlelin.my_black_list.Main_activity;
import tr.lanlelin.my_black_list.R;
import tr.lanlelin.utils.Archive_sms_xmlParser;
import tr.lanlelin.utils.Archive_tel_xmlParser;

@RunWith(RobolectricTestRunner.class)
public class BlockingTest {

	/**
	 * The action of an incoming SMS broadcast, built by hand since sms sends it itself.
	 */
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	// On SDK 35 the host's ITelephony has no endCall; on SDK 28 it ends the call.
	@Test
	@Config(sdk = 28)
	public void aListedCallIsEndedArchivedAndNotified() {
		// Ali is listed for calls only and Bob for calls and SMS.
		Host.list("+21698123456", "Ali", "tel", "+33698765432", "Bob", "both");
		// The vibrate setting is on and settings_global_key holds 216; the test expects the local
		// form 98123456 to be archived as +21698123456.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
				.putBoolean(Host.string(R.string.settings_vibreur_key), true)
				.putString(Host.string(R.string.settings_global_key), "216").commit();
		// The app is started before the ring, so it is running when the broadcast comes.
		Host.start();
		ring("98123456", TelephonyManager.EXTRA_STATE_RINGING);
		NodeList calls = calls();
		// Exactly one call is archived, and under its full international number, not the local
		// form that rang.
		assertEquals(1, calls.getLength());
		assertEquals("+21698123456", calls.item(0).getAttributes().getNamedItem("number").getNodeValue());
		List<Notification> shown = shadowOf(notifications()).getAllNotifications();
		assertEquals(1, shown.size());
		// defaults must hold the vibrate flag alone, since vibrate was the only one of the two
		// settings turned on.
		assertEquals(Notification.DEFAULT_VIBRATE, shown.get(0).defaults);

		// A second listed call is handled once, by its own ring only.
		ring("+33698765432", TelephonyManager.EXTRA_STATE_RINGING);
		// The count grows to 2, not 3, so the earlier call was not archived again by this ring.
		assertEquals(2, calls().getLength());
		assertEquals("+33698765432", calls().item(1).getAttributes().getNamedItem("number").getNodeValue());
	}

	@Test
	public void otherCallsAreLeftAlone() {
		// Ali is listed for SMS only, Bob for calls and SMS, and no country code is set here.
		Host.list("+21698123456", "Ali", "sms", "+21655555555", "Bob", "both");
		// Bob's local number with no call state in the broadcast: nothing may be archived.
		ring("55555555", null);
		// Ali rings, but is listed for SMS only.
		ring("98123456", TelephonyManager.EXTRA_STATE_RINGING);
		// A number on no list.
		ring("44444444", TelephonyManager.EXTRA_STATE_RINGING);
		ring("", TelephonyManager.EXTRA_STATE_RINGING); // a hidden number
		// None of the four rings may archive a call or post a notification.
		assertEquals(0, calls().getLength());
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
	}

	@Test
	public void aListedSmsIsAbortedArchivedAndNotified() {
		// Ali is listed for both calls and SMS, so SMS from this number must be blocked.
		Host.list("+21698123456", "Ali", "both");
		Host.start();
		// An empty list means the broadcast never reached the priority 0 receiver, so the SMS was
		// stopped before it.
		assertEquals(0, sms("+21698123456", "Bonjour").size());
		NodeList archived = new Archive_sms_xmlParser(Host.app(), Host.file("archive_sms.xml")).getElements();
		assertEquals(1, archived.getLength());
		// An archive entry's text content is the message body.
		assertEquals("Bonjour", archived.item(0).getTextContent());
		assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
		// The next SMS is archived with its own body.
		sms("+21698123456", "Promo");
		// A fresh parser reads the file again, so it sees the entry saved for the second SMS.
		archived = new Archive_sms_xmlParser(Host.app(), Host.file("archive_sms.xml")).getElements();
		assertEquals("Promo", archived.item(1).getTextContent());

		// With the notification setting off, the SMS is still blocked but not notified.
		notifications().cancelAll();
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
				.putBoolean(Host.string(R.string.settings_notif_key), false).commit();
		// Blocking does not depend on the notification setting; only the notification does.
		assertEquals(0, sms("+21698123456", "Encore").size());
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
	}

	@Test
	public void otherSmsGoThrough() {
		// Ali is listed for calls only, so his SMS must pass.
		Host.list("+21698123456", "Ali", "tel");
		// Both messages reach the later receiver, and neither is archived.
		assertEquals(1, sms("+21698123456", "Bonjour").size());
		assertEquals(1, sms("+21655555555", "Salut").size());
		assertEquals(0, new Archive_sms_xmlParser(Host.app(), Host.file("archive_sms.xml")).length());
	}

	@Test
	public void theCallsTabListsNewestFirstAndDeletes() {
		Host.list("+21611111111", "Ali", "tel");
		// One call at a fixed date and one at the time of the test, so the undated one is the
		// newest.
		Host.call("+21611111111", "2020-01-05 10:00:00");
		Host.call("+21622222222", null);
		Main_activity main = Host.start();
		// Index 2 is the calls tab; selecting it moves the pager to the calls page.
		main.getActionBar().setSelectedNavigationItem(2);
		ListView rows = (ListView) main.findViewById(R.id.appel_list);
		// The newest call is row 0; its number is on no list, so it shows the no-name text before
		// the number in parentheses.
		assertEquals(Host.string(R.string.frag_sms_no_name) + " (+21622222222)", item(rows, 0).get("text1"));
		assertEquals("Ali (+21611111111)", item(rows, 1).get("text1"));
		// The stored date "2020-01-05 10:00:00" shows as "05/01/2020 10:00".
		assertEquals("05/01/2020 10:00", item(rows, 1).get("text2"));

		rows.performItemClick(null, 0, 0);
		// After pressing the negative button of the row's dialog, the test expects only the 2020
		// call left in the file and one row left in the list.
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, calls().getLength());
		assertEquals("2020-01-05 10:00:00", calls().item(0).getAttributes().getNamedItem("date").getNodeValue());
		assertEquals(1, rows.getAdapter().getCount());
	}

	@Test
	public void theSmsTabOpensTheDetailWhichDeletesIt() {
		Host.sms("+21611111111", "Bonjour", "2020-01-05 10:00:00");
		Main_activity main = Host.start();
		// Index 1 is the SMS tab.
		main.getActionBar().setSelectedNavigationItem(1);
		ListView rows = (ListView) main.findViewById(R.id.sms_list);
		assertEquals("05/01/2020 10:00", item(rows, 0).get("text2"));
		rows.performItemClick(null, 0, 0);
		// The detail screen is built from the intent the tap started, with its extras.
		Detail_sms detail = Host.follow(main);
		assertTrue(text(detail, R.id.detail_sms_expediteur).endsWith("+21611111111"));
		assertTrue(text(detail, R.id.detail_sms_date_reception).endsWith("05/01/2020 10:00"));
		assertEquals("Bonjour", text(detail, R.id.detail_sms_contenu));

		// The floating button opens the confirm dialog; its positive button deletes.
		detail.findViewById(R.id.detail_sms_fab).performClick();
		Host.press(AlertDialog.BUTTON_POSITIVE);
		// The detail finishes itself after deleting, and the archive file is left empty.
		assertTrue(detail.isFinishing());
		assertEquals(0, new Archive_sms_xmlParser(Host.app(), Host.file("archive_sms.xml")).length());
	}

	@Test
	public void theDateTextItsTimestampAndItsDisplayAgree() {
		// Today's stored date, for example "2020-01-05 10:00:00", feeds all three checks.
		String now = Constante.getCurrentDateTime();
		// The first 10 characters, such as "2020-01-05", must parse to a positive timestamp; 0
		// would mean the text could not be read.
		assertTrue(Constante.getTimestampFromString(now.substring(0, 10)) > 0);
		// Rearranged by hand: day 8 to 10, month 5 to 7, year 0 to 4, then hours and minutes 11 to
		// 16, for example "05/01/2020 10:00".
		assertEquals(now.substring(8, 10) + "/" + now.substring(5, 7) + "/" + now.substring(0, 4)
				+ " " + now.substring(11, 16), Constante.transformDate(now));
	}

	/** The phone rings from number: the call state, then the PHONE_STATE broadcast. */
	private static void ring(String number, String state) {
		// The number comes from the shadow telephony call state, not from the broadcast, which
		// only carries the state extra.
		shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		Host.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state));
		// Runs the tasks queued on the main looper so the broadcast has been handled before the
		// test checks anything.
		Host.idle(0);
	}

	/** Sends an SMS as an ordered broadcast; returns what a lower-priority receiver got. */
	private static List<Intent> sms(String sender, String body) {
		// Filled by the priority 0 receiver, which is last in order, so it stays empty when the
		// broadcast is aborted before it.
		final List<Intent> after = new ArrayList<Intent>();
		IntentFilter filter = new IntentFilter(SMS_RECEIVED);
		filter.setPriority(0);
		Host.app().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				after.add(intent);
			}
		}, filter);
		Intent intent = new Intent(SMS_RECEIVED).putExtra("format", "3gpp")
				.putExtra("pdus", new Object[] { pdu(sender, body) });
		// Ordered delivery lets a receiver earlier in the order abort the broadcast.
		Host.app().sendOrderedBroadcast(intent, null);
		Host.idle(0);
		return after;
	}

	/** A GSM SMS-DELIVER PDU from an international sender, with a 7-bit body. */
	private static byte[] pdu(String sender, String body) {
		// The leading "+" is dropped; an odd digit count is padded with F to fill whole bytes, so
		// "+21698123456" gives 11 digits, "21698123456F" and 6 address bytes.
		String digits = sender.substring(1);
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		int addressBytes = padded.length() / 2;
		// Seven bits per character, rounded up to bytes: "Bonjour" has 7 characters, 49 bits, 7
		// bytes.
		int bodyBytes = (body.length() * 7 + 7) / 8;
		// 4 header bytes, the address, 9 bytes for protocol, alphabet and time stamp, 1 length
		// byte, then the packed body.
		byte[] pdu = new byte[4 + addressBytes + 9 + 1 + bodyBytes];
		int i = 0;
		pdu[i++] = 0; // no service centre
		pdu[i++] = 0x04; // SMS-DELIVER
		// The address length counts digits, not bytes, so the F padding is left out.
		pdu[i++] = (byte) digits.length();
		pdu[i++] = (byte) 0x91; // international number
		for (int d = 0; d < padded.length(); d += 2)
			pdu[i++] = (byte) Integer.parseInt("" + padded.charAt(d + 1) + padded.charAt(d), 16);
		pdu[i++] = 0; // protocol
		pdu[i++] = 0; // 7-bit alphabet
		byte[] time = { 0x62, 0x21, 0x61, 0x21, 0x43, 0x65, 0x00 };
		System.arraycopy(time, 0, pdu, i, 7);
		i += 7;
		// For 7-bit bodies the length counts characters, not bytes.
		pdu[i++] = (byte) body.length();
		for (int c = 0; c < body.length(); c++) {
			// Character c starts at bit c*7 of the body and only its low 7 bits are kept.
			int bit = c * 7, value = body.charAt(c) & 0x7f;
			pdu[i + bit / 8] |= (byte) (value << (bit % 8));
			// The 7 bits fit in the current byte only when they start at bit 0 or 1; from bit 2
			// on, the high bits spill into the next byte, as for c = 1, which starts at bit 7 and
			// puts 6 of its bits into byte 1.
			if (bit % 8 > 1)
				pdu[i + bit / 8 + 1] |= (byte) (value >> (8 - bit % 8));
		}
		return pdu;
	}

	/**
	 * A new parser each time, so every call sees the file as last saved.
	 */
	private static NodeList calls() {
		return new Archive_tel_xmlParser(Host.app(), Host.file("archive_tel.xml")).getElements();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> item(ListView rows, int position) {
		// The list rows are maps whose text1 and text2 keys hold the title and the date line; the
		// cast is unchecked.
		return (Map<String, String>) rows.getAdapter().getItem(position);
	}

	private static String text(Detail_sms detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}
}
