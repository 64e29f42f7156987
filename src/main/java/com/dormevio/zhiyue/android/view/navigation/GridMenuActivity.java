/*
 * Reads the screen's MainMeta, fills a grid adapter with the model's app clips, and opens a tapped
 * clip through a MenuAction. The meta is written back on each save so a recreated activity reads
 * it again. The clip list is read only once in onCreate, so later changes to the app's clips
 * appear only after the activity is created again.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

/**
 * The cube navigation: the app's clips as blocks, three to a row; a tap opens the clip.
 */
public class GridMenuActivity extends ZhiyueActivity {
	MainMeta mainMeta;

	/**
	 * Subclasses may override this to change the grid width.
	 */
	protected int columns() {
		return 3;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		mainMeta = MainActivityFactory.readMeta(this, savedInstanceState, application);
		final MenuAction menuAction = new MenuAction(this, null, 2, 5, 4, 6, 7, 8);
		// simple_list_item_1 is a single TextView, which keeps the cast in getView valid. The
		// clip's name replaces the toString text the base adapter would otherwise show.
		final ArrayAdapter<ClipMeta> adapter = new ArrayAdapter<ClipMeta>(this, android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText(getItem(position).getName());
				return view;
			}
		};
		ClipMetaList clips = application.getZhiyueModel().getAppClips();
		// A null clip list leaves the grid empty instead of failing.
		for (int i = 0; clips != null && i < clips.size(); ++i) {
			adapter.add(clips.get(i));
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(columns());
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clip is taken from the same adapter the grid shows, so the tapped position
				// always matches its item.
				menuAction.gotoClip(adapter.getItem(position), false);
			}
		});
		setContentView(grid);
		setTitle(mainMeta.getTitle());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the meta into the bundle that readMeta receives on the next onCreate.
		MainActivityFactory.onSaveInstanceState(mainMeta, outState);
	}
}
