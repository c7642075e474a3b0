/*
 * Drives the main radio screen. It shows the current station, its frequency and its stream
 * quality, and starts or stops ServicePlayer with the chosen stream URL. A station can be chosen
 * by turning the knob, by one of four preset buttons, by the power button (which replays the last
 * saved station) or from ChooseRadioActivity, and each of these paths goes through playRadio,
 * which updates the display and calls startPlayingService. Static fields keep currentRadio, the
 * playing flag, the preset positions and a saved copy of the display text across activity
 * instances; onPause saves the display and onResume restores it. A main-thread Handler runs
 * tuneRunnable and a download timeout, and handleError resets playback and views on connection
 * loss or errors.
 */
package com.eldevel.radiask;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.eldevel.radiask.parser.RadioRegistry;
import com.eldevel.radiask.model.Radio;
import com.eldevel.radiask.util.KnobHelper;
import com.eldevel.radiask.util.Prefs;
import com.flurry.android.FlurryAgent;

/**
 * Serves as the click, long-click and touch listener for its own views and as the
 * DownloadCallback, so handlers dispatch on view ids.
 */
public class NewMainActivity extends FragmentActivity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, DownloadCallback {
    private static final int CHOOSE_RADIO = 0;
    /**
     * Static, so the selected station outlives the activity instance; playRadio sets it,
     * handleError sets it back to null, and the preset long clicks and the knob release need it
     * non-null.
     */
    static Radio currentRadio = null;
    /**
     * Static. In this class it becomes true only in onPause while serviceRunning is true, so the
     * next onResume restores the saved display and lights the power LED.
     */
    public static boolean playing = false; // na zaciatku zaznam neprehrava
    /**
     * Written by saveDisplayState in onPause and read by restoreDisplay in onResume; slot 3 holds
     * "high" or "low", or "" after clearSavedState.
     */
    public static String[] savedState = new String[4];//position 0 radio name view, position 1 mhz value view
    // position2 playingSongView; position 3 quality switcher
    private static boolean serviceRunning = false;
    /**
     * Indexes 0 to 3 belong to buttons 1 to 4; loadPresets fills it from Prefs and the long-click
     * handlers update it, and an entry of -1 marks an empty slot that onClick ignores.
     */
    private static int[] presetPositions; // pozicie v radiolist pre jednotlive tlacidla
    public static boolean dataPending = false;
    /**
     * True only between onResume and onPause.
     */
    boolean resumed;

    TextView radioNameView;
    TextView playingSongView;
    TextView mhzValueView;
    TextView mhzLabelView;

    private TextView qualityHighView;
    private TextView qualityLowView;

    private ImageButton powerButton;
    private ImageButton presetButton1;
    private ImageButton presetButton2;
    private ImageButton presetButton3;
    private ImageButton presetButton4;
    private ImageView menuListView;
    private ImageView menuHelpView;
    private ImageView knobView;
    private TextView feedbackBtn;
    private TextView helpBtn;
    private TextView madeByView;
    private ImageView coverView;
    private LinearLayout helpLayout;

