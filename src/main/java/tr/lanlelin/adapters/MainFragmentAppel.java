/*
 * Shows the archived blocked calls, read from archive_tel.xml in the app's files directory, as a
 * list with the last stored entry first, and lets the user view or delete an entry. onCreateView
 * binds the views and builds the call-archive parser and the numbers parser over liste.xml.
 * onResume reloads the archive, caches its nodes in xml_nodes and rebuilds the adapter each time
 * the fragment comes back. onItemClick indexes that same cached node list in reverse, so it
 * depends on onResume having run since the archive last changed.
 */
package tr.lanlelin.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.NodeList;

import tr.lanlelin.my_black_list.Constante;
import tr.lanlelin.my_black_list.R;
import tr.lanlelin.utils.Archive_tel_xmlParser;
import tr.lanlelin.utils.CustomDialog;
import tr.lanlelin.utils.Numbers_xmlParser;

public class MainFragmentAppel extends Fragment implements 
AdapterView.OnItemClickListener {
	
	private Numbers_xmlParser xml_numbers;
	private Archive_tel_xmlParser xml_archive;
	/**
	 * Set by onResume and read by onItemClick and the delete listener; list rows map onto it in
	 * reverse, so it must be the list the adapter was built from.
	 */
	private NodeList xml_nodes;
	private TextView empty;
	private ListView appel_list;
	
	public MainFragmentAppel(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        View rootView = inflater.inflate(R.layout.main_fragment_appel, container, false);
        
        empty = (TextView) rootView.findViewById(R.id.appel_empty);
        appel_list = (ListView) rootView.findViewById(R.id.appel_list);
        appel_list.setOnItemClickListener(this);
        
        empty.setTypeface(Constante.getFont(getActivity()));
        
        // Both parsers are only constructed here; the archive itself is read later, in onResume,
        // through load_XML.
        xml_numbers = new Numbers_xmlParser(getActivity(),
        		getActivity().getFilesDir().getPath().toString()+"/"+"liste.xml");
        
        xml_archive = new Archive_tel_xmlParser(getActivity(),getActivity().getFilesDir().getPath().toString()+"/"+"archive_tel.xml");
        
        return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		xml_archive.load_XML();
		xml_nodes = xml_archive.getElements();
		
		// An empty archive hides the list and shows the placeholder; the loop below then adds
		// nothing and the adapter is set with an empty list.
		if (xml_nodes.getLength() == 0) {
			appel_list.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		} else {
			appel_list.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
		}
		
		List<HashMap<String, String>> list = new 
				ArrayList<HashMap<String, String>>();
		// Walks the nodes from last to first, so the last node in the file becomes row 0.
		for(int i=xml_nodes.getLength()-1; i>=0;i--){
			HashMap<String, String> item = new HashMap<String, String>();
			
			String this_num = 
					xml_nodes.item(i).getAttributes().getNamedItem("number").getNodeValue().toString();
			
			// An empty name from getName falls back to the no-name string, so an unknown caller's
			// title is that label followed by the number in parentheses.
			String this_contact =xml_numbers.getName(this_num).toString().length() != 0 ?
					xml_numbers.getName(this_num) :  getActivity().getResources().getString(R.string.frag_sms_no_name);
		
			item.put("text1", this_contact+" ("+
					this_num +
					")");
			
			String this_date = 
					xml_nodes.item(i).getAttributes().getNamedItem("date").getNodeValue().toString();
			
			// The row shows the formatted date, while the raw date attribute stays in the node and
			// is reused when the entry is deleted.
			item.put("text2", Constante.transformDate(this_date));
			
			list.add(item);
		}
		
		// The keys text1 and text2 map in order to the title and description views of
		// num_list_item2.
		ListAdapter adapter = new SimpleAdapter(getActivity(), list, R.layout.num_list_item2,
				new String[] { "text1", "text2" }, new int[] {
						R.id.num_list_item2_titre, R.id.num_list_item2_description });
		
		appel_list.setAdapter(adapter);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
		
		// Rows are shown in reverse order, so row maps to node length-1-row. With 5 nodes,
		// row 0 is node 4 and row 4 is node 0. This must stay in step with the loop in onResume.
		final int position=xml_nodes.getLength()-row-1;
		
		String content="";
		content += getActivity().getResources().getString(R.string.detail_appel_dialog_numero);
		
		// The dialog text is the number label with the raw number, then a new line, then the date
		// label with the formatted date.
		content += " "+xml_nodes.item(position).getAttributes().getNamedItem("number").getNodeValue().toString();
        content += "\n";
        
		content += getActivity().getResources().getString(R.string.detail_appel_dialog_date_appel);
		content += " "+Constante.transformDate(xml_nodes.item(position).getAttributes().getNamedItem("date").getNodeValue().toString());
				
		// Creation du dialog en lui associant un builder ainsi que ses contenus
		AlertDialog.Builder myDialog = CustomDialog.createConfirmDialog(
				getActivity(),
				getActivity().getLayoutInflater(),
				getActivity().getResources().getString(R.string.detail_appel_dialog_title),
				content, R.drawable.info);
		
		// Delete looks up the entry by its date attribute, so the date acts as the entry's key in
		// the archive; position is final so the listener reads the clicked node.
		myDialog.setNegativeButton(getResources().getString(R.string.dialog_btn_effacer_red),
	                 new DialogInterface.OnClickListener() {
	             @Override
	             public void onClick(DialogInterface dialog, int id) {
	            	 String this_date = xml_nodes.item(position).getAttributes().getNamedItem("date").getNodeValue().toString();
	            	 xml_archive.deleteElement(this_date);
	            	 Toast.makeText(getActivity(), getResources().getString(R.string.frag_tel_supp_reussite), Toast.LENGTH_LONG).show();
	            	 // Calling onResume directly reloads the archive and rebuilds the adapter, so
	            	 // the deleted row disappears and row indices match the new node list.
	            	 onResume(); 
	             }
	         });
		
		// A positive button with a null listener only closes the dialog.
		myDialog.setPositiveButton(getResources().getString(R.string.dialog_btn_fermer), null);
		
		// Creation d'une instance d'AlertDialog basee sur notre AlertDialog.Builder
		AlertDialog alert = myDialog.create();
		// Appel la fenetre de dialogue
		alert.show();
		
		// On customise le bouton "Effacer" en rouge
		Button effacer_button = (Button) alert.findViewById(android.R.id.button2);
		// android.R.id.button2 is the dialog's negative button, the delete one; it is looked up
		// after show because the dialog's views are created then.
		effacer_button.setTextColor(getResources().getColor(R.color.red_flat));
	}

}
