package com.dormevio.zhiyue.android.model.meta.card;

public class CardMetaAtom {
	String atomId;
	String articleId;
	String title;
	String imageId;

	public String getAtomId() {
		return atomId;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getTitle() {
		return title;
	}

	public String getImageId() {
		return imageId;
	}
}