    LocationManager locationManager; //The LocationManager class provides access to the system location services that provide periodic updates of the device's geographical location.
    /**
     * Set to false for good once requestLocationUpdates throws for that provider, so later
     * onResume calls skip the request and onPause skips removing its listener.
     */
    private boolean networkLocationEnabled = true;
    private boolean gpsLocationEnabled = true;
    private long lastTouchTime = 0; //casovy rozdiel miedzi ACTION_UP a ACTION_Down
    private Boolean touchMoved = false; // whether the knob turned to another station during this touch
    private Boolean touchOnKnob = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it keeps receiving connectivity
     * changes while the activity is paused.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    @Override
    protected void onStart() {
        super.onStart();
        // Opens an analytics session that onStop closes with onEndSession.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before setup; onResume sets it and onPause clears it again.
        resumed = false;
        super.onCreate(savedInstanceState);

        com.b.a.d.a(this);

        setContentView(R.layout.activity_new_main);

        Log.d("radiask", "NewMainActivity onCreate");

        // One typeface loaded from the app assets is applied to every display text view below.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BPdotsSquare.otf");

        radioNameView = (TextView) findViewById(R.id.radioNameView);
        radioNameView.setTypeface(font);
        menuListView = (ImageView) findViewById(R.id.menuItemList);
        menuHelpView = (ImageView) findViewById(R.id.menuItemHelp);
        playingSongView = (TextView) findViewById(R.id.playingSongView);
        playingSongView.setTypeface(font);
        mhzValueView = (TextView) findViewById(R.id.mhzValueView);
        mhzValueView.setTypeface(font);
        mhzLabelView = (TextView) findViewById(R.id.mhzLabelView);
        mhzLabelView.setTypeface(font);

        qualityHighView = (TextView) findViewById(R.id.qualitySwitcherHighView);
        qualityHighView.setTypeface(font);
        qualityLowView = (TextView) findViewById(R.id.qualitySwitcherLowView);
        qualityLowView.setTypeface(font);

        powerButton = (ImageButton) findViewById(R.id.pwrButton);
        presetButton1 = (ImageButton) findViewById(R.id.fastSelectButton1);

        // Each preset button gets both listeners: a click plays the stored station and a long
        // click stores the current one.
        presetButton1.setOnClickListener(this);
        presetButton1.setOnLongClickListener(this);
        presetButton2 = (ImageButton) findViewById(R.id.fastSelectButton2);
        presetButton2.setOnClickListener(this);
        presetButton2.setOnLongClickListener(this);
        presetButton3 = (ImageButton) findViewById(R.id.fastSelectButton3);
        presetButton3.setOnClickListener(this);
        presetButton3.setOnLongClickListener(this);
        presetButton4 = (ImageButton) findViewById(R.id.fastSelectButton4);
        presetButton4.setOnClickListener(this);
        presetButton4.setOnLongClickListener(this);
        knobView = (ImageView) findViewById(R.id.knobTuneTop);
        // The knob reacts only to raw touches; onTouch turns drag angles into station changes.
        knobView.setOnTouchListener(this);

        coverView = (ImageView) findViewById(R.id.imageView3);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);//provides access to the system location services.

        // Opens InfoActivity on top of this screen as long as Prefs reports it as not yet shown.
        if (!Prefs.isInfoShown(this)) {
            startActivity(new Intent(this, InfoActivity.class));
        }

        helpLayout = (LinearLayout) findViewById(R.id.helpLayout);
        helpLayout.setVisibility(View.GONE);
        helpLayout.setOnClickListener(this);
        feedbackBtn = (TextView) findViewById(R.id.FeedbackBtn);
        feedbackBtn.setTypeface(font);
        helpBtn = (TextView) findViewById(R.id.HelpBtn);
        helpBtn.setTypeface(font);
        madeByView = (TextView) findViewById(R.id.MadeByTextView);
        madeByView.setTypeface(font);

