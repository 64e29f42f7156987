/*
 * Meta travels as JSON in one intent extra, written by start and read back in onCreate; a missing
 * or bad extra leaves an empty Meta. The screen registers itself with the application through
 * setChattingScreen in onCreate and unregisters in onDestroy. The list shows the task names of the
 * model's current user.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * The user's chatting tasks under the title. While open it is the application's chatting screen.
 */
public class ChattingTaskListActivity extends ZhiyueActivity {
	static final String META = "meta";

	/**
	 * The task to open (may be null) and the title.
	 */
	public static class Meta {
		String taskId;
		String title;

		/**
		 * Lets the mapper build Meta from JSON, and serves as the empty fallback.
		 */
		public Meta() {
		}

		public Meta(String taskId, String title) {
			this.taskId = taskId;
			this.title = title;
		}
	}

	Meta meta;
	ArrayAdapter<String> adapter;

	public static void start(Context context, Meta meta) {
		Intent intent = new Intent(context, ChattingTaskListActivity.class);
		try {
			intent.putExtra(META, JsonWriter.writeValue(meta));
		} catch (JsonFormaterException e) {
			// When writing fails the extra is left out, and onCreate then falls back to an empty
			// Meta.
			e.printStackTrace();
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			meta = JsonParser.getValueEx(getIntent().getStringExtra(META), Meta.class);
		} catch (DataParserException e) {
			// An empty Meta has a null title and a null task id.
			meta = new Meta();
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(meta.title);
		root.addView(title);
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		root.addView(list);
		setContentView(root);
		((ZhiyueApplication) getApplication()).setChattingScreen(this, true);
		reloadTasks();
	}

	@Override
	protected void onDestroy() {
		((ZhiyueApplication) getApplication()).setChattingScreen(this, false);
		super.onDestroy();
	}

	public boolean isChattingWith(String taskId) {
		// The argument must not be null; a null task id on the screen's side just gives false.
		return taskId.equals(meta.taskId);
	}

	/**
	 * Re-reads the user's tasks on the main thread.
	 */
	public void reloadTasks() {
		// Posted to the main thread because the adapter and list are views' data, so callers on
		// any thread can ask for a reload.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
				// Clears first so that repeated reloads do not list the same names twice.
				adapter.clear();
				for (ChattingTask task : model.getChattingMessageManagers().getManagers(model.getUserId())
						.getChattingTasks().getTasks()) {
					adapter.add(task.getName());
				}
			}
		});
	}
}
