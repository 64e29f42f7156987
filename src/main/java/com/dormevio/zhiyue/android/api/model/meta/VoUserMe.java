package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.user.Vender;

import java.util.List;

/**
 * The user as the API sends it (user/me).
 */
public class VoUserMe {
	String userId;
	String name;
	String avatar;
	long createTime;
	int anonymous;
	int blockComment;
	int role;
	long expireSeconds;
	int vip;
	List<Vender> vendors;
	String desc;
	int blocked;
	int block;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getAnonymous() {
		return anonymous;
	}

	public int getBlockComment() {
		return blockComment;
	}

	public int getRole() {
		return role;
	}

	public long getExpireSeconds() {
		return expireSeconds;
	}

	public int getVip() {
		return vip;
	}

	public List<Vender> getVendors() {
		return vendors;
	}

	public String getDesc() {
		return desc;
	}

	public int getBlocked() {
		return blocked;
	}

	public int getBlock() {
		return block;
	}
}
