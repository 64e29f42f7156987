/*
 * Holds the fields a screen needs to load a feed. reset switches to another clip in place while
 * keeping the flags it is not given, and clone gives an independent copy to save or keep.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * What a main screen shows: the clip's feed, how, and the notice it was opened for. It travels as
 * JSON in the screen's intent and saved state.
 */
public class MainMeta implements Cloneable {
	String clipId;
	String title;
	IReLoadableMainActivity.DataType dataType;
	CardLink.ShowType showType;
	boolean main;
	boolean privated;
	List<ClipMeta.Tag> tags;
	boolean isRemote;
	boolean hideOpenMenu;
	String tag;
	String draft;
	/**
	 * The notice's raw JSON and type name, read by MainAttatchedEventController; NavPages nulls
	 * the JSON so a notice is acted on once.
	 */
	String noticeJson;
	String noticeType;

	public MainMeta() {
	}

	public MainMeta(String clipId, String title, IReLoadableMainActivity.DataType dataType,
			CardLink.ShowType showType, boolean main, boolean privated, List<ClipMeta.Tag> tags) {
		this.clipId = clipId;
		this.title = title;
		this.dataType = dataType;
		this.showType = showType;
		this.main = main;
		this.privated = privated;
		this.tags = tags;
	}

	@Override
	public MainMeta clone() {
		try {
			// Object.clone copies every field; the tags list is then copied so adding or removing
			// tags on one does not change the other, though the Tag objects are shared.
			MainMeta copy = (MainMeta) super.clone();
			copy.tags = tags == null ? null : new ArrayList<ClipMeta.Tag>(tags);
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since the class implements Cloneable.
			throw new AssertionError(e);
		}
	}

	/** The chosen filter tag stays while the clip stays the same. */
	public MainMeta reset(String clipId, String title, IReLoadableMainActivity.DataType dataType,
			CardLink.ShowType showType, boolean privated, List<ClipMeta.Tag> tags) {
		// Objects.equals treats two nulls as equal. Example: with clip "a" and a chosen tag, reset
		// to "a" keeps the tag, while reset to "b" clears it.
		if (!Objects.equals(clipId, this.clipId)) {
			this.tag = null;
		}
		this.clipId = clipId;
		this.title = title;
		this.dataType = dataType;
		this.showType = showType;
		this.privated = privated;
		this.tags = tags;
		// main, isRemote, hideOpenMenu, draft and the notice fields are left as they were; the
		// same object is returned for chaining.
		return this;
	}

	public String getClipId() {
		return clipId;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public IReLoadableMainActivity.DataType getDataType() {
		return dataType;
	}

	public void setDataType(IReLoadableMainActivity.DataType dataType) {
		this.dataType = dataType;
	}

	public CardLink.ShowType getShowType() {
		return showType;
	}

	public void setShowType(CardLink.ShowType showType) {
		this.showType = showType;
	}

	public boolean isMain() {
		return main;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

	public boolean isPrivated() {
		return privated;
	}

	public void setPrivated(boolean privated) {
		this.privated = privated;
	}

	public List<ClipMeta.Tag> getTags() {
		return tags;
	}

	public boolean isRemote() {
		return isRemote;
	}

	public void setRemote(boolean isRemote) {
		this.isRemote = isRemote;
	}

	public boolean isHideOpenMenu() {
		return hideOpenMenu;
	}

	/**
	 * Returns this so it can be chained after a constructor or reset.
	 */
	public MainMeta setHideOpenMenu(boolean hideOpenMenu) {
		this.hideOpenMenu = hideOpenMenu;
		return this;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public String getNoticeJson() {
		return noticeJson;
	}

	public void setNoticeJson(String noticeJson) {
		this.noticeJson = noticeJson;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}
}
