/*
 * Keeps a card feed as a linked list of CardMeta nodes, each holding several CardMetaAtom items,
 * and tracks the total atom count in atomSize alongside the list. append and addBeforeHead extend
 * the list and add each new node's size to that count, reset zeroes it, and removeAtom lowers it
 * by one. Lookups by atom id, by article id or by a flat index all walk the nodes from first() in
 * order. The next field holds the paging cursor, and the value "-1" marks the last page.
 */
package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.model.meta.link.Link;
import com.dormevio.zhiyue.android.model.meta.link.LinkNode;

import java.util.ArrayList;
import java.util.List;

public class CardLink extends Link<CardMeta> {
    /**
     * Constant order is part of the contract, because getType maps a template number straight to
     * an ordinal.
     */
    public enum ShowType {

        /**
         * 卡片类型
         */
        CARD,
        /**
         * 图左列表型
         */
        LIEFTPIC_LIST,
        /**
         * 图右列表型
         */
        RIGHTPIC_LIST,
        /**
         * 专题型
         */
        SPTOPIC,
        /**
         * 网格类型
         */
        GRID,
        /**
         * 网格类型 无标题
         */
        GRID_NO_TITLE;

        /**
         * A non-negative template picks the constant by ordinal, so 0 gives CARD and 4 gives GRID.
         * Any negative value returns deafultType, and a value of 6 or more throws
         * ArrayIndexOutOfBoundsException.
         */
        static public ShowType getType(int template, ShowType deafultType) {
            ShowType[] showTypes = ShowType.values();
            return template >= 0 ? showTypes[template] : deafultType;
        }
    }

    final String id;
    String next;
    /**
     * Sum of the sizes of all CardMeta nodes, kept up to date on each insert and removal rather
     * than recounted.
     */
    int atomSize = 0;
    List<HeadLine> headLines;

    public CardLink(String id) {
        super();
        this.id = id;
    }

    public CardLink(String id, List<CardMeta> itemMetaList, String next) {
        super();
        this.id = id;
        this.next = next;
        // append() already adds the atom count
        append(itemMetaList);
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getNext() {
        return this.next;
    }

    /**
     * Only the exact cursor "-1", in any letter case, ends paging; a null cursor does not count as
     * the end.
     */
    public boolean noMore() {
        return this.next != null && this.next.equalsIgnoreCase("-1");
    }

    public void setHeadLines(List<HeadLine> headLines) {
        this.headLines = headLines;
    }

    public List<HeadLine> getHeadLines() {
        return headLines;
    }

    public int atomSize() {
        return atomSize;
    }

    // Deliberately crashes when the counted atoms don't match atomSize
    public boolean check() {
        // Recounts the atoms from the nodes and compares the total with atomSize, reading each
        // atom's article id on the way; an empty list matches only when atomSize is zero.
        int size = 0;
        LinkNode<CardMeta> p = first();
        if (p == null) {
            if (size != atomSize) {
                String check = null;
                check.indexOf("a");
            }
            return size == atomSize;
        }
        // hasNext stops the loop at the last node, so that node's atoms are added after the loop.
        while (p.hasNext()) {
            CardMeta cm = p.getData();
            for (int i = 0; i < cm.size(); ++i) {
                CardMetaAtom cma = cm.get(i);
                cma.getArticleId();
            }
            size += cm.size();
            p = p.getNext();
        }
        if (p != null) {

            CardMeta cm = p.getData();
            for (int i = 0; i < cm.size(); ++i) {
                CardMetaAtom cma = cm.get(i);
                cma.getArticleId();
            }
            size += cm.size();

        }

        if (size != atomSize) {
            String check = null;
            check.indexOf("a");
        }
        return size == atomSize;

    }

    /**
     * Matches on getAtomId, scanning nodes in order and skipping nodes with null data; returns the
     * first match, or null if none matches.
     */
    public CardMetaAtom getAtom(String aid) {
        LinkNode<CardMeta> p = this.first();
        while (p != null) {
            CardMeta cm = p.getData();
            if (cm != null) {
                for (int i = 0; i < cm.size(); ++i) {
                    CardMetaAtom cma = cm.get(i);
                    if (cma.getAtomId().equals(aid)) {
                        return cma;
                    }
                }
            }

            p = p.getNext();
        }

        return null;
    }

    /**
     * Matches on getArticleId, not on the atom id that getAtom(String) uses, and removes only the
     * first match before returning. atomSize drops by one, and a node left empty is unlinked from
     * the list.
     */
    public void removeAtom(String aid) {
        LinkNode<CardMeta> p = this.first();
        while (p != null) {
            CardMeta cm = p.getData();

            int i;
            for (i = 0; i < cm.size(); ++i) {
                CardMetaAtom cma = cm.get(i);
                if (cma.getArticleId().equals(aid)) {
                    break;
                }
            }
            if (i != cm.size()) {
                cm.remove(i);
                if (cm.size() == 0) {
                    LinkNode<CardMeta> pre = p.getPre();
                    LinkNode<CardMeta> next = p.getNext();
                    // An emptied head node is dropped by moving head; the new head loses its
                    // pre link, so a later emptied head is unlinked the same way.
                    if (pre == null) {
                        head = next;
                        if (next != null)
                            next.setPre(null);
                    } else {
                        pre.setNext(next);
                        if (next != null)
                            next.setPre(pre);
                    }
                }
                --atomSize;
                return;
            }

            p = p.getNext();
        }
    }

    /**
     * Treats the atoms of all nodes as one flat sequence. With nodes of sizes 3 and 2, index 4
     * skips the first node (4 - 3 = 1) and returns item 1 of the second node. A negative index
     * never enters the loop and yields null.
     */
    public CardMetaAtom getAtom(int index) {
        if (index >= atomSize)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + atomSize);
        LinkNode<CardMeta> p = this.first();

        while (index >= 0) {
            CardMeta cm = p.getData();
            if (index < cm.size()) {
                return cm.get(index);
            }
            index -= cm.size();
            p = p.getNext();
        }

        return null;
    }

    @Override
    public LinkNode<CardMeta> reset() {
        // Keeps atomSize in step with the emptied list.
        atomSize = 0;
        return super.reset();
    }

    @Override
    public void addBeforeHead(List<CardMeta> itemMetaList) {
        super.addBeforeHead(itemMetaList);
        addAtomSize(itemMetaList);
    }

    @Override
    public void append(List<CardMeta> itemMetaList) {
        super.append(itemMetaList);
        addAtomSize(itemMetaList);
    }

    public String getId() {
        return id;
    }

    public LinkNode<CardMeta> first() {
        return firstNode();
    }

    /**
     * Flattens article ids across all nodes in list order, one entry per atom, with duplicates
     * kept.
     */
    public ArrayList<String> articleIds() {
        ArrayList<String> result = new ArrayList<>(size() + 20);
        LinkNode<CardMeta> p = first();
        while (p != null) {
            CardMeta cm = p.getData();
            for (int i = 0; i < cm.size(); ++i) {
                CardMetaAtom cma = cm.get(i);
                result.add(cma.getArticleId());
            }
            p = p.getNext();
        }
        return result;
    }

    private void addAtomSize(List<CardMeta> itemMetaList) {
        for (CardMeta itemMeta : itemMetaList) {
            atomSize += itemMeta.size();
        }
    }
}
