/*
 * Holds an app name fixed at construction and returns it unchanged.
 */
package com.dormevio.zhiyue.android.service;

public class AppPackage {
	final String appName;

	public AppPackage(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}
}
