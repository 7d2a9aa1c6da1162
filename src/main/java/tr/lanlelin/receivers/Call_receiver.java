package tr.lanlelin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.NodeList;

import tr.lanlelin.my_black_list.Constante;
import tr.lanlelin.my_black_list.R;
import tr.lanlelin.utils.Archive_tel_xmlParser;
import tr.lanlelin.utils.Numbers_xmlParser;

/**
 * Reacts to phone-state broadcasts. When a call rings, it registers a listener that ends the call
 * when it comes from a listed number typed "tel" or "both", archives it, then stops listening.
 */
public class Call_receiver extends BroadcastReceiver {
	private Context the_context = null;
	private TelephonyManager tm;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		the_context = context;
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		try
		{
			/** Receiver for getting call **/
			String phoneState=intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			// Any exception here, including a missing state extra, only shows a short toast.
			if(phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING))
			{
				initTelephony();
				// This must run after initTelephony, because the listener ends calls through
				// telephonyService.
				tm.listen(callBlockListener ,PhoneStateListener.LISTEN_CALL_STATE);
			}
		}
		catch (Exception ex)
		{		
			Toast.makeText(context, "Erreur lors de la réception d'un appel.\n" + "\n" + 
								"Classe: " + ex.getClass() + "\n" +
								"Cause: " + ex.getCause() + "\n" +
								"Message: " + ex.getMessage() + "\n" + 
								"Exception" + ex.toString(), 
								Toast.LENGTH_SHORT).show();
		}
	}
	
	private ITelephony telephonyService;

	private void initTelephony() 
	{
		Class telClass = null;
		try 
		{
			// Reflection reaches getITelephony on the runtime TelephonyManager class. Each failure
			// only shows a toast and does not stop the steps that follow.
			telClass = Class.forName(tm.getClass().getName());
		} 
		catch (ClassNotFoundException e) 
		{
			Toast.makeText(the_context, "Class initialization failed",Toast.LENGTH_SHORT).show();
		}
				
		Method method = null;
		try 
		{
			method = telClass.getDeclaredMethod("getITelephony");
		} 
		catch (SecurityException e)
		{
			Toast.makeText(the_context, "SecurityException issue",Toast.LENGTH_SHORT).show();
		} 
		catch (NoSuchMethodException e) 
		{
			Toast.makeText(the_context, "Method initialization failed",Toast.LENGTH_SHORT).show();
		}
		// This lets the declared method be invoked even when it is not public.
		method.setAccessible(true);
				
		try 
		{
			telephonyService = (ITelephony) method.invoke(tm);
		} 
		catch (IllegalArgumentException e) 
		{
			Toast.makeText(the_context, "IllegalArgumentException issue",Toast.LENGTH_SHORT).show();
		} 
		catch (IllegalAccessException e) 
		{
			Toast.makeText(the_context, "IllegalAccessException issue",Toast.LENGTH_SHORT).show();
		} 
		catch (InvocationTargetException e) 
		{
			Toast.makeText(the_context, "InvocationTargetException issue",Toast.LENGTH_SHORT).show();
		}
	}
	
	PhoneStateListener callBlockListener = new PhoneStateListener()
	{
		/**
		 * Callback method when phone call state changed
		 * state (on of the call state in TelephonyManager)
		**/
		@Override
		public void onCallStateChanged(int state,String incomingNumber)
		{
			switch(state)
			{
				case TelephonyManager.CALL_STATE_RINGING:
					// One ringing call only: the listener stops listening once it is handled
					// (posted, to run after a registration still in progress).
					new Handler().post(new Runnable() { @Override
						public void run() {
							tm.listen(callBlockListener, PhoneStateListener.LISTEN_NONE);
						}
					});
					// The blacklist is re-read from liste.xml in the app files directory on every
					// ringing state.
					Numbers_xmlParser 	numbers  = new Numbers_xmlParser(the_context, the_context.getFilesDir().getPath().toString() + "/" + "liste.xml");
					NodeList 			nodes= numbers.getElements();
					for (int i = 0; i < nodes.getLength(); i++) {
						// This is a substring test: an entry matches when its stored number
						// contains the incoming number. A hidden number arrives empty and matches
						// no entry.
						if (!incomingNumber.isEmpty() && nodes.item(i).getAttributes().getNamedItem("tel_num").getNodeValue().toString().contains(incomingNumber)) {
							String this_type = nodes.item(i).getAttributes().getNamedItem("tel_type").getNodeValue().toString();
							if (this_type.equals("tel") || this_type.equals("both")) {
								try
								{
									telephonyService.endCall();
								}
								catch (RemoteException ex)
								{
									Toast.makeText(the_context, "RemoteException: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
								}
								catch (Exception ex)
								{
									Toast.makeText(the_context, "Exception: " + ex.getClass() + "\n\n" + ex.getMessage(), Toast.LENGTH_SHORT).show();
								}
								// The country code of the settings is added only for the archive;
								// the list match above used the raw number.
								if(!incomingNumber.contains("+"))
									incomingNumber = "+" + PreferenceManager.getDefaultSharedPreferences(the_context)
											.getString(the_context.getString(R.string.settings_global_key), "") + incomingNumber;
								// The call is archived, saved and notified once, for the first
								// matching entry.
								Archive_tel_xmlParser tel = new Archive_tel_xmlParser(the_context, the_context.getFilesDir().getPath().toString() + "/" + "archive_tel.xml");
								tel.addChild(incomingNumber);
								tel.save_XML();
								Constante.notifyMe(the_context, "appel");
								break;
							}
						}
					}
			}
		}
	};
}
