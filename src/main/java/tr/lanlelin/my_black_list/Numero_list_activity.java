/*
 * Lists the entries of liste.xml and lets the user add, view, edit or delete them. The parser is
 * created once in onCreate, but the file is reloaded and the list rebuilt in every onResume. As a
 * result, changes made in Ajouter_numero or Modifier_numero appear when the user returns. The
 * loaded NodeList is kept in xml_nodes, and a row's position indexes into it for the detail dialog
 * and for its delete and edit actions. Back and the up button go through onBackPressed, which may
 * show a full-screen ad.
 */
package tr.lanlelin.my_black_list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.faizmalkani.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.NodeList;

import tr.lanlelin.my_black_list.ads.FullScreenAd;
import tr.lanlelin.my_black_list.ads.MyAdManager;
import tr.lanlelin.utils.CustomDialog;
import tr.lanlelin.utils.Numbers_xmlParser;

public class Numero_list_activity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView liste;
	private LinearLayout empty;
	private TextView empty_text_1;
	private Numbers_xmlParser xml_liste;
	/**
	 * Replaced on each onResume. It must stay in the same order as the adapter rows, because
	 * clicks read it by position.
	 */
	private NodeList xml_nodes;
	private FloatingActionButton fab;
	private FullScreenAd full_ad;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numero_list_view);

		getActionBar().setTitle(
				getResources().getString(R.string.act_numero_list));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		empty = (LinearLayout) findViewById(R.id.list_empty);
		empty_text_1 = (TextView) findViewById(R.id.list_empty_text_1);
		liste = (ListView) findViewById(R.id.list_num);
		liste.setOnItemClickListener(this);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(this);

		empty_text_1.setTypeface(Constante.getFont(this));

		// Only the path is set here; loading happens in onResume.
		xml_liste = new Numbers_xmlParser(this, getFilesDir().getPath().toString() + "/"
				+ "liste.xml");
		
		MyAdManager.initAd(this, R.id.adView, false);
		full_ad = new FullScreenAd(this, false);
		full_ad.startAd();
	}

	protected void onResume() {
		super.onResume();

		xml_liste.load_XML();

		xml_nodes = xml_liste.getElements();

		// With zero nodes, the list is swapped for the empty layout, yet the adapter below is
		// still rebuilt, with no rows.
		if (xml_nodes.getLength() == 0) {
			liste.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		} else {
			liste.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
		}

		List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hm;

		String current_type;

		for (int i = 0; i < xml_nodes.getLength(); i++) {
			hm = new HashMap<String, String>();

			// Every node is expected to carry tel_type, tel_name and tel_num attributes. tel_type
			// picks the icon: "both" gives mobile_phone, "tel" gives phone, "sms" gives sms, and
			// any other value gets an empty image string.
			current_type = xml_nodes.item(i).getAttributes()
					.getNamedItem("tel_type").getNodeValue();

			if (current_type.equals("both")) {
				hm.put("img", Uri
						.parse("android.resource://tr.lanlelin.my_black_list/"
								+ R.drawable.mobile_phone).toString());
			} else if (current_type.equals("tel")) {
				hm.put("img", Uri
						.parse("android.resource://tr.lanlelin.my_black_list/"
								+ R.drawable.phone).toString());
			} else if (current_type.equals("sms")) {
				hm.put("img", Uri
						.parse("android.resource://tr.lanlelin.my_black_list/"
								+ R.drawable.sms).toString());
			} else {
				hm.put("img", "");
			}

			hm.put("titre", xml_nodes.item(i).getAttributes()
					.getNamedItem("tel_name").getNodeValue());
			hm.put("description", xml_nodes.item(i).getAttributes()
					.getNamedItem("tel_num").getNodeValue());

			aList.add(hm);
		}

		// A new adapter is set on each resume, with its from keys and to view ids paired by
		// position.
		ListAdapter adapter = new SimpleAdapter(this, aList,
				R.layout.num_list_item, new String[] { "img", "titre",
						"description" }, new int[] { R.id.num_list_item_img,
						R.id.num_list_item_titre, R.id.num_list_item_description });
		liste.setAdapter(adapter);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returned = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			returned = true;
			break;
		default:
			returned = super.onOptionsItemSelected(item);
			break;
		}
		return returned;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// An ad is shown only when Constante allows it, and the timestamp is updated only then.
		// finish() runs either way.
		if (Constante.canShowFullScreenAd()) {
			full_ad.showAd();
			Constante.updateAdLastTimestamp();
		}

		finish();
	}

	@Override
	public void onClick(View view) {
		// The floating button opens Ajouter_numero; if that activity is missing, a toast reports
		// it instead of a crash.
		Intent add_number = new Intent(this, Ajouter_numero.class);
		try {
			startActivity(add_number);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Activity not found", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, final int position,
			long id) {
		// The detail text has three lines, each a resource label followed by the node's tel_name,
		// tel_num and then the raw tel_type, such as "sms".
		String content = "";
		content += getResources().getString(R.string.ajouter_numero_popup_name);
		content += xml_nodes.item(position).getAttributes().getNamedItem("tel_name")
				.getNodeValue();
		content += "\n";
		content += getResources().getString(R.string.ajouter_numero_popup_number);
		content += xml_nodes.item(position).getAttributes().getNamedItem("tel_num")
				.getNodeValue();
		content += "\n";
		content += getResources().getString(R.string.ajouter_numero_popup_type);
		content += xml_nodes.item(position).getAttributes().getNamedItem("tel_type")
				.getNodeValue();

		// The detail dialog offers three actions: the negative button asks to delete, the neutral
		// one opens the editor, and the positive one just closes.
		AlertDialog.Builder myDialog = CustomDialog.createConfirmDialog(this,
				getLayoutInflater(),
				getResources().getString(R.string.ajouter_numero_popup_title),
				content, R.drawable.info);
		myDialog.setNegativeButton(
				getResources().getString(R.string.dialog_btn_effacer_red),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// A second dialog confirms the delete. Its positive button deletes, and
						// its negative button cancels with no listener.
						final AlertDialog.Builder myDialog = CustomDialog
								.createConfirmDialog(
										Numero_list_activity.this,
										getLayoutInflater(),
										getResources()
												.getString(
														R.string.ajouter_numero_effacer_title),
										getResources()
												.getString(
														R.string.ajouter_numero_effacer_content),
										R.drawable.trash);
						myDialog.setPositiveButton(
								getResources()
										.getString(
												R.string.dialog_btn_effacer_red),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										// position is the final parameter captured from the row
										// click, and the entry is deleted by its tel_num. onResume
										// is then called directly to reload liste.xml and rebuild
										// both the list and the empty view.
										xml_liste.deleteElement(xml_nodes
												.item(position).getAttributes()
												.getNamedItem("tel_num")
												.getNodeValue());

										onResume();

									}
								});
						myDialog.setNegativeButton(
								getResources().getString(
										R.string.dialog_btn_annuler), null);
						final AlertDialog alert = myDialog.create();
						alert.show();
						// The buttons exist only after show(), so the lookup must come after it.
						// button1 is the positive delete button, coloured red.
						final Button button = (Button) alert
								.findViewById(android.R.id.button1);
						button.setTextColor(getResources().getColor(
								R.color.red_flat));
					}
				});
		myDialog.setNeutralButton(
				getResources().getString(R.string.dialog_btn_modifier),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent modifier = new Intent(Numero_list_activity.this,
								Modifier_numero.class);
						try {
							// tel_num goes in the "numero" extra, which Modifier_numero uses as
							// the key to find and rewrite the entry.
							modifier.putExtra(
									"numero",
									xml_nodes.item(position).getAttributes()
											.getNamedItem("tel_num")
											.getNodeValue());

							startActivity(modifier);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(Numero_list_activity.this,
									"Activity introuvable.\n" + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
				});
		myDialog.setPositiveButton(
				getResources().getString(R.string.dialog_btn_fermer), null);
		final AlertDialog alert = myDialog.create();
		alert.show();
		// button2 is the negative button, which here is the detail dialog's delete action, so it
		// is coloured red too.
		final Button button = (Button) alert
				.findViewById(android.R.id.button2);
		button.setTextColor(getResources().getColor(R.color.red_flat));
	}
}
