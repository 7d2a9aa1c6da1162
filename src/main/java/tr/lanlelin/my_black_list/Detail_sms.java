/*
 * Shows one archived SMS from the starting intent's extras, with the date turned into display form
 * while the raw date is kept. The floating button opens a confirm dialog; its positive button
 * removes the matching entry from archive_sms.xml, shows a toast and finishes, while the negative
 * button only closes the dialog.
 */
package tr.lanlelin.my_black_list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.faizmalkani.floatingactionbutton.FloatingActionButton;

import tr.lanlelin.utils.Archive_sms_xmlParser;
import tr.lanlelin.utils.CustomDialog;

/**
 * Shows one blocked SMS (extras sms_num, sms_date, sms_body); the floating button deletes it from
 * archive_sms.xml after a confirmation, then closes.
 */
public class Detail_sms extends Activity implements View.OnClickListener {

	/**
	 * The key passed to deleteElement, so it stays in the stored form and is never replaced by the
	 * display form.
	 */
	private String sms_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_sms_view);
		getActionBar().setTitle(getResources().getString(R.string.act_detail_sms));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		// The intent must carry extras; without any, getExtras returns null and this line fails.
		sms_date = extras.getString("sms_date");

		((TextView) findViewById(R.id.detail_sms_title_detail)).setTypeface(Constante.getFont(this));
		((TextView) findViewById(R.id.detail_sms_title_contenu)).setTypeface(Constante.getFont(this));
		TextView expediteur = (TextView) findViewById(R.id.detail_sms_expediteur);
		// Appends to the label text the layout already holds, so the view reads label, space,
		// number.
		expediteur.setText(expediteur.getText() + " " + extras.getString("sms_num"));
		TextView date = (TextView) findViewById(R.id.detail_sms_date_reception);
		// For example "2020-01-05 10:00:00" shows as "05/01/2020 10:00"; a date that cannot be
		// read shows unchanged.
		date.setText(date.getText() + " " + Constante.transformDate(sms_date));
		((TextView) findViewById(R.id.detail_sms_contenu)).setText(extras.getString("sms_body"));

		((FloatingActionButton) findViewById(R.id.detail_sms_fab)).setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// The builder only gets its buttons below, and show opens it last.
		AlertDialog.Builder myDialog = CustomDialog.createConfirmDialog(this, getLayoutInflater(),
				getResources().getString(R.string.detail_sms_dialog_title),
				getResources().getString(R.string.detail_sms_dialog_content), R.drawable.trash);
		myDialog.setPositiveButton(getResources().getString(R.string.dialog_btn_effacer_red),
				new DialogInterface.OnClickListener() {
					// Runs only on confirmation; the deletion, the toast and finish happen in that
					// order.
					public void onClick(DialogInterface dialog, int id) {
						// The entry is found by its date, as MainFragmentAppel does for calls.
						new Archive_sms_xmlParser(Detail_sms.this, getFilesDir().getPath() + "/"
								+ "archive_sms.xml").deleteElement(sms_date);
						Toast.makeText(Detail_sms.this,
								getResources().getString(R.string.detail_sms_dialog_supp_reussite),
								Toast.LENGTH_LONG).show();
						// Closes the detail so the screen that opened it is shown again.
						finish();
					}
				});
		// A null listener means cancelling just dismisses the dialog and deletes nothing.
		myDialog.setNegativeButton(getResources().getString(R.string.dialog_btn_annuler), null);
		myDialog.show();
	}
}
