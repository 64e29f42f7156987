/*
 * Fills the screen with a single text view showing the block_list string resource; nothing is
 * loaded or passed in.
 */
package com.dormevio.zhiyue.android.view.activity.community.blocklist;

import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * The users the member has blocked.
 */
public class BlockListActivity extends ZhiyueActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(R.string.block_list);
		setContentView(title);
	}
}
