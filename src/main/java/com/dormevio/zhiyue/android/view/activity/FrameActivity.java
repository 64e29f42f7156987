package com.dormevio.zhiyue.android.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.slidingmenu.lib.SlidingMenu;

/**
 * A screen with the app's header (title and a left button) and its sliding menu.
 */
public abstract class FrameActivity extends ZhiyueActivity {

	public interface FrameHeader1btn {
		void btnActionHeaderLeft(View v);
	}

	/**
	 * The header's title; the left button shows the icon (when given) and calls
	 * FrameHeader1btn.btnActionHeaderLeft.
	 */
	protected void initHeader1Btn(int titleRes, int iconRes) {
		((TextView) findViewById(R.id.header_title)).setText(titleRes);
		// The layout must contain header_title and btn_header_left; if either is missing,
		// findViewById returns null.
		ImageView left = (ImageView) findViewById(R.id.btn_header_left);
		// With 0, the left button keeps the image the layout already gives it.
		if (iconRes != 0) {
			left.setImageResource(iconRes);
		}
		// The cast at tap time requires the subclass to implement FrameHeader1btn; if it does not,
		// a tap throws ClassCastException.
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FrameHeader1btn) FrameActivity.this).btnActionHeaderLeft(v);
			}
		});
	}

	protected SlidingMenu initSlidingMenu() {
		return new MenuSetter(this).initSlidingMenu();
	}
}
