package com.dormevio.zhiyue.android.api.io.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpException;

/**
 * GETs of the app's servers.
 */
public class ZhiyueHttpClient {
	final Context context;

	public ZhiyueHttpClient(Context context) {
		this.context = context;
	}

	public byte[] getBytes(String url) throws HttpException, IOException, NetworkUnusableException {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			throw new NetworkUnusableException("网络不可用");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpException("HTTP " + status);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	public String get(String url) throws HttpException, IOException, NetworkUnusableException {
		return new String(getBytes(url), "UTF-8");
	}
}
