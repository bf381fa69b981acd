/*
 * Screen that lists greetings. It builds a TalkGenerator with fixed arguments just to fetch its
 * greeting list, shows that list in a ListView, and passes the same list to GreetingSelectListener
 * for taps on items. The add button goes to GreetingConfirmListener, which is built with this
 * activity. Start and stop are reported to Google Analytics.
 */
package com.evrivio.photo.talks.halloween;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.List;

public class TalkListOfGreetings extends Activity
{

	/**
	 * Package-visible, so listeners in this package that hold the activity can read the entered
	 * text.
	 */
	EditText greetingEditText;
	private TalkGenerator greetingStore;
	private View.OnClickListener addGreetingListener = new GreetingConfirmListener(this);
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_of_greetings);
		
		greetingEditText = (EditText)findViewById(R.id.etGreetings);

		
		// Only getGreetings is called on this instance.
		greetingStore = new TalkGenerator(this, 0, "EN", 0);
		// Set the title
		setTitle(getResources().getString(R.string.title_list_of_greetings));
    	List<String> listOfAllGreetings = greetingStore.getGreetings();

    	ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listOfAllGreetings);
        ListView listOfGreetings = (ListView)findViewById(R.id.listOfAllGreetings);
        listOfGreetings.setAdapter(listAdapter);
        // The listener gets the same list object as the adapter, so a tapped position indexes the
        // list on screen.
        listOfGreetings.setOnItemClickListener(new GreetingSelectListener(this, listOfAllGreetings));
        
        ((Button)findViewById(R.id.btnAddGreetings)).setOnClickListener(addGreetingListener);
		
	}
	
	
	// Google Analytics support
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	public void onStop() {
		// Reported before super.onStop, the reverse order of onStart.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();

	}
	// end analytics

}
