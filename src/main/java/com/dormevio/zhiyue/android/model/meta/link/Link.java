package com.dormevio.zhiyue.android.model.meta.link;

import java.util.List;

/**
 * Doubly linked list of nodes, one per item; it keeps only its head.
 */
public class Link<T> {
	protected LinkNode<T> head;

	public LinkNode<T> firstNode() {
		return head;
	}

	public void append(List<T> items) {
		LinkNode<T> last = head;
		while (last != null && last.hasNext()) {
			last = last.getNext();
		}
		for (T item : items) {
			LinkNode<T> node = new LinkNode<T>(item);
			if (last == null) {
				head = node;
			} else {
				last.setNext(node);
				node.setPre(last);
			}
			last = node;
		}
	}

	/**
	 * The items go before the head in their own order.
	 */
	public void addBeforeHead(List<T> items) {
		for (int i = items.size() - 1; i >= 0; --i) {
			LinkNode<T> node = new LinkNode<T>(items.get(i));
			if (head != null) {
				node.setNext(head);
				head.setPre(node);
			}
			head = node;
		}
	}

	public LinkNode<T> reset() {
		LinkNode<T> old = head;
		head = null;
		return old;
	}

	public int size() {
		int size = 0;
		for (LinkNode<T> p = head; p != null; p = p.getNext()) {
			++size;
		}
		return size;
	}
}
