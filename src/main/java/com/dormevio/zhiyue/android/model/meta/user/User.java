/*
 * Holds a user profile copied from a VoUserMe and turns its integer flags into booleans: anonymous
 * only when the source value is 1, blocked and block when the value is non-zero. isVip, isAdmin
 * and isAnonymous all consult expired(). Once the account ages past expireSeconds, the user loses
 * VIP and admin status and is reported as anonymous.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;

public class User {
	String id;
	String name;
	String avatar;
	long createTime;
	boolean anonymous;
	int blockComment;
	int role;
	long expireSeconds;
	int vip;
	Vendors vendors;
	String desc;
	boolean blocked;
	boolean block;
	public User(VoUserMe voUserMe) {
		this.id = voUserMe.getUserId();
		this.name = voUserMe.getName();
		this.avatar = voUserMe.getAvatar();
		this.createTime = voUserMe.getCreateTime();
		this.anonymous = voUserMe.getAnonymous() == 1;
		this.blockComment = voUserMe.getBlockComment();
		this.role = voUserMe.getRole();
		this.expireSeconds = voUserMe.getExpireSeconds();
		this.vip = voUserMe.getVip();
		// Vendors is built only when the source has vendor data, and it receives this user;
		// otherwise the field stays null.
		this.vendors = voUserMe.getVendors() == null ? null : new Vendors(
				voUserMe.getVendors(), this);
		this.desc = voUserMe.getDesc();
		this.blocked = voUserMe.getBlocked() != 0;
		this.block = voUserMe.getBlock() != 0;
	}

	public boolean isBlock() {
		return block;
	}

	public void setBlock(boolean block) {
		this.block = block;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Vendors getVendors() {
		return vendors;
	}

	public void setVendors(Vendors vendors) {
		this.vendors = vendors;
	}

	public long getExpireSeconds() {
		return expireSeconds;
	}

	public void setExpireSeconds(long expireSeconds) {
		this.expireSeconds = expireSeconds;
	}

	public int getVip() {
		return vip;
	}

	public boolean isVip() {
		return vip == 1 && expired() == false;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public String getId() {
		return id;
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

	public boolean isAnonymous() {
		return anonymous || expired();
	}

	public int getBlockComment() {
		return blockComment;
	}

	public int getRole() {
		return role;
	}

	public boolean isAdmin() {
		return role == 1 && expired() == false;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * An expireSeconds of -1 never expires; otherwise the age is the current time in seconds minus
	 * createTime. Example: createTime 1000, expireSeconds 3600 and a current time of 5000 s give
	 * 4000 > 3600, so the user has expired.
	 */
	private boolean expired() {
		return getExpireSeconds() != -1
				&& System.currentTimeMillis() / 1000L - createTime > getExpireSeconds();
	}
}
