/*
 * Lists the archived blocked SMS from archive_sms.xml, with the last stored entry first, and opens
 * Detail_sms for a tapped message. onCreateView binds the views and builds the SMS-archive parser
 * and the numbers parser over liste.xml. onResume reloads the archive into xml_nodes and rebuilds
 * the adapter on every return to the fragment. onItemClick reads xml_nodes with the reversed
 * index, so it relies on the node list the adapter was built from.
 */
package tr.lanlelin.adapters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import tr.lanlelin.my_black_list.Detail_sms;
import tr.lanlelin.my_black_list.R;
import tr.lanlelin.utils.Archive_sms_xmlParser;
import tr.lanlelin.utils.Numbers_xmlParser;

public class MainFragmentSms extends Fragment implements 
AdapterView.OnItemClickListener {
	
	private Archive_sms_xmlParser xml_archive;
	private Numbers_xmlParser xml_numbers;
	/**
	 * Cached by onResume; the rows of the list view index into it in reverse order.
	 */
	private NodeList xml_nodes;
	private TextView empty;
	private ListView sms_list;
	
	public MainFragmentSms(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        View rootView = inflater.inflate(R.layout.main_fragment_sms, container, false);
        
        empty = (TextView) rootView.findViewById(R.id.sms_empty);
        sms_list = (ListView) rootView.findViewById(R.id.sms_list);
        sms_list.setOnItemClickListener(this);
        
        empty.setTypeface(Constante.getFont(getActivity()));
        
        xml_numbers = new Numbers_xmlParser(getActivity(),
        		getActivity().getFilesDir().getPath().toString()+"/"+"liste.xml");
        
        xml_archive = new Archive_sms_xmlParser(getActivity(),getActivity().getFilesDir().getPath().toString()+"/"+"archive_sms.xml");
        
        return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		xml_archive.load_XML();
		xml_nodes = xml_archive.getElements();
		
		// With no archived SMS, the placeholder text replaces the list, and the adapter below is
		// built from an empty list.
		if (xml_nodes.getLength() == 0) {
			sms_list.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		} else {
			sms_list.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
		}
		
		List<HashMap<String, String>> list = new 
				ArrayList<HashMap<String, String>>();
		// Iterates backwards, so the last node in the file is row 0; onItemClick reverses this
		// mapping.
		for(int i=xml_nodes.getLength()-1; i>=0;i--){
			HashMap<String, String> item = new HashMap<String, String>();
			
			String this_num = 
					xml_nodes.item(i).getAttributes().getNamedItem("number").getNodeValue();
			
			// Messages from numbers without a stored name are labelled with the no-name string.
			String this_contact =xml_numbers.getName(this_num).toString().length() != 0 ?
					xml_numbers.getName(this_num) :  getActivity().getResources().getString(R.string.frag_sms_no_name);
				
				item.put("text1", this_contact+" ("+
				this_num +
				")");
			
			String this_date = 
					xml_nodes.item(i).getAttributes().getNamedItem("date").getNodeValue().toString();
			
			item.put("text2", Constante.transformDate(this_date));
			
			list.add(item);
		}
		
		ListAdapter adapter = new SimpleAdapter(getActivity(), list, R.layout.num_list_item2,
				new String[] { "text1", "text2" }, new int[] {
						R.id.num_list_item2_titre, R.id.num_list_item2_description });
		
		sms_list.setAdapter(adapter);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
		
		// Reverses the loop order in onResume: with 3 nodes, row 0 reads node 2 and row 2 reads
		// node 0.
		final int position=xml_nodes.getLength()-row-1;
		Intent detail = new Intent(getActivity(), Detail_sms.class);
		
		try {
			// The detail screen gets the number, the raw unformatted date attribute and the
			// message body, taken from the node's text content.
			detail.putExtra("sms_num", xml_nodes.item(position).getAttributes().getNamedItem("number").getNodeValue());
			detail.putExtra("sms_date", xml_nodes.item(position).getAttributes().getNamedItem("date").getNodeValue());
			detail.putExtra("sms_body", xml_nodes.item(position).getTextContent().toString());
			getActivity().startActivity(detail);
		} catch (ActivityNotFoundException e) {
			// If Detail_sms cannot be started, a toast is shown and nothing else happens.
			Toast.makeText(getActivity(), "Activity not found", Toast.LENGTH_LONG).show();
		}
	}

}
