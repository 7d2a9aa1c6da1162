/*
 * Checks each incoming SMS against the blocked-number list in liste.xml. The message parts are
 * joined into body and the sender is kept in tel. When the sender equals a listed number of type
 * sms or both, the broadcast is aborted, the message is archived in archive_sms.xml and a
 * notification is raised. A text that contains either missed-call phrase goes on to that check
 * only when checkBody finds a listed call number in it.
 */
package tr.lanlelin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

import org.w3c.dom.NodeList;

import tr.lanlelin.my_black_list.Constante;
import tr.lanlelin.utils.Archive_sms_xmlParser;
import tr.lanlelin.utils.Numbers_xmlParser;

public class Sms_receiver extends BroadcastReceiver {
	/**
	 * These are instance fields. onReceive empties body, then joins the parts of the SMS into it.
	 */
	private String tel = "", body = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		try
		{
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			    Numbers_xmlParser 	numbers  = new Numbers_xmlParser(context, context.getFilesDir().getPath().toString() + "/" + "liste.xml");
			    NodeList 			nodes= numbers.getElements();
			    Bundle bundle = intent.getExtras();
			    if (bundle != null) {
			        // Retrieve the SMS Messages received
			        Object[] pdus = (Object[]) bundle.get("pdus");
			        SmsMessage[] msgs = new SmsMessage[pdus.length];
			        body = "";
	
			        for (int i = 0; i < msgs.length; i++) {
			            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			            // Each part overwrites tel, so the sender of the last part is the one
			            // matched.
			            tel = msgs[i].getOriginatingAddress().toString();
			            body += msgs[i].getMessageBody().toString();	
			        }
			    }
			    
			    // && binds tighter than ||, so this reads (neither phrase) || checkBody(nodes).
			    if(!body.contains("Service SMS appels manqués") && !body.contains("Vous avez manqué") || checkBody(nodes))
			    {			    
				    for (int i = 0; i < nodes.getLength(); i++) {
				    	if (tel.equals(nodes.item(i).getAttributes().getNamedItem("tel_num").getNodeValue())) {
				    		String this_type = nodes.item(i).getAttributes().getNamedItem("tel_type").getNodeValue().toString();
							if (this_type.equals("sms") || this_type.equals("both")) {
								// abortBroadcast keeps lower-priority receivers of this ordered
								// broadcast from getting the SMS; with no break, each matching
								// list entry archives the message once more.
								abortBroadcast();
								Archive_sms_xmlParser sms = new Archive_sms_xmlParser(context, context.getFilesDir().getPath().toString() + "/" + "archive_sms.xml");
								sms.addChild(tel, body);
								sms.save_XML();
								Constante.notifyMe(context, "SMS");
							}
				    	}			
				    }
			    }
			}	
		}
		catch(Exception ex)
		{
			Toast.makeText(context, "Erreur lors de la réception du SMS.\n" + "\n" + 
					"Classe: " + ex.getClass() + "\n" +
					"Cause: " + ex.getCause() + "\n" +
					"Message: " + ex.getMessage() + "\n" + 
					"Exception" + ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Stops at the first entry of type tel or both whose number occurs anywhere in body.
	 */
	private boolean checkBody(NodeList nodes) {
		boolean found = false;
		for (int j = 0; j < nodes.getLength(); j++) {
			String this_type = nodes.item(j).getAttributes().getNamedItem("tel_type").getNodeValue().toString();
			if ((this_type.equals("tel") || this_type.equals("both"))&& body.contains(nodes.item(j).getAttributes().getNamedItem("tel_num").getNodeValue().toString())) {
					found = true;
					break;
			}
		}
		return found;
		
	}
}
