package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Loads the body of a pushed article.
 */
public class ArticleInfoLoader {
	final ZhiyueModel zhiyueModel;

	public ArticleInfoLoader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * The article body JSON; null when the article is missing or the load fails.
	 */
	public String getArticleJson(String aid) {
		try {
			return zhiyueModel.getArticleJson(aid);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
