/*
 * Shows a help screen that renders an HTML-formatted string resource into a text view, sets up a
 * banner through MyAdManager and prepares a FullScreenAd. The action bar's Up arrow is routed
 * through onBackPressed, so both ways out pass the same ad check before finish().
 */
package tr.lanlelin.my_black_list;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import tr.lanlelin.my_black_list.ads.FullScreenAd;
import tr.lanlelin.my_black_list.ads.MyAdManager;

public class Aide_activity extends Activity
{
	private TextView intro_text;
	
	//ads
	private FullScreenAd full_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aide_view);
		
		//action bar
		getActionBar().setTitle(getResources().getString(R.string.act_aide));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		intro_text = (TextView) findViewById(R.id.aide_intro_text);
		intro_text.setText(Html.fromHtml(getResources().getString(R.string.dialog_welcome_text)));
		
		MyAdManager.initAd(this, R.id.adView, false);
		full_ad = new FullScreenAd(this, false);
		full_ad.startAd();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		boolean result;
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	// swallow the hardware menu key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		return super.onKeyDown(keyCode, event);

	}
	
	@Override
	public void onBackPressed()
	{
		// An ad is shown only when Constante.canShowFullScreenAd() allows it, and the ad timestamp
		// is recorded right after it is shown; finish() runs either way.
		if (Constante.canShowFullScreenAd())
		{
			full_ad.showAd();
			Constante.updateAdLastTimestamp();
		}
		finish();
	}
}
