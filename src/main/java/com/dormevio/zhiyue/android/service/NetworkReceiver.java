/*
 * Keeps one process-wide in-use flag, volatile so a write on one thread is seen on the others.
 */
package com.dormevio.zhiyue.android.service;

public class NetworkReceiver {
	static volatile boolean appInuse;

	public static void setAppInuse(boolean inuse) {
		appInuse = inuse;
	}
}
