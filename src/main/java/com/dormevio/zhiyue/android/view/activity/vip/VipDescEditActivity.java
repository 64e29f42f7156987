/*
 * Fills an edit box from the DESC extra. The save button sends the current text through the model
 * on a background thread. Back on the main thread, a failure shows a notice and keeps the screen
 * open, while success sets the result and closes it.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * Edits the member's description. Saving sends it to the server, which keeps it on the model's
 * user; the screen then closes with result 1. A failed save leaves the screen open with a notice.
 */
public class VipDescEditActivity extends ZhiyueActivity {
	static final String DESC = "desc";

	public static void startForResult(Activity activity, String desc, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipDescEditActivity.class).putExtra(DESC, desc),
				requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_desc_edit);
		final EditText edit = (EditText) findViewById(R.id.desc_edit);
		edit.setText(getIntent().getStringExtra(DESC));
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read on the main thread before the task starts, so edits made during
				// the save are not sent.
				final String desc = edit.getText().toString();
				new AsyncTask<Void, Void, Exception>() {
					@Override
					protected Exception doInBackground(Void... params) {
						// Any exception becomes the task's result, so the failure is reported on
						// the main thread instead of escaping the worker thread.
						try {
							((ZhiyueApplication) getApplication()).getZhiyueModel().updateDesc(desc);
							return null;
						} catch (Exception e) {
							return e;
						}
					}

					@Override
					protected void onPostExecute(Exception e) {
						if (e != null) {
							notice("保存失败");
							return;
						}
						// Uses the member centre controller's OK_RESULT as the result code;
						// leaving by back instead keeps the platform's default cancelled result.
						setResult(VipCenterActivityController.OK_RESULT);
						finish();
					}
				}.execute();
			}
		});
	}
}
