package tr.lanlelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;

import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tr.lanlelin.utils.Archive_sms_xmlParser;
import tr.lanlelin.utils.Archive_tel_xmlParser;
import tr.lanlelin.utils.Numbers_xmlParser;

/** The host's part in the tests: starts the launcher activity and follows the screens it opens. */
public class Host {

	/** Starts the manifest's MAIN/LAUNCHER activity and lets the splash delay pass. */
	public static Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(main, 0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity splash = open(main);
		idle(1);
		return splash;
	}

	/** Starts the app and returns the screen that the splash opened (the main screen). */
	public static <T extends Activity> T start() {
		return follow(launch());
	}

	/** Opens the activity that {@code from} started last, as the host would. */
	public static <T extends Activity> T follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		return open(next);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
			controllers.put(controller.get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<Activity, ActivityController<?>>();

	/** The screen goes to the background and comes back, as when a screen it opened closes. */
	public static void resume(Activity activity) {
		controllers.get(activity).pause().stop().restart().start().resume();
	}

	/** Picks an item of the screen's options menu, as built by the screen itself. */
	public static void menu(Activity activity, int item) {
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(item));
	}

	/** Serves the host's rows (contacts, call log) for an authority, as its provider would. */
	public static void provide(String authority, String[] columns, Object[]... rows) {
		Rows.columns = columns;
		Rows.rows = rows;
		Robolectric.buildContentProvider(Rows.class).create(authority);
	}

	public static class Rows extends ContentProvider {
		static String[] columns;
		static Object[][] rows;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			for (Object[] row : rows)
				cursor.addRow(row);
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Path of one of the app's files: liste.xml, archive_sms.xml, archive_tel.xml. */
	public static String file(String name) {
		return app().getFilesDir().getPath() + "/" + name;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String string(int id) {
		return app().getString(id);
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button (AlertDialog.BUTTON_*) of the latest dialog. */
	public static void press(int which) {
		dialog().getButton(which).performClick();
		idle(0);
	}

	/** Adds entries to liste.xml: number, name, type, ... */
	public static void list(String... entries) {
		Numbers_xmlParser numbers = new Numbers_xmlParser(app(), file("liste.xml"));
		for (int i = 0; i < entries.length; i += 3)
			numbers.addChild(entries[i], entries[i + 1], "true", entries[i + 2]);
		numbers.save_XML();
	}

	/** Archives a blocked SMS at the given date (null: now). */
	public static void sms(String number, String body, String date) {
		Archive_sms_xmlParser sms = new Archive_sms_xmlParser(app(), file("archive_sms.xml"));
		sms.addChild(number, body);
		redate(sms.getElements(), date);
		sms.save_XML();
	}

	/** Archives a blocked call at the given date (null: now). */
	public static void call(String number, String date) {
		Archive_tel_xmlParser tel = new Archive_tel_xmlParser(app(), file("archive_tel.xml"));
		tel.addChild(number);
		redate(tel.getElements(), date);
		tel.save_XML();
	}

	private static void redate(NodeList nodes, String date) {
		if (date != null)
			((Element) nodes.item(nodes.getLength() - 1)).setAttribute("date", date);
	}
}
