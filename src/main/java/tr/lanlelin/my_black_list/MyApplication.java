/*
 * Starts ACRA crash reporting as the application is created, using the annotation's settings:
 * silent mode, with reports sent by HTTP POST to the form URI.
 */
package tr.lanlelin.my_black_list;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

@ReportsCrashes(formKey = "", // will not be used
		formUri = "http://reports.example/admin/crashs/receive_crash.php", httpMethod = HttpSender.Method.POST, mode = ReportingInteractionMode.SILENT)
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ACRA.init(this);
	}

}
