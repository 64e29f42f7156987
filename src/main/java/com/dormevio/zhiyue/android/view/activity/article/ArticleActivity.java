/*
 * The body is mapped onto Body by field name through the shared mapper, so the JSON keys title and
 * content fill the two views and any other keys are ignored. Given JSON wins over the id. The
 * background load returns either the JSON string or the exception it threw. A load failure and a
 * parse failure both end in fail.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * An article's title and text: from the body JSON it is given (as article/body answers it), else
 * loaded from its id in the background. A failed load shows a notice and closes the screen.
 */
public class ArticleActivity extends ZhiyueActivity {
	static final String ARTICLE_ID = "articleId";
	static final String ARTICLE_JSON = "articleJson";

	/** What the screen shows of the article body. */
	static class Body {
		/**
		 * A key missing from the JSON leaves its field null, and the view then shows no text.
		 */
		String title;
		String content;
	}

	TextView title;
	TextView text;

	/**
	 * Only the id is passed, so the screen always loads the article in the background; the caller
	 * later gets a result under requestCode.
	 */
	public static void startForResult(Activity activity, String articleId, int requestCode) {
		activity.startActivityForResult(new Intent(activity, ArticleActivity.class).putExtra(ARTICLE_ID, articleId),
				requestCode);
	}

	/**
	 * Puts both extras; blank JSON makes the screen load by id instead.
	 */
	public static void start(Context context, String articleJson, String articleId) {
		context.startActivity(new Intent(context, ArticleActivity.class).putExtra(ARTICLE_JSON, articleJson)
				.putExtra(ARTICLE_ID, articleId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(this);
		title.setId(android.R.id.title);
		text = new TextView(this);
		text.setId(android.R.id.text1);
		root.addView(title);
		root.addView(text);
		setContentView(root);
		String json = getIntent().getStringExtra(ARTICLE_JSON);
		// Null, empty or space-only JSON falls through to loading by id.
		if (StringUtils.isNotBlank(json)) {
			show(json);
			return;
		}
		final String articleId = getIntent().getStringExtra(ARTICLE_ID);
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					return ((ZhiyueApplication) getApplication()).getZhiyueModel().getArticleJson(articleId);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Exception) {
					fail((Exception) result);
				} else {
					show((String) result);
				}
			}
		}.execute();
	}

	/**
	 * Runs on the main thread in both paths; a parse error closes the screen through fail.
	 */
	void show(String json) {
		try {
			Body body = JsonParser.getValueEx(json, Body.class);
			title.setText(body.title);
			text.setText(body.content);
		} catch (DataParserException e) {
			fail(e);
		}
	}

	/**
	 * Shows the error's message and finishes, so a failed load never leaves an empty screen open.
	 */
	void fail(Exception e) {
		notice("加载失败:" + e.getMessage());
		finish();
	}
}
