/*
 * Shows the settings screen: inflates the layout, adds a banner ad to the ad container, then
 * places the recording settings fragment in the prefs container. Any error while building or
 * loading the ad is caught and printed, so the settings fragment still appears.
 */
package ma.wanam.easycallrecorder;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.ads.RecordingSettingsFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends Activity {
	
	private AdView adView;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_settings);
	        // Loading AD
		    try {
		    	LinearLayout adViewLayout = findViewById(R.id.adViewLayout);
		    	// The view gets its size only after an ad loads, as the comment below says.
		    	adView = new AdView(this);
		    	adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		    	adView.setAdSize(AdSize.SMART_BANNER);
		    	// Add the AdView to the view hierarchy. The view will have no size
			    // until the ad is loaded.
		    	adViewLayout.addView(adView);
				// Emulators are registered as test devices, so they receive test ads.
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				adView.loadAd(adRequest);
		    	
		    } catch (Throwable err) {
		    	err.printStackTrace();
		    }
	        
	        /* Display Settings fragment */
	        RecordingSettingsFragment recFragment = new RecordingSettingsFragment();
		    // Replaces whatever fragment is in the prefs container; commitAllowingStateLoss lets
		    // the commit go ahead even if the activity's state was already saved.
		    getFragmentManager().beginTransaction().replace(R.id.prefs, recFragment).commitAllowingStateLoss();
	    }
}
