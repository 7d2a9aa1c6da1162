/*
 * Shows counters for blocked numbers, blocked SMS and blocked calls, both today and overall, and
 * makes each counter a shortcut. onCreateView binds the text views, gives them the shared font and
 * builds three parsers over liste.xml, archive_sms.xml and archive_tel.xml. onResume reloads all
 * three files and writes the counts, so the numbers are refreshed whenever the fragment returns.
 * onClick opens the number list for the total counter, or switches the action bar to the SMS or
 * calls tab for the other counters.
 */
package tr.lanlelin.adapters;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import tr.lanlelin.my_black_list.Constante;
import tr.lanlelin.my_black_list.Numero_list_activity;
import tr.lanlelin.my_black_list.R;
import tr.lanlelin.utils.Archive_sms_xmlParser;
import tr.lanlelin.utils.Archive_tel_xmlParser;
import tr.lanlelin.utils.Numbers_xmlParser;

public class MainFragmentStats extends Fragment implements View.OnClickListener {
	
	private TextView total_title;
	private TextView total_num;
	
	private TextView sms_title;
	private TextView sms_today;
	private TextView sms_today_num;
	private TextView sms_all;
	private TextView sms_all_num;
	
	private TextView tel_title;
	private TextView tel_today;
	private TextView tel_today_num;
	private TextView tel_all;
	private TextView tel_all_num;
	
	/**
	 * Built once in onCreateView and reloaded in every onResume, so the counts follow changes made
	 * in other screens.
	 */
	private Numbers_xmlParser numbers;
	private Archive_sms_xmlParser smsParser;
	private Archive_tel_xmlParser telParser;
	
	public MainFragmentStats(){}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        View rootView = inflater.inflate(R.layout.main_fragment_stats, container, false);
        
        total_title = (TextView) rootView.findViewById(R.id.stat_total);
        total_num = (TextView) rootView.findViewById(R.id.stat_total_num);
        
        sms_title = (TextView) rootView.findViewById(R.id.stat_sms_title);
        sms_today = (TextView) rootView.findViewById(R.id.stat_sms_today);
        sms_today_num = (TextView) rootView.findViewById(R.id.stat_sms_today_num);
        sms_all = (TextView) rootView.findViewById(R.id.stat_sms_all);
        sms_all_num = (TextView) rootView.findViewById(R.id.stat_sms_all_num);
        
        tel_title = (TextView) rootView.findViewById(R.id.stat_tel_title);
        tel_today = (TextView) rootView.findViewById(R.id.stat_tel_today);
        tel_today_num = (TextView) rootView.findViewById(R.id.stat_tel_today_num);
        tel_all = (TextView) rootView.findViewById(R.id.stat_tel_all);
        tel_all_num = (TextView) rootView.findViewById(R.id.stat_tel_all_num);
        
        // Only the five count views react to clicks; titles and labels do not.
        total_num.setOnClickListener(this);
        sms_today_num.setOnClickListener(this);
        sms_all_num.setOnClickListener(this);
        tel_today_num.setOnClickListener(this);
        tel_all_num.setOnClickListener(this);
        
        
        // Every text view gets the same font from Constante.getFont, which is called once per
        // view.
        total_title.setTypeface(Constante.getFont(getActivity()));
        total_num.setTypeface(Constante.getFont(getActivity()));
        
        sms_title.setTypeface(Constante.getFont(getActivity()));
        sms_today.setTypeface(Constante.getFont(getActivity()));
        sms_today_num.setTypeface(Constante.getFont(getActivity()));
        sms_all.setTypeface(Constante.getFont(getActivity()));
        sms_all_num.setTypeface(Constante.getFont(getActivity()));
        
        tel_title.setTypeface(Constante.getFont(getActivity()));
        tel_today.setTypeface(Constante.getFont(getActivity()));
        tel_today_num.setTypeface(Constante.getFont(getActivity()));
        tel_all.setTypeface(Constante.getFont(getActivity()));
        tel_all_num.setTypeface(Constante.getFont(getActivity()));
        
        
        
        numbers = new Numbers_xmlParser(getActivity(),
        		getActivity().getFilesDir().getPath().toString()+"/"+"liste.xml");
        
        smsParser = new Archive_sms_xmlParser(getActivity(),getActivity().getFilesDir().getPath().toString()+"/"+"archive_sms.xml");
        
        telParser = new Archive_tel_xmlParser(getActivity(),getActivity().getFilesDir().getPath().toString()+"/"+"archive_tel.xml");
        
        return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Each file is loaded before its counts are read, so the values reflect the files as they
		// are now.
		numbers.load_XML();
		smsParser.load_XML();
		telParser.load_XML();
		// The empty-string prefix turns each count into text, so a number is never passed to the
		// setText overload that takes a resource id.
		total_num.setText(""+numbers.length());
		sms_today_num.setText(""+smsParser.getTodayBlockedSMS());
		sms_all_num.setText(""+smsParser.length());
		tel_today_num.setText(""+telParser.getTodayBlockedAppels());
		tel_all_num.setText(""+telParser.length());
		
	}

	@Override
	public void onClick(View v) {
		// Open the number list or select the tab matching the counter the user clicked
		ActionBar actionBar = getActivity().getActionBar();
		switch(v.getId()) {

		case R.id.stat_total_num:
			Intent numero_list = new Intent(getActivity(), Numero_list_activity.class);
			try {
				// The total counter is the only one that opens a separate activity; if none can be
				// found, a toast reports it.
				startActivity(numero_list);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getActivity(), "Activity not found", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.stat_sms_today_num:
			// Navigation index 1 matches position 1 in TabsPagerAdapter, the SMS fragment; the
			// today and all-time SMS counters both open that tab.
			actionBar.setSelectedNavigationItem(1);
			break;
		case R.id.stat_sms_all_num:
			actionBar.setSelectedNavigationItem(1);
			break;
		case R.id.stat_tel_today_num:
			// Index 2 matches the calls fragment in TabsPagerAdapter; both call counters lead
			// there.
			actionBar.setSelectedNavigationItem(2);
			break;
		case R.id.stat_tel_all_num:
			actionBar.setSelectedNavigationItem(2);
			break;
		}

	}

}
