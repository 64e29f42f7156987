package com.dormevio.zhiyue.stub;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the social sites' sign-in screens (Sina, Tencent, QQ), which SNSBindAdapter starts
 * for result: it answers "not bound" (RESULT_CANCELED) at once.
 */
public class SnsSignInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
