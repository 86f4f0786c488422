/*
 * Group click handler that loads a group's children on its first click, using the activity's
 * expandedGroups set to skip groups already loaded.
 */
package com.obvirio.epaper.activities;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupClickListener {

	private SubMorePaperActivity activity;
	
	GroupExpandListener(SubMorePaperActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
		if (!activity.expandedGroups.contains(groupPosition)) {
			activity.loadChildren(groupPosition);
		}
		
		// Returning false lets the ExpandableListView go on with its default expand or collapse.
		return false;
	}


}
