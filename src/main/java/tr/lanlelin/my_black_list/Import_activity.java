/*
 * Moves the number list between the app's private liste.xml and its folder on external storage.
 * Export copies liste.xml byte for byte into that folder, asking first when the copy already
 * exists. Import lists the .xml files of that same folder, keeps the tapped one in import_file,
 * and on the import button merges its entries into liste.xml, optionally clearing the list first.
 * Every button first checks that external storage is mounted.
 */
package tr.lanlelin.my_black_list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import tr.lanlelin.utils.CustomDialog;
import tr.lanlelin.utils.Numbers_xmlParser;

/**
 * Exports liste.xml to the app's folder on external storage, and imports such a file, picked in a
 * list, into liste.xml.
 */
public class Import_activity extends Activity implements View.OnClickListener {

	/**
	 * Shows the path of the picked file once chooseFile has set import_file.
	 */
	private TextView path_import;
	/**
	 * When checked, importFile empties liste.xml before adding the picked file's entries.
	 */
	private CheckBox liste_delete;
	/**
	 * Set once in onCreate; its parent folder is also where chooseFile looks for files to import.
	 */
	private File export_file;
	/**
	 * Null until a file is picked, and importFile refuses to run while it is null.
	 */
	private File import_file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_view);
		getActionBar().setTitle(getResources().getString(R.string.act_import));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		((TextView) findViewById(R.id.import_title_import)).setTypeface(Constante.getFont(this));
		((TextView) findViewById(R.id.import_title_export)).setTypeface(Constante.getFont(this));
		path_import = (TextView) findViewById(R.id.import_path_import);
		liste_delete = (CheckBox) findViewById(R.id.import_liste_delete);
		findViewById(R.id.import_path_import_btn).setOnClickListener(this);
		findViewById(R.id.import_btn).setOnClickListener(this);
		findViewById(R.id.import_export_btn).setOnClickListener(this);

		// The exported copy keeps the name liste.xml, so it also shows up in the import list.
		export_file = new File(getExternalFilesDir(null), "liste.xml");
		((TextView) findViewById(R.id.import_path_export)).setText(export_file.getPath());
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
		// Checked before the switch, so choosing, importing and exporting all stop with a toast
		// when storage is not mounted.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			toast(R.string.import_msg_sdcard);
			return;
		}
		switch (v.getId()) {
		case R.id.import_path_import_btn:
			chooseFile();
			break;
		case R.id.import_btn:
			importFile();
			break;
		case R.id.import_export_btn:
			// An existing copy is overwritten only after the confirm dialog; with no copy the
			// export runs at once.
			if (export_file.exists()) {
				AlertDialog.Builder myDialog = CustomDialog.createConfirmDialog(this,
						getLayoutInflater(),
						getResources().getString(R.string.import_msg_file_dialog_title),
						getResources().getString(R.string.import_msg_file_dialog_content),
						R.drawable.warning);
				myDialog.setPositiveButton(getResources().getString(R.string.dialog_btn_valider),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								exportFile();
							}
						});
				myDialog.setNegativeButton(getResources().getString(R.string.dialog_btn_annuler),
						null);
				myDialog.show();
			} else {
				exportFile();
			}
			break;
		}
	}

	private void exportFile() {
		try {
			// A missing file is created first; createNewFile returning false, or an existing file
			// that cannot be written, ends the export with a toast.
			if (!export_file.exists() && !export_file.createNewFile()) {
				toast(R.string.import_msg_file_not_created);
			} else if (!export_file.canWrite()) {
				toast(R.string.import_msg_file_not_writable);
			} else {
				// A missing liste.xml throws FileNotFoundException, an IOException, which the
				// catch turns into the not created toast.
				InputStream in = new FileInputStream(getFilesDir().getPath() + "/" + "liste.xml");
				OutputStream out = new FileOutputStream(export_file);
				byte[] buffer = new byte[4096];
				// read returns up to 4096 bytes, or -1 at the end, which stops the loop.
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				in.close();
				out.close();
				toast(R.string.import_msg_export_success);
			}
		} catch (IOException e) {
			toast(R.string.import_msg_file_not_created);
		}
	}

	/** Lists the list files of the export folder; the tapped one is the file to import. */
	private void chooseFile() {
		// files and names are filled together, so a position in the shown names is the same index
		// in files.
		final List<File> files = new ArrayList<File>();
		List<String> names = new ArrayList<String>();
		File[] found = export_file.getParentFile().listFiles();
		// listFiles returns null when the folder cannot be listed; that case is treated as an
		// empty folder.
		for (File file : found == null ? new File[0] : found) {
			// Only names ending in .xml are offered; other files of the folder are skipped.
			if (file.getName().endsWith(".xml")) {
				files.add(file);
				names.add(file.getName());
			}
		}
		AlertDialog.Builder myDialog = CustomDialog.createListDialog(this, getLayoutInflater(),
				getResources().getString(R.string.import_dialog_choose_file_title),
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names),
				R.drawable.info);
		myDialog.setNegativeButton(getResources().getString(R.string.dialog_btn_annuler), null);
		// show returns the dialog, kept so the item listener can dismiss it after a pick.
		final AlertDialog alert = myDialog.show();
		// The listener is set after show, on the list view that CustomDialog holds for the list
		// dialog.
		CustomDialog.custom_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				import_file = files.get(position);
				path_import.setText(import_file.getPath());
				alert.dismiss();
			}
		});
	}

	private void importFile() {
		// Without a picked file only a toast is shown and liste.xml is left as it is.
		if (import_file == null) {
			toast(R.string.import_dialog_choose_file);
			return;
		}
		Numbers_xmlParser numbers = new Numbers_xmlParser(this, getFilesDir().getPath() + "/"
				+ "liste.xml");
		// Cleared before the merge, so with the box checked the picked file replaces the list
		// rather than adding to it.
		if (liste_delete.isChecked())
			numbers.clear_XML();
		// A second parser reads the picked file; each entry must carry tel_num, tel_name,
		// tel_occupe and tel_type, or getNamedItem returns null and the loop fails.
		NodeList nodes = new Numbers_xmlParser(this, import_file.getPath()).getElements();
		for (int i = 0; i < nodes.getLength(); i++) {
			NamedNodeMap number = nodes.item(i).getAttributes();
			String num = number.getNamedItem("tel_num").getNodeValue();
			// A number already in liste.xml keeps its stored name and type; the imported copy of
			// it is dropped.
			if (!numbers.exists(num))
				numbers.addChild(num, number.getNamedItem("tel_name").getNodeValue(), number
						.getNamedItem("tel_occupe").getNodeValue(), number.getNamedItem("tel_type")
						.getNodeValue());
		}
		// Saved once, after every entry has been added.
		numbers.save_XML();
		toast(R.string.import_msg_import_success);
	}

	private void toast(int message) {
		Toast.makeText(this, getResources().getString(message), Toast.LENGTH_LONG).show();
	}
}
