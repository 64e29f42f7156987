/*
 * Unit tests for CardLink, a chain of CardMeta nodes that each hold atoms. Cards are built with
 * the card helper and then appended, prepended, indexed, looked up by atom id, partly removed and
 * reset. After each change the tests check the atom count, the node count, the article order and
 * that check() still returns true. They also cover the next-page marker read by noMore and the
 * ShowType lookup.
 */
package com.dormevio.zhiyue.android.model.meta.card;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class CardLinkTest {

	/**
	 * Builds one card whose atoms carry the given article ids in order. Each atom id is the
	 * article id prefixed with "a", so card("4") yields atom "a4" for getAtom(String).
	 */
	static CardMeta card(String... articleIds) {
		CardMeta cm = new CardMeta();
		for (String id : articleIds) {
			CardMetaAtom atom = new CardMetaAtom();
			atom.atomId = "a" + id;
			atom.articleId = id;
			cm.atoms.add(atom);
		}
		return cm;
	}

	@Test
	public void appendAndAddBeforeHeadKeepCountAndOrder() {
		CardLink link = new CardLink("c", Arrays.asList(card("1", "2", "3")), null);
		link.append(Arrays.asList(card("4", "5")));
		link.addBeforeHead(Arrays.asList(card("0"), card("00")));
		// 3 + 2 + 2 = 7 atoms over 1 + 1 + 2 = 4 nodes; the two prepended cards keep their given
		// order ahead of the old head.
		assertEquals(7, link.atomSize());
		assertTrue(link.check());
		assertEquals(Arrays.asList("0", "00", "1", "2", "3", "4", "5"), link.articleIds());
		assertEquals(4, link.size());
		link.reset();
		assertEquals(0, link.atomSize());
		assertTrue(link.check());
	}

	@Test
	public void getAtomByIndexAndById() {
		CardLink link = new CardLink("c", Arrays.asList(card("1", "2", "3"), card("4", "5")), null);
		// The index counts atoms across nodes: the first card holds three, so index 4 is the
		// second atom of the second card and index 5 is past the last atom.
		assertEquals("5", link.getAtom(4).getArticleId());
		assertEquals("4", link.getAtom("a4").getArticleId());
		assertNull(link.getAtom("a9"));
		try {
			link.getAtom(5);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void removeAtomRemovesFirstMatchAndUnlinksEmptiedNodes() {
		CardLink link = new CardLink("c", Arrays.asList(card("1"), card("2"), card("3", "3"), card("4")), null);
		// Only the first atom with article id 3 goes, so the node holding two of them survives
		// with one.
		link.removeAtom("3");
		assertEquals(Arrays.asList("1", "2", "3", "4"), link.articleIds());
		link.removeAtom("2"); // middle node emptied
		assertEquals(3, link.size());
		link.removeAtom("1"); // head emptied
		// Once nodes 1 and 3 are emptied, the node holding 4 becomes the head and must have no
		// predecessor link.
		link.removeAtom("3"); // the new head emptied too
		assertEquals(1, link.size());
		assertNull(link.first().getPre());
		assertEquals(Arrays.asList("4"), link.articleIds());
		assertEquals(1, link.atomSize());
		assertTrue(link.check());
		// An unknown article id leaves the chain and its counts unchanged.
		link.removeAtom("9");
		assertEquals(1, link.atomSize());
	}

	@Test
	public void noMoreAndShowType() {
		CardLink link = new CardLink("c");
		assertFalse(link.noMore());
		// The test expects "-1" as the next marker to mean no more pages, and any other value set
		// later to clear that.
		link.setNext("-1");
		assertTrue(link.noMore());
		link.setNext("20");
		assertFalse(link.noMore());
		// getType maps 4 to GRID and falls back to the supplied default for -1.
		assertEquals(CardLink.ShowType.GRID, CardLink.ShowType.getType(4, CardLink.ShowType.CARD));
		assertEquals(CardLink.ShowType.CARD, CardLink.ShowType.getType(-1, CardLink.ShowType.CARD));
	}
}
