/*
 * Shows the settings list screen, using one MoreSettingsAdapter both to supply the rows and to
 * handle clicks on them.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.obvirio.epaper.activities.adapter.MoreSettingsAdapter;
import com.obvirio.epaper.docool.amoi.R;

public class ViewMoreSettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_more_settings);
		ListView listview = (ListView) findViewById(R.id.setting_list);
		MoreSettingsAdapter adapter = new MoreSettingsAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(adapter);
	}
}
