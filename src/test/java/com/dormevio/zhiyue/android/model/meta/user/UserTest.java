/*
 * Tests User built from a VoUserMe parsed out of JSON. Vip and admin must hold only while the
 * session counted from createTime over expireSeconds has not run out, and an expired user must
 * read as anonymous; expireSeconds -1 never expires. It also checks how the anonymous, blocked,
 * block and vendors fields map to the accessors.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import static org.junit.Assert.*;

import org.junit.Test;

import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

public class UserTest {

	/**
	 * Field visibility ANY lets Jackson fill VoUserMe's fields directly. Single quotes are swapped
	 * for double quotes so the JSON literals in the tests need no escaping.
	 */
	static User user(String json) throws Exception {
		ObjectMapper mapper = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
		return new User(mapper.readValue(json.replace('\'', '"'), VoUserMe.class));
	}

	/**
	 * Seconds, the same unit as createTime and expireSeconds in the test data.
	 */
	long now() {
		return System.currentTimeMillis() / 1000L;
	}

	@Test
	public void vipAndAdminHoldOnlyWhileNotExpired() throws Exception {
		User live = user("{'vip':1,'role':1,'createTime':" + now() + ",'expireSeconds':60}");
		assertTrue(live.isVip());
		assertTrue(live.isAdmin());
		assertFalse(live.isAnonymous());
		// Created 100 s ago with a 60 s lifetime, so the session ran out 40 s before now.
		User expired = user("{'vip':1,'role':1,'createTime':" + (now() - 100) + ",'expireSeconds':60}");
		assertFalse(expired.isVip());
		assertFalse(expired.isAdmin());
		assertTrue(expired.isAnonymous());
		User never = user("{'vip':1,'createTime':0,'expireSeconds':-1}");
		assertTrue(never.isVip());
		assertFalse(never.isAnonymous());
	}

	@Test
	public void flagsAndVendors() throws Exception {
		// blocked and block are separate fields: blocked 2 reads as blocked while block 0 does
		// not. Only the qq vendor has binded 1, so it is the bound id.
		User u = user("{'anonymous':1,'expireSeconds':-1,'blocked':2,'block':0,"
				+ "'vendors':[{'id':'sina','binded':0},{'id':'qq','binded':1}]}");
		assertTrue(u.isAnonymous());
		assertTrue(u.isBlocked());
		assertFalse(u.isBlock());
		assertEquals("qq", u.getVendors().getBindedId());
		assertTrue(u.getVendors().hasBinded());
		// Without a vendors field, getVendors returns null. Only anonymous 1 reads as anonymous; 2
		// does not.
		assertNull(user("{'expireSeconds':-1}").getVendors());
		assertFalse(user("{'anonymous':2,'expireSeconds':-1}").isAnonymous());
	}
}
