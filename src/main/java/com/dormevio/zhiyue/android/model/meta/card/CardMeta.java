package com.dormevio.zhiyue.android.model.meta.card;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of a feed page: the atoms (articles) it shows.
 */
public class CardMeta {
	List<CardMetaAtom> atoms = new ArrayList<CardMetaAtom>();

	public int size() {
		return atoms.size();
	}

	public CardMetaAtom get(int i) {
		return atoms.get(i);
	}

	public CardMetaAtom remove(int i) {
		return atoms.remove(i);
	}
}
