/*
 * Opens an info screen with the first intro image visible and the second gone. Clicks anywhere on
 * the frame layout go to an InfoLayoutClickListener built with this activity, which can reach
 * intro1View, intro2View and infoShown through their package access.
 */
package com.eldevel.radiask;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eldevel.radiask.util.Prefs;

public class InfoActivity extends Activity {

	ImageView intro1View;
	ImageView intro2View;
	boolean infoShown;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity_layout);
        FrameLayout infolayout = (FrameLayout)findViewById(R.id.infoLayoutRef);
        infoShown = true;
        
        intro1View = (ImageView)findViewById(R.id.intro1);
        intro1View.setVisibility(View.VISIBLE);
        intro2View = (ImageView)findViewById(R.id.intro2);
        intro2View.setVisibility(View.GONE);
        
        infolayout.setOnClickListener(new InfoLayoutClickListener(this));
        // Recorded so that NewMainActivity opens this screen on its own only once.
        Prefs.setInfoShown(this);
    }
    
}
