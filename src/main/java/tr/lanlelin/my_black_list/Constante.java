package tr.lanlelin.my_black_list;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by every screen: full-screen ad pacing, dates of the archives, notifications and
 * the options menu entries.
 */
public class Constante {
	// A full-screen ad is shown at most once in this interval, counted from the last showing.
	public static final long FULL_SCREEN_AD_INTERVAL = 3 * 60 * 1000;
	private static long ad_last_timestamp;

	// Archive dates: the first 10 characters are the day.
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DISPLAY_FORMAT = "dd/MM/yyyy HH:mm";

	private static final String NOTIFICATION_CHANNEL = "blocked";

	/** The start counts as a showing, so no full-screen ad comes before the interval. */
	public static void initAdLastTimestamp() {
		ad_last_timestamp = SystemClock.elapsedRealtime();
	}

	public static void updateAdLastTimestamp() {
		ad_last_timestamp = SystemClock.elapsedRealtime();
	}

	public static boolean canShowFullScreenAd() {
		return SystemClock.elapsedRealtime() - ad_last_timestamp >= FULL_SCREEN_AD_INTERVAL;
	}

	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Opens the store page of the app appId, in the store app or else in a browser. */
	public static void GotoGooglePlay(Context context, String appId) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + appId)));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id=" + appId)));
		}
	}

	/** Shows the overflow button even on devices with a menu key; failures are ignored. */
	public static void getOverflowMenu(Activity activity) {
		try {
			ViewConfiguration config = ViewConfiguration.get(activity);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
		}
	}

	public static Typeface getFont(Context context) {
		return Typeface.create("sans-serif-light", Typeface.NORMAL);
	}

	public static void menu_main_propos(Activity activity) {
		open(activity, Propos_activity.class);
	}

	public static void menu_main_aide(Activity activity) {
		open(activity, Aide_activity.class);
	}

	public static void menu_main_more(Activity activity) {
		open(activity, More_apps_activity.class);
	}

	public static void menu_main_parametre(Activity activity) {
		open(activity, Parametre_activity.class);
	}

	public static void menu_main_import(Activity activity) {
		open(activity, Import_activity.class);
	}

	static void open(Activity activity, Class<?> screen) {
		try {
			activity.startActivity(new Intent(activity, screen));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "Activity not found", Toast.LENGTH_LONG).show();
		}
	}

	public static String getCurrentDateTime() {
		return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
	}

	/** The day "yyyy-MM-dd" as a timestamp in milliseconds, 0 when it cannot be read. */
	public static long getTimestampFromString(String date) {
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** A stored date for display, or the text as it is when it cannot be read. */
	public static String transformDate(String date) {
		try {
			Date parsed = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(date);
			return new SimpleDateFormat(DISPLAY_FORMAT, Locale.US).format(parsed);
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * Tells that a call or an SMS ("what") was blocked, when the notification setting is on, with
	 * vibration and light per their settings. Tapping it opens the app.
	 */
	public static void notifyMe(Context context, String what) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if (!sp.getBoolean(context.getString(R.string.settings_notif_key), false))
			return;

		int defaults = 0;
		if (sp.getBoolean(context.getString(R.string.settings_vibreur_key), false))
			defaults |= Notification.DEFAULT_VIBRATE;
		if (sp.getBoolean(context.getString(R.string.settings_voyant_key), false))
			defaults |= Notification.DEFAULT_LIGHTS;

		String title = context.getString(R.string.notification_title_pre) + what
				+ context.getString(R.string.notification_title_post);
		PendingIntent open = PendingIntent.getActivity(context, 0,
				new Intent(context, Splash_activity.class), PendingIntent.FLAG_IMMUTABLE);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, NOTIFICATION_CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
				.setContentText(context.getString(R.string.notification_title_hint))
				.setDefaults(defaults).setContentIntent(open).setAutoCancel(true);
		nm.notify(what.hashCode(), builder.build());
	}
}
