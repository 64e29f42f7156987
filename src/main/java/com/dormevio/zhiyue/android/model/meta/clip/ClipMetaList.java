package com.dormevio.zhiyue.android.model.meta.clip;

import java.util.ArrayList;
import java.util.List;

public class ClipMetaList {
	List<ClipMeta> items = new ArrayList<ClipMeta>();
	int forbidContrib;

	public int size() {
		return items.size();
	}

	public ClipMeta get(int i) {
		return items.get(i);
	}

	/**
	 * The clips placed on the fixed navigation bar: those with a position (hpos above 0).
	 */
	public ArrayList<ClipMeta> getFixClip() {
		ArrayList<ClipMeta> fixed = new ArrayList<ClipMeta>();
		for (ClipMeta clip : items) {
			if (clip.getHpos() > 0) {
				fixed.add(clip);
			}
		}
		return fixed;
	}

	public ClipMeta getClip(String id) {
		for (ClipMeta clip : items) {
			if (clip.getId().equals(id)) {
				return clip;
			}
		}
		return null;
	}

	public boolean isForbidContrib() {
		return forbidContrib == 1;
	}
}
