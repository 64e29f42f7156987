/*
 * Opens a screen whose only content is a text view showing the title from a Meta; start serialises
 * the Meta to JSON under the META extra, and onCreate parses it back.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * The community (contributions) screen, opened with its Meta.
 */
public class CommunityActivity extends ZhiyueActivity {
	/**
	 * Intent extra key shared by start and onCreate; both must use it for the title to arrive.
	 */
	static final String META = "meta";

	public static class Meta {
		String title;
		boolean showHeader;
		boolean showPost;
		boolean mine;
		String userId;
		ContribProvider.ContribType type;
		boolean hasNew;

		Meta() {
		}

		public Meta(String title, boolean showHeader, boolean showPost, boolean mine, String userId,
				ContribProvider.ContribType type, boolean hasNew) {
			this.title = title;
			this.showHeader = showHeader;
			this.showPost = showPost;
			this.mine = mine;
			this.userId = userId;
			this.type = type;
			this.hasNew = hasNew;
		}
	}

	public static void start(Context context, Meta meta) {
		try {
			// The Meta travels as a JSON string; if writing fails, the activity is never started
			// and only a stack trace is printed.
			context.startActivity(new Intent(context, CommunityActivity.class).putExtra(META, JsonWriter.writeValue(meta)));
		} catch (JsonFormaterException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		try {
			// Only the title is read; a missing extra or a parse failure is caught below and
			// leaves the text view empty, so the screen still opens.
			title.setText(JsonParser.getValueEx(getIntent().getStringExtra(META), Meta.class).title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(title);
	}
}