        // resetViews must run after every view above is looked up, since it writes to them;
        // loadPresets fills presetPositions before any preset click can read it.
        resetViews();
        loadPresets();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);

    }

    @Override
    protected void onResume() {
        resumed = true;
        Log.d("radiask", "onResume");
        // The song line starts as the tune-in prompt; restoreDisplay below overwrites it when a
        // stream is still playing.
        playingSongView.setText(getString(R.string.tunein));
        // Redraws the knob at the static angle kept in KnobHelper, so it keeps the position left
        // by the last turn.
        KnobHelper.refreshKnob(knobView, KnobHelper.angle, KnobHelper.centerX, KnobHelper.centerY);

        //registruj receivre

        registerReceiver(infoReceiver, new IntentFilter("com.eldevel.infoBuffer"));
        //ziskaj polohu pouzivatela
        if (lastLocation == null) {
            //pocuvaj polohu
            if (networkLocationEnabled) {
                // Location updates are requested only while lastLocation is still null. Zero
                // minimum time and distance ask for updates as often as the provider gives them,
                // and any exception switches that provider off for this instance.
                try {//request location update from the given provider on the specified period.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            0, 0, networkListener);
                } catch (Exception ex) {
                    networkLocationEnabled = false;
                }
            }
            if (gpsLocationEnabled) {//request location update from the given provider on the specified period.
                try {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            0, 0, gpsListener);
                } catch (Exception ex) {
                    gpsLocationEnabled = false;
                }
            }
        }

        // The wiped display is refilled from savedState, the LED is lit and the station logo is
        // reloaded through AQuery with its memory and file cache flags set.
        if (playing) {
            clearDisplay();
            restoreDisplay();
            setPowerState(true);

            AQuery aq = new AQuery(this);
            aq.id(R.id.imageView3)
                    .image(currentRadio.getLogoUrl(), true, true);


        }

        // -1 means no connected network (see getNetworkType); handleError then stops playback and
        // shows the connection-required text.
        int networkStatus = getNetworkType();
        if (networkStatus == -1) {
            handleError(networkStatus);
        } else {
            // A download starts only when no stream service is running and RadioRegistry reports
            // none in progress, so resuming during playback or during a download does not restart
            // it.
            if (!serviceRunning && !(RadioRegistry.isDownloading())) {
                Log.d("radiask", "taham data z onResume");
                startDataDownload();
            }
            if (currentRadio != null) {
                if (playing) {
                    // savedState[2] is the saved song line; while it still reads the tuning text
                    // no tuneRunnable is queued. Otherwise the 1 ms delay only queues it behind
                    // this resume.
                    if (!(savedState[2].equals(getString(R.string.tuning)))) { // ak tunea tak nepytaj novy mhz a nezobrazuj
                        Log.d("radiask", "post delayed from onresume");
                        handler.removeCallbacks(tuneRunnable);
                        handler.postDelayed(tuneRunnable, 1);
                    }
                }
            }
        }
        // The help overlay covers the same area as the cover image, so the cover stays hidden
        // while help is open.
        if(helpLayout.getVisibility()==View.VISIBLE){
            coverView.setVisibility(View.INVISIBLE);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        resumed = false;
        Log.d("radiask", "onPause");
        // Marks the stream as playing so that onResume restores the saved display; the service
        // itself keeps running.
        if (serviceRunning) {
             playing = true;
        }
        // Listeners are removed only for providers whose request did not fail.
        if (networkLocationEnabled)
            locationManager.removeUpdates(networkListener);
        if (gpsLocationEnabled)
            locationManager.removeUpdates(gpsListener);

        // Pairs with the registration in onResume, so buffer info broadcasts are handled only in
        // the foreground; unregistering a receiver that is not registered throws.
        unregisterReceiver(infoReceiver);
        // Drops any pending tuneRunnable so that none runs while the activity is paused.
        handler.removeCallbacks(tuneRunnable);
        // Copies the display text into the static savedState for the next onResume.
        saveDisplayState();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d("radiask", "onDestroy");

        super.onDestroy();

        // The player service is stopped only here, so closing the activity ends playback, while
        // leaving it with Home or Back, or recreating it for a configuration change, does not.
        if (getChangingConfigurations() == 0) {
            stopService(new Intent(this, ServicePlayer.class));
        }
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(connectivityReceiver);

    }

    @Override
    public void onBackPressed() {
        Log.d("radiask", "back");
        // Sends the whole task to the background instead of finishing, so the activity stays
        // alive.
        moveTaskToBack(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_main, menu);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both items are hidden while no quality is shown, as after resetViews. Otherwise only the
        // item for the quality not in use is offered, so with high selected only the low item is
        // visible.
        MenuItem vysokaQualityItem=menu.findItem(R.id.high);
        MenuItem nizkaQualityItem=menu.findItem(R.id.low);

        if(qualityHighView.getText().equals("") || qualityLowView.getText().equals(""))
        {
            vysokaQualityItem.setVisible(false);
            nizkaQualityItem.setVisible(false);
        }
        else {
            if(qualityHighView.getText().equals(getString(R.string.qualityHighSelected)))
            {
                vysokaQualityItem.setVisible(false);
                nizkaQualityItem.setVisible(true);
            }
            else{
                vysokaQualityItem.setVisible(true);
                nizkaQualityItem.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the quality labels are empty every item is reported as handled without reaching
        // super.
        boolean selected = true;

        if(qualityHighView.getText().equals("") || qualityLowView.getText().equals("")) { }
        else{
                // The menu items reuse changeQualityClicked by passing the matching TextView,
                // whose id selects the branch there.
                switch (item.getItemId()) {
                    case R.id.high:
                        changeQualityClicked(qualityHighView);
                        break;
                    case R.id.low:
                        changeQualityClicked(qualityLowView);
                        break;
                    default:
                        selected = super.onOptionsItemSelected(item);
                        break;
                }
        }
        return selected;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean consumed = false;
        // With no current station there is nothing to store, so the long click is not consumed and
        // the normal click still follows.
        if (currentRadio == null) {
            return consumed;
        }
        switch (v.getId()) {
            case R.id.fastSelectButton1:
                Log.d("radiask", "fast select 1 long click");
                // Keys "a" to "d" in Prefs belong to buttons 1 to 4. The in-memory array is
                // updated too, so the next click finds the new position without reloading Prefs.
                Prefs.savePreset(this, "a", currentRadio.getPosition());
                presetPositions[0] = currentRadio.getPosition();
                // showStatus puts the confirmation on the song line and queues tuneRunnable one
                // second later.
                showStatus(getString(R.string.preset) + " 1 " + getString(R.string.saved), null);
                consumed = true;
                break;
            case R.id.fastSelectButton2:
                Log.d("radiask", "fast select 2 long click");
                Prefs.savePreset(this, "b", currentRadio.getPosition());
                presetPositions[1] = currentRadio.getPosition();
                showStatus(getString(R.string.preset) + " 2 " + getString(R.string.saved), null);
                consumed = true;
                break;
            case R.id.fastSelectButton3:
                Log.d("radiask", "fast select 3 long click");
                Prefs.savePreset(this, "c", currentRadio.getPosition());
                presetPositions[2] = currentRadio.getPosition();
                showStatus(getString(R.string.preset) + " 3 " + getString(R.string.saved), null);
                consumed = true;
                break;
            case R.id.fastSelectButton4:
                Log.d("radiask", "fast select 4 long click");
                Prefs.savePreset(this, "d", currentRadio.getPosition());
                presetPositions[3] = currentRadio.getPosition();
                showStatus(getString(R.string.preset) + " 4 " + getString(R.string.saved), null);
                consumed = true;
                break;
            default:
                break;
        }
        return consumed;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.helpLayout:
                // Tapping the open help overlay closes it and shows the cover again, as
                // menuClicked does.
                helpLayout.setVisibility(View.GONE);
                coverView.setVisibility(View.VISIBLE);
                break;
            case R.id.fastSelectButton1:
                Log.d("radiask", "fast select 1 click");
                // -1 marks an unset preset, for which the click does nothing. Otherwise the
                // pending tuneRunnable is dropped and the old stream stopped before playRadio
                // starts the stored station with sound.
                if (presetPositions[0] != -1) {
                    playing = false;
                    handler.removeCallbacks(tuneRunnable);
                    stopService(new Intent(this, ServicePlayer.class));
                    playRadio(presetPositions[0], true, "A");
                }
                break;
            case R.id.fastSelectButton2:
                Log.d("radiask", "fast select 2 click");

                if (presetPositions[1] != -1) {
                    playing = false;
                    handler.removeCallbacks(tuneRunnable);
                    stopService(new Intent(this, ServicePlayer.class));
                    playRadio(presetPositions[1], true, "B");
                }
                break;
            case R.id.fastSelectButton3:
                Log.d("radiask", "fast select 3 click");
                if (presetPositions[2] != -1) {
                    playing = false;
                    handler.removeCallbacks(tuneRunnable);
                    stopService(new Intent(this, ServicePlayer.class));
                    playRadio(presetPositions[2], true, "C");
                }
                break;
            case R.id.fastSelectButton4:
                Log.d("radiask", "fast select 4 click");
                if (presetPositions[3] != -1) {
                    playing = false;
                    handler.removeCallbacks(tuneRunnable);
                    stopService(new Intent(this, ServicePlayer.class));
                    playRadio(presetPositions[3], true, "D");
                }
                break;
            default:
                break;
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean consumed = false;

        // Both values at zero are taken as not yet set; the center is then half the knob view's
        // size, for example 150 and 100 for a 300 by 200 view.
        if((KnobHelper.centerX==0 && KnobHelper.centerY ==0)) {
            KnobHelper.centerY = (int) (knobView.getHeight() * 0.5);
            KnobHelper.centerX = (int) (knobView.getWidth() * 0.5);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new touch resets both flags.
            lastTouchTime = System.currentTimeMillis();
            touchMoved = false;
            touchOnKnob = false;
            // The touch counts as on the knob when its horizontal distance from the view center is
            // at most half the view height; for a 400 by 200 view that accepts x from 100 to 300.
            if(Math.abs(((knobView.getWidth()/2)-event.getX())) <= (knobView.getHeight() /2)){
                touchOnKnob = true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Turning does nothing until RadioRegistry is ready, and only for touches that began
            // on the knob.
            if (RadioRegistry.isReady() && touchOnKnob) {
                KnobHelper.angle = (float) KnobHelper.computeAngle(event.getX(), event.getY());
                KnobHelper.refreshKnob(knobView, KnobHelper.angle, KnobHelper.centerX, KnobHelper.centerY);
                // The turn is measured against lastAngle, the angle at the last station change,
                // not against the previous move event, so the knob has to travel at least 50
                // before the station changes.
                float moveDiff = KnobHelper.lastAngle - KnobHelper.angle;

                // Each change stops the stream and shows the next or previous station with
                // playmusic false, so fast turning only updates the display.
                if (Math.abs(moveDiff) >= 50) {
                    touchMoved = true;
                    stopService(new Intent(this, ServicePlayer.class));
                    serviceRunning = false;
                    handler.removeCallbacks(tuneRunnable);
                    // A difference between 0 and 300, or below -300, steps back; anything else
                    // steps forward. lastAngle 120 and angle 60 give 60, so previous; lastAngle 10
                    // and angle 350 give -340, also previous; lastAngle 60 and angle 120 give -60,
                    // so next.
                    if (moveDiff > 0 && moveDiff<300 || moveDiff <-300) {
                        Log.d("radiask", "previous radio");
                        playRadio(RadioRegistry.previous(currentRadio), false, null);
                    } else {
                        Log.d("radiask", "next radio");
                        playRadio(RadioRegistry.next(currentRadio), false, null);
                    }
                    // Resetting the reference makes each further 50 of turn one more station.
                    KnobHelper.lastAngle = KnobHelper.angle;
                    playingSongView.setText(R.string.tuning);
                }
            } else {
                // A move while the registry is not ready, or in a touch that began off the knob,
                // clears touchMoved, so lifting the finger afterwards starts nothing.
                touchMoved = false;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger after a drag that changed the station starts the stream of the
            // station the knob stopped on; a tap or a smaller turn leaves touchMoved false and
            // plays nothing.
            if (touchMoved && currentRadio != null) {
                // playRadio now starts the stream for the station the knob stopped on, and playing
                // is cleared afterwards.
                playRadio(currentRadio.getPosition(), true, null);

                setPowerState(true);
                playing = false;
            }

        } else {
            // Other actions, such as cancel, are left unconsumed; the three handled actions return
            // true, so the view keeps receiving the rest of the gesture.
            return consumed;
        }
        return true;
    }


    /**
     * Dispatches by view id for the menu icons and the two buttons inside the help overlay.
     */
    public void menuClicked(View view) {
        switch (view.getId()) {
            case R.id.menuItemHelp:
                Log.d("radiask", "menu item 4");
                // Toggles the help overlay, hiding the cover while help is shown.
                if(helpLayout.getVisibility()==View.VISIBLE){
                    helpLayout.setVisibility(View.GONE);
                    coverView.setVisibility(View.VISIBLE);
                }
                else {
                    helpLayout.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.menuItemList:
                Log.d("radiask", "menu item 1");
                openRadioList();
                break;
            case R.id.FeedbackBtn:
                Log.d("radiask", "feedback pressed");
                // Builds a send intent with the feedback address and subject from resources and
                // lets the user pick an app through a chooser.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedbackAddress)});
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedbackSubject));
                i.setType("plain/text");
                startActivity(Intent.createChooser(i, "Send your email in:"));
                break;
            case R.id.HelpBtn:
                Log.d("radiask", "help pressed");
                startActivity(new Intent(this, InfoActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when the clicked side shows its deselected text, so tapping the quality already in
     * use does nothing; otherwise both labels flip and switchQuality restarts the stream.
     */
    public void changeQualityClicked(View view) {
        boolean isNot;
        if (view.getId() == R.id.qualitySwitcherHighView) {
            isNot = (qualityHighView.getText().equals(getString(R.string.qualityHighDeselected)));
            if (isNot) {
                qualityHighView.setText(R.string.qualityHighSelected);
                qualityLowView.setText(R.string.qualityLowDeseleted);
                switchQuality(true);
            }
        } else {
            if (view.getId() == R.id.qualitySwitcherLowView) {
                isNot = (qualityLowView.getText().equals(getString(R.string.qualityLowDeseleted)));
                if (isNot) {
                    qualityHighView.setText(R.string.qualityHighDeselected);
                    qualityLowView.setText(R.string.QualityLowSelected);
                    switchQuality(false);
                }
            }
        }
    }

    public void pwrButtonClicked(View view) {
        // The tag "on" or "off" is written by setPowerState together with the LED image.
        if (view.getTag().equals("off")) {
            // Powering on needs a saved last station; -1 from Prefs leaves the button off.
            if (Prefs.getLastRadio(this) != -1) {
                setPowerState(true);
                clearDisplay();
                setPowerState(true);
                playing = false;
                int position = Prefs.getLastRadio(this);
                Log.d("radiask", "MainActivity onResume id radio: " + position);

                // Replays the station that playRadio last saved, then queues tuneRunnable at once
                // after dropping any pending copy.
                playRadio(position, true, null);
                handler.removeCallbacks(tuneRunnable);
                handler.post(tuneRunnable);

            }

        } else {
            if (view.getTag().equals("on")) {
                // Turning off goes through setPowerState(false), which calls handleError and so
                // stops the stream and clears the display.
                setPowerState(false);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case (CHOOSE_RADIO): {
                // On a pick, the chosen RadioRegistry position comes back in the positionOfRadio
                // extra and is played right away.
                if (resultCode == Activity.RESULT_OK) {
                    clearDisplay();
                    setPowerState(true);
                    playing = false;
                    int position = data.getExtras().getInt("positionOfRadio");
                    Log.d("radiask", "MainActivity onActivityResult id radio: " + position);
                    playRadio(position, true, null);
                    handler.removeCallbacks(tuneRunnable);
                    handler.post(tuneRunnable);

                }
                // A cancel that returns positionOfRadio -1 restarts the data download. If the
                // cancel carries no Intent or extras the exception is swallowed and nothing
                // happens.
                try {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        int position = data.getExtras().getInt("positionOfRadio");
                        if (position == -1) {
                            Log.d("radiask", "znovu spustam stahovanie dat");
                            startDataDownload();
                        }
                    }
                } catch (Exception e) {
                }
            }
        } //koniec switch (requestCode)
    }//koniec onActivityResult()

    /**
     * Besides the LED image, the tag written here is what pwrButtonClicked reads.
     */
    private void setPowerState(Boolean power) {
        if (power) {
            powerButton.setImageResource(R.drawable.v2_power_led_on);
            powerButton.setTag("on");
        } else {
            powerButton.setImageResource(R.drawable.v2_power_led_off);
            powerButton.setTag("off");
            // Switching off also runs handleError with the current network type. This does not
            // loop: handleError calls back here only for 336 or 337, which getNetworkType never
            // returns.
            handleError(getNetworkType());

        }

    }

    /**
     * Opens ChooseRadioActivity for a result only with a connection and a loaded RadioRegistry;
     * before the list is loaded the tap is only logged.
     */
    private void openRadioList() {   //click on RadioList button
        Log.d("radiask", "button2 clicked");
        if (getNetworkType() == -1) {
            Log.d("radiask", "No connection");
            playingSongView.setText(getString(R.string.internetConnectionIsRequired));
            handleError(-1);
        } else if (!RadioRegistry.isReady()) {
            Log.d("radiask", "este niesu stiahnute data");
        } else {
            startActivityForResult(new Intent(this, ChooseRadioActivity.class), CHOOSE_RADIO);
        }
    }

    /**
     * Only sets the labels; switchQuality or playRadio pick the stream itself.
     */
    public void setQualityView(Boolean quality) {
        if (quality) {
            qualityHighView.setText(R.string.qualityHighSelected);
            qualityLowView.setText(R.string.qualityLowDeseleted);
        } else {
            qualityHighView.setText(R.string.qualityHighDeselected);
            qualityLowView.setText(R.string.QualityLowSelected);
        }
    }

    private boolean isHighQuality() {
        // Empty labels compare unequal, so with no quality shown this reports low.
        return qualityHighView.getText().toString().equals(getString(R.string.qualityHighSelected));
    }

    /**
     * Full reset to the idle screen: unlike clearDisplay it also empties the quality labels,
     * removes the logo bitmap and makes the cover background transparent.
     */
    final void resetViews() {
        radioNameView.setText("");
        playingSongView.setText(getString(R.string.tunein));
        mhzValueView.setText("");
        mhzLabelView.setText("");
        qualityHighView.setText("");
        qualityLowView.setText("");
        coverView.setImageBitmap(null);
        coverView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Blanks the station texts but keeps the quality labels and the logo, and paints the cover
     * background white.
     */
    private void clearDisplay() {
        radioNameView.setText("");
        playingSongView.setText("");
        mhzValueView.setText("");
        mhzLabelView.setText("");
        coverView.setBackgroundColor(Color.WHITE);
    }

    private void restoreDisplay() {
        radioNameView.setText(savedState[0]);
        // Slots are null only until saveDisplayState or clearSavedState first writes them.
        if (savedState[1] != null) {
            mhzValueView.setText(savedState[1]);
            mhzLabelView.setText("MHz");
        } else {
            mhzValueView.setText("");
            mhzLabelView.setText("");
        }
        playingSongView.setText(savedState[2]);
        // For "" neither branch runs, so the quality labels keep their current text.
        if (savedState[3].equals("high")) {
            setQualityView(true);
        } else {
            if (savedState[3].equals("low")) {
                setQualityView(false);
            }
        }
    }

    /**
     * The quality is stored by comparing label text, so empty labels are saved as "low".
     */
    private void saveDisplayState() {
        savedState[0] = radioNameView.getText().toString();
        savedState[1] = mhzValueView.getText().toString();
        savedState[2] = playingSongView.getText().toString();

        if (isHighQuality()) {
            savedState[3] = "high";
        } else {
            savedState[3] = "low";
        }
    }

    /**
     * Clears the visible station texts as well as the saved copy, so a later restoreDisplay shows
     * empty text.
     */
    private void clearSavedState() {
        radioNameView.setText("");
        mhzValueView.setText("");
        playingSongView.setText(getString(R.string.tunein));

        savedState[0] = "";
        savedState[1] = "";
        savedState[2] = "";
        savedState[3] = "";
    }

    /**
     * Shows title on the song line and queues tuneRunnable one second later, replacing any pending
     * copy.
     */
    private void showStatus(String title, String status) {
        handler.removeCallbacks(tuneRunnable);
        playingSongView.setText(title);
        handler.postDelayed(tuneRunnable, 1000);

    }

    /**
     * Shared station switch for presets, knob, power button and list; radio is a RadioRegistry
     * position. With playmusic false it updates only the display and the saved last station,
     * without starting a stream.
     */
    private void playRadio(int radio, boolean playmusic, String preset) { //radio je ID v zozname stanic

        // Choosing a station closes the help overlay.
        if(helpLayout.getVisibility()==View.VISIBLE){
            helpLayout.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
        }

        Log.d("radiask", "MainActivity playRadio");
        // Until the list is loaded the registry has no radio at a saved position.
        currentRadio = radio < RadioRegistry.size() ? RadioRegistry.getRadio(radio) : null;
        // An out-of-range position sets currentRadio to null, and the method returns with the
        // display untouched.
        if (currentRadio == null) {
            Log.d("radiask", "Play radio actRadio je null");
            return;
        } else {
            clearDisplay();
            radioNameView.setText(currentRadio.getName());


            AQuery aq = new AQuery(this);
            aq.id(R.id.imageView3)
                    .image(currentRadio.getLogoUrl(), true, true);

            Log.d("radiask", "playRadio: " + currentRadio.getInfo());
            String url = "";
            // The old frequency is dropped before FrequencyLookupTask runs, so the previous
            // station's MHz is not shown for the new one.
            frequencyParts = null;
            new FrequencyLookupTask(this).execute(new String[0]);

            // Wi-Fi (type 1) selects the high-quality stream and mobile (type 2) the low one; for
            // any other type the URL stays empty and the quality labels are left unchanged.
            if (getNetworkType() == 1) {
                url = currentRadio.getHighStream().getUrl();
                setQualityView(true);
            } else {
                if (getNetworkType() == 2) {
                    url = currentRadio.getLowStream().getUrl();
                    setQualityView(false);
                }
            }

            // Saved even when no sound starts, so the power button later resumes from the station
            // the knob last showed.
            Prefs.saveLastRadio(this, currentRadio.getPosition());
            if (playmusic) {
                startPlayingService(url);
                setPowerState(true);
            }

        }
    }


    /**
     * Stops the current stream and restarts the same station on the chosen stream; with no current
     * station it only stops playback.
     */
    private void switchQuality(Boolean highQuality) {
        playing = false;
        handler.removeCallbacks(tuneRunnable);
        stopService(new Intent(this, ServicePlayer.class));
        if (currentRadio != null) {
            String url = "";

            if (highQuality) {
                url = currentRadio.getHighStream().getUrl();
                setQualityView(true);
            } else {
                url = currentRadio.getLowStream().getUrl();
                setQualityView(false);

            }

            startPlayingService(url);
        }
    }


    //PLAYING RADIO

    private void startPlayingService(String url) {
        // Set before the start, so onPause treats the stream as playing from here on.
        serviceRunning = true;
        Log.d("radiask", "runPlayingService with url: " + url);

        stopService(new Intent(this, ServicePlayer.class));
        Intent playingServiceIntent = new Intent(this, ServicePlayer.class);
        playingServiceIntent.putExtra("playingStream", url);
        // currentRadio must be non-null here because its name is sent with the intent; both
        // callers check this first.
        playingServiceIntent.putExtra("playingRadioName", currentRadio.getName());
        startService(playingServiceIntent);
    }

    /**
     * Shared reset for lost connections and errors: drops the pending tuneRunnable, stops the
     * stream, forgets currentRadio and clears views and saved state, then shows a message chosen
     * by networkType. Values -1 to 2 are those getNetworkType returns, while 336 and 337 select
     * the error branches.
     */
    final void handleError(int networkType) {
        //clean states:
        handler.removeCallbacks(tuneRunnable);
        playing = false;
        clearSavedState();
        resetViews();
        stopService(new Intent(this, ServicePlayer.class));
        serviceRunning = false;
        currentRadio = null;


        if (networkType == -1) {

            playingSongView.setText(getString(R.string.internetConnectionIsRequired));
        } else if (networkType == 336) {
            // The power goes off first, as its own handleError rewrites the song line: with no
            // network that shows the connection-required text, else the Error status follows.
            setPowerState(false);
            if (getNetworkType() != -1) {
                showStatus("Error", getString(R.string.tunein));
            }
        } else if (networkType == 337) {
            // Powering off runs the whole reset once more; then the views are reset, presets
            // reloaded and Error shown for one second before tuneRunnable runs.
            setPowerState(false);
            resetViews();
            loadPresets();
            showStatus("Error", "Error");
        } else {
            // Any connected type (0, 1 or 2) ends here and shows the tune-in prompt.
            showStatus(getString(R.string.tunein), getString(R.string.tunein));
        }
    }


    /**
     * Maps the active network to -1 when nothing is connected, 1 for Wi-Fi, 2 for mobile data and
     * 0 for any other type.
     */
    final int getNetworkType() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();


        if (networkInfo == null || !networkInfo.isConnected()) {
            return -1;
        }

        int networkType = networkInfo.getType();
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            return 1;

        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
            return 2;

        }
        return 0;

    }

    ///////////// GPS LOCATION LISTENERS
    volatile Location lastLocation = null;

    /**
     * Both listeners receive this activity; onResume requests updates for them only while
     * lastLocation is still null.
     */
    LocationListener gpsListener = new GpsListener(this);

    LocationListener networkListener = new NetworkListener(this);


    /**
     * Splits a frequency into the whole part and a fraction of at least two digits for the
     * display. 98.5 gives "98.5", then " 98" (padded to three characters) and "50"; 101.3 gives
     * "101" and "30"; 0 gives two empty strings.
     */
    final void splitFrequency(double frequency) {
        if (frequency == 0) {
            frequencyParts = new String[2];
            frequencyParts[0] = "";
            frequencyParts[1] = "";
            return;
        }
        String freq = Double.toString(frequency);
        frequencyParts = new String[2];
        int index = freq.lastIndexOf(".");
        frequencyParts[0] = freq.substring(0, index);
        frequencyParts[1] = freq.substring(index + 1, freq.length());

        if (frequencyParts[1].length() < 2) {
            frequencyParts[1] += "0";
        }
        if (frequencyParts[0].length() < 3) {
            frequencyParts[0] = " " + frequencyParts[0];
        }
    }

    /**
     * Null until splitFrequency runs; playRadio sets it back to null for each new station.
     */
    String[] frequencyParts = null;

    /**
     * Created during field initialization on the main thread, so its posts run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Every post of it in this class is preceded by removeCallbacks, so a copy queued here earlier
     * is dropped before the new one is queued.
     */
    Runnable tuneRunnable = new TuneRunnable(this);


    @Override
    public void onRetry(DialogFragment downloadFragment) {
        // A retry from the download dialog starts the same download as onResume does.
        startDataDownload();
    }


    /////// BROADCAST RECEIVERS
    private BroadcastReceiver infoReceiver = new InfoBufferReceiver(this);

    /**
     * ************************************ALL ABOUT PRESETS *
     */

    final void loadPresets() {
        // Called at creation and after an error of type 337.
        presetPositions = Prefs.getPresets(this);
    }


    /************************************DATA DOWNLOADER *******************************************/
     private Runnable downloadTimeout = new DownloadTimeoutRunnable(this);
    /**
     * Holds the latest download thread; each startDataDownload replaces it with a new one.
     */
    Thread downloadThread;

    /**
     * Restarts ServiceDownloader, shows the loading text, schedules downloadTimeout 20 seconds
     * later and runs DownloadRunnable on a new background thread.
     */
    final void startDataDownload() {
        Log.d("radiask", "MainActivity stiahniData");
        // Stopping first makes the start a fresh run rather than a second start of a running
        // service.
        stopService(new Intent(this, ServiceDownloader.class));
        startService(new Intent(this, ServiceDownloader.class));
        handler.postDelayed(downloadTimeout, 20000);
        playingSongView.setText(R.string.pleaseWait);
        radioNameView.setText(R.string.loading);
        downloadThread = new Thread(new DownloadRunnable(this));
        downloadThread.start();

    }

}
