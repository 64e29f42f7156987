package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.http.HttpException;

/**
 * Loads one kind of content: the local copy (the last response, kept in the app's files) when the
 * type allows it and there is one, else the server, whose answer becomes the local copy.
 */
public abstract class ContentProviderTemplateMethod {
	public enum ExcuteType {
		LOCAL_FIRST
	}

	final File local;

	protected ContentProviderTemplateMethod(File local) {
		this.local = local;
	}

	protected abstract String loadRemote() throws HttpException, IOException, NetworkUnusableException;

	public String excute(ExcuteType type) throws HttpException, IOException, NetworkUnusableException {
		if (type == ExcuteType.LOCAL_FIRST && local.exists()) {
			return new String(Files.readAllBytes(local.toPath()), "UTF-8");
		}
		String json = loadRemote();
		save(json);
		return json;
	}

	public void save(String json) throws IOException {
		OutputStream out = new FileOutputStream(local);
		try {
			out.write(json.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
