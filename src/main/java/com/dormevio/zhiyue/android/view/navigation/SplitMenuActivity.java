package com.dormevio.zhiyue.android.view.navigation;

/**
 * The cube navigation with the clips two to a row.
 */
public class SplitMenuActivity extends GridMenuActivity {

	/**
	 * Two to a row; the start picks this screen for the HORIZONTAL block type.
	 */
	@Override
	protected int columns() {
		return 2;
	}
}
