/*
 * Shows a searchable list of radios and hands the picked one back to the calling activity as a
 * result. onCreate wires the search box, the clear button and the list, then posts listRefreshTask
 * on the shared handler; onPause cancels that task and onResume posts it again. setupList builds
 * the adapter from RadioRegistry.search with the current searchText, and restores the list's
 * scroll state when listState is set. A tap returns RESULT_OK with the radio's position under
 * "positionOfRadio" and finishes.
 */
package com.eldevel.radiask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.eldevel.radiask.parser.RadioRegistry;
import com.eldevel.radiask.model.Radio;

public class ChooseRadioActivity extends Activity implements AdapterView.OnItemClickListener {
	ListView listView;
	String searchText = null;
	/**
	 * Made with no looper argument, so it runs posted tasks on the thread that built the activity.
	 */
	Handler handler = new Handler();
	EditText searchBox;
	private InputMethodManager inputMethodManager;
	Parcelable listState = null;	
	private RadioListAdapter adapter;
	private Button crossButton;
	private Runnable listRefreshTask = new ListRefreshTask(this);
	private TextWatcher searchWatcher = new SearchTextWatcher(this);
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_radio_layout);
		this.listView = (ListView) this.findViewById(R.id.listview);
		inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		
		// Clears any earlier copy so that the post below leaves only one pending refresh.
		this.handler.removeCallbacks(this.listRefreshTask);
		
		this.searchBox = (EditText) this.findViewById(R.id.searchBox);
		//pridam si posluchace na zmenu textu	
		this.searchBox.addTextChangedListener(this.searchWatcher);
		
		this.crossButton = (Button) this.findViewById(R.id.cross);
		this.crossButton.setOnClickListener( new ClearSearchListener(this));
		
		this.setupList();
		
		// A 1 ms delay runs the first refresh after onCreate returns rather than inside it.
		this.handler.postDelayed(this.listRefreshTask, 1);
	}



	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Radio radio = (Radio) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("positionOfRadio", radio.getPosition());
		this.setResult(Activity.RESULT_OK, intent);
		// Dropped before finish so that a queued refresh does not run on a closing screen.
		this.handler.removeCallbacks(this.listRefreshTask);
		this.inputMethodManager.hideSoftInputFromWindow(this.searchBox.getWindowToken(), 0);
		this.finish();
	}

	
	
	@Override
	protected void onPause() {
		// A pending listRefreshTask must not fire while the activity is paused.
		this.handler.removeCallbacks(this.listRefreshTask);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh that onPause cancelled starts again.
		this.handler.removeCallbacks(this.listRefreshTask);
		this.handler.postDelayed(this.listRefreshTask, 1);
	}
	
	final void setupList() {
		try {
			this.adapter = new RadioListAdapter(this, R.id.listview, RadioRegistry.search(this.searchText));
		} catch (Exception e) {
			Log.d("radiask ChooseActivity", "chyba pri indexovani skoncim");
			// On failure the caller gets RESULT_CANCELED with position -1 instead of a radio.
			Intent intent = new Intent();
			intent.putExtra("positionOfRadio", -1);
			this.setResult(Activity.RESULT_CANCELED, intent);
			this.finish();
		}
		this.listView.setAdapter(adapter);
		if (this.listState != null) {
			this.listView.onRestoreInstanceState(this.listState);
		}
		this.listView.setOnItemClickListener(this);
	}
}
