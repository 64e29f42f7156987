/*
 * A doubly linked node holding one value fixed at construction. Its next and pre links start null
 * and are set from outside, and hasNext reports whether a successor is linked.
 */
package com.dormevio.zhiyue.android.model.meta.link;

public class LinkNode<T> {
	final T data;
	LinkNode<T> next;
	LinkNode<T> pre;

	public LinkNode(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}

	public LinkNode<T> getNext() {
		return next;
	}

	public LinkNode<T> getPre() {
		return pre;
	}

	public void setNext(LinkNode<T> next) {
		this.next = next;
	}

	public void setPre(LinkNode<T> pre) {
		this.pre = pre;
	}

	public boolean hasNext() {
		return next != null;
	}
}
