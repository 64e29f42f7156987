package com.dormevio.zhiyue.android.view.navigation;

/**
 * The cube navigation with the clips one to a row.
 */
public class VerticalMenuActivity extends GridMenuActivity {

	/**
	 * One to a row; the start picks this screen for the VERTICAL block type.
	 */
	@Override
	protected int columns() {
		return 1;
	}
}
