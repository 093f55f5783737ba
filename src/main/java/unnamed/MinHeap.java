/*
 * Keeps IndexedItemRef elements in an array-backed binary min-heap ordered by compareTo, with the
 * smallest element in slot 0. Each element records the heap that holds it and its current slot.
 * swap rewrites both slot numbers on every move, so remove can jump straight to an element without
 * searching. poll, remove and peekLocked lock on the heap; add, peek and the sift helpers do not.
 */
package unnamed;

import java.util.Arrays;

public class MinHeap<T extends IndexedItemRef & Comparable<? super T>> {
	public T heap[];
	/**
	 * Volatile, so size() sees the latest count even outside the lock.
	 */
	private volatile int _size = 0;

	public MinHeap() {
	}

	/**
	 * When assertions are on, this rejects an item that is already owned by a heap. The new item
	 * takes slot size() and then sifts up.
	 */
	public final void add(T item) {
		if (DebugAssertions.isEnabled() && !(item.getItem() == null)) {
			throw new AssertionError();
		}
		item.setItem(this);

		heap = ensureCapacity();
		int i = size();
		setSize(size() + 1);
		heap[i] = item;
		item.setIndex(i);
		siftUp(i);
	}

	public final T peek() {
		return heap == null ? null : heap[0];
	}

	public final int size() {
		return _size;
	}

	public final boolean isEmpty() {
		return size() == 0;
	}

	public final T peekLocked() {
		synchronized (this) {
			return peek();
		}
	}

	/**
	 * Allocates 4 slots on first use and doubles the array when it is full; for example, 4 items
	 * in 4 slots are copied into 8 slots.
	 */
	public final T[] ensureCapacity() {
		T h[] = heap;
		if (h == null) {
			h = heap = (T[])new IndexedItemRef[4];
		}
		else if (size() >= h.length) {
			int n = size() * 2;
			Object result = Arrays.copyOf(h, n);
			h = (T[])((IndexedItemRef[])result);
			heap = h;
		}
		return h;
	}

	public final boolean remove(T element) {
		synchronized (this) {
			if (element.getItem() == null) {
				return false;
			}

			int i = element.getIndex();
			if (DebugAssertions.isEnabled() && !(i >= 0)) {
				throw new AssertionError();
			}
			else {
				removeAt(i);
				return true;
			}
		}
	}

	/**
	 * Swaps the last element into index, then sifts it up if it is smaller than its parent and
	 * down otherwise; for index 5 the parent is (5-1)/2 = 2. The removed element ends in the old
	 * last slot, where its owner is cleared, its index becomes -1 and the slot is nulled. Because
	 * of that, peek returns null once the heap is empty again.
	 */
	public final T removeAt(int index) {
		if (DebugAssertions.isEnabled() && !(size() > 0)) {
			throw new AssertionError();
		}
		IndexedItemRef h[] = heap;
		setSize(size() - 1);

		// move the last element into the freed slot and restore the heap order
		if (index < size()) {
			swap(index, size());

			int parent = (index - 1) / 2;
			if (index > 0 && ((Comparable)h[index]).compareTo(h[parent]) < 0) {
				swap(index, parent);
				siftUp(parent);
			} else {
				siftDown(index);
			}
		}

		IndexedItemRef result = h[size()];
		if (DebugAssertions.isEnabled() && !(result.getItem() == this)) {
			throw new AssertionError();
		}
		result.setItem(null);
		result.setIndex(-1);
		h[size()] = null;
		return (T)result;
	}

	public final T poll() {
		synchronized (this) {
			T result = size() > 0 ? removeAt(0) : null;
			return result;
		}
	}

	public final void setSize(int size) {
		this._size = size;
	}

	/**
	 * Moves i toward the leaves, swapping with the smaller of the children at 2i+1 and 2i+2 until
	 * neither child is smaller.
	 */
	public final void siftDown(int i) {
		while (true) {
			int left = i * 2 + 1;
			if (left >= size()) {
				return;
			}

			T h[] = heap;
			int right = left + 1;
			if (right < size() && ((Comparable)h[right]).compareTo(h[left]) < 0) {
				left = right;
			}

			if (((Comparable)h[i]).compareTo(h[left]) > 0) {
				swap(i, left);
				i = left;
			} else {
				return;
			}
		}
	}

	public final void siftUp(int index) {
		while (index > 0) {
			T h[] = heap;
			int parent = (index - 1) / 2;
			if (((Comparable)h[parent]).compareTo(h[index]) > 0) {
				swap(index, parent);
				index = parent;
			} else {
				return;
			}
		}
	}

	public final void swap(int i1, int i2) {
		T h[] = heap;
		T temp = h[i2];
		h[i2] = h[i1];
		h[i1] = temp;

		h[i1].setIndex(i1);
		h[i2].setIndex(i2);
	}
}
