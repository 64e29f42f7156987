package com.dormevio.zhiyue.android.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {

	/**
	 * Fixes the list's height to the sum of its rows and dividers, for a list inside a scrolling
	 * layout. The adapter must be set.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			// measure(0, 0) is an unspecified measure, so each row takes the height it wants.
			row.measure(0, 0);
			// Dividers only sit between rows: 3 rows of 50 with a divider of 2 give 154.
			height += row.getMeasuredHeight() + (i > 0 ? listView.getDividerHeight() : 0);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}
}
