package com.dormevio.zhiyue.android.model.meta.user;

import java.util.List;

public class Vendors {
	final List<Vender> venders;
	final User user;

	public Vendors(List<Vender> venders, User user) {
		this.venders = venders;
		this.user = user;
	}

	public boolean hasBinded() {
		return getBindedId() != null;
	}

	/**
	 * The id of the first bound vender, or null when none is bound.
	 */
	public String getBindedId() {
		for (Vender vender : venders) {
			if (vender.isBinded()) {
				return vender.getId();
			}
		}
		return null;
	}

	/**
	 * Whether the vender with this id is bound.
	 */
	public boolean isBinded(String id) {
		for (Vender vender : venders) {
			// The lookup calls equals on the vender's id, so a vender with a null id throws. An id
			// no vender has gives false.
			if (vender.getId().equals(id)) {
				return vender.isBinded();
			}
		}
		return false;
	}
}
