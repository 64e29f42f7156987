/*
 * One-method contract for opening a clip given its id and a remote flag.
 */
package com.dormevio.zhiyue.android.view.navigation;

public interface ClipNavigator {
	void gotoClip(String clipId, boolean ifRemote);
}
