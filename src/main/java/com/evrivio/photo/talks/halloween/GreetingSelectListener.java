package com.evrivio.photo.talks.halloween;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * A tapped greeting fills the edit field, where the user may still change it.
 */
class GreetingSelectListener implements AdapterView.OnItemClickListener{
	final TalkListOfGreetings list;
	final List<String> greetings;
	GreetingSelectListener(TalkListOfGreetings list, List<String> greetings){
		this.list = list;
		this.greetings = greetings;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		list.greetingEditText.setText(greetings.get(position));
	}
}
