/*
 * Array-backed binary min-heap: a slot's parent sits at (i - 1) / 2 and its children at 2i + 1 and
 * 2i + 2, and no element is smaller than its parent by compareTo. Every stored node is told its
 * owning heap and current slot through HeapNode, and swap keeps that slot current, so removeAt can
 * be given a node's own index. add appends and sifts up, removeAt fills the hole with the last
 * element and sifts it whichever way it must go, and poll removes the smallest under the heap's
 * lock.
 */
package collections;

import java.util.Arrays;

import r6.e_2;

public class BinaryHeap<T extends HeapNode & Comparable<? super T>> {
    /**
     * Count of live slots; every slot from _size upward is null.
     */
    private volatile int _size = 0;
    public T[] items;

    public final void add(T node) {
        node.setHeap(this);
        Object[] arr = this.items;
        if (arr == null) {
            // Storage starts at four slots and doubles when full, so the fifth add grows it to
            // eight.
            arr = new HeapNode[4];
            this.items = (T[]) arr;
        } else if (this._size >= arr.length) {
            Object[] copied = Arrays.copyOf(arr, this._size * 2);
            e_2.p(copied, "copyOf(this, newSize)");
            arr = (HeapNode[]) copied;
            this.items = (T[]) arr;
        }
        int size = this._size;
        this._size = size + 1;
        arr[size] = node;
        node.setIndex(size);
        siftUp(size);
    }

    public final T removeAt(int index) {
        Object[] arr = this.items;
        e_2.n(arr);
        this._size--;
        if (index < this._size) {
            swap(index, this._size);
            int parent = (index - 1) / 2;
            // an element that moved up needs no sift-down
            siftDown:
            {
                if (index > 0) {
                    Object arrI = arr[index];
                    e_2.n(arrI);
                    HeapNode node = (HeapNode) arrI;
                    Object arrP = arr[parent];
                    e_2.n(arrP);
                    if (((Comparable) node).compareTo(arrP) < 0) {
                        swap(index, parent);
                        siftUp(parent);
                        break siftDown;
                    }
                }
                while (true) {
                    // costs holds the left child's index and cmp ends at the smaller child; the
                    // loop stops once there is no child or the element is no larger than that
                    // child.
                    int costs = (index * 2) + 1;
                    if (costs >= this._size) {
                        break;
                    }
                    Object[] arr2 = this.items;
                    e_2.n(arr2);
                    int cmp = costs;
                    int rightChild = costs + 1;
                    if (rightChild < this._size) {
                        Object arrC = arr2[rightChild];
                        e_2.n(arrC);
                        HeapNode rightNode = (HeapNode) arrC;
                        Object arrC2 = arr2[cmp];
                        e_2.n(arrC2);
                        if (((Comparable) rightNode).compareTo(arrC2) < 0) {
                            cmp = rightChild;
                        }
                    }
                    Object arrI2 = arr2[index];
                    e_2.n(arrI2);
                    HeapNode curNode = (HeapNode) arrI2;
                    Object arrC3 = arr2[cmp];
                    e_2.n(arrC3);
                    if (((Comparable) curNode).compareTo(arrC3) <= 0) {
                        break;
                    }
                    swap(index, cmp);
                    index = cmp;
                }
            }
        }
        // The removed node now sits just past the live range; it is detached (no heap, index -1)
        // and its slot nulled before returning. Example: removeAt(0) on [1, 3, 2, 5] swaps in 5,
        // sifts it below 2 to give [2, 3, 5], and returns 1.
        Object obj = arr[this._size];
        e_2.n(obj);
        HeapNode node2 = (HeapNode) obj;
        node2.setHeap(null);
        node2.setIndex(-1);
        arr[this._size] = null;
        return (T) node2;
    }

    public final T poll() {
        T node;
        synchronized (this) {
            node = this._size > 0 ? removeAt(0) : null;
        }
        return node;
    }

    public final void siftUp(int index) {
        while (index > 0) {
            Object[] arr = this.items;
            e_2.n(arr);
            int parent = (index - 1) / 2;
            Object arrP = arr[parent];
            e_2.n(arrP);
            HeapNode node = (HeapNode) arrP;
            Object arrI = arr[index];
            e_2.n(arrI);
            // Equal keys stop the climb, so ties never swap.
            if (((Comparable) node).compareTo(arrI) <= 0) {
                return;
            }
            swap(index, parent);
            index = parent;
        }
    }

    public final void swap(int index, int otherIndex) {
        Object[] arr = this.items;
        e_2.n(arr);
        Object obj = arr[otherIndex];
        e_2.n(obj);
        HeapNode node = (HeapNode) obj;
        Object obj2 = arr[index];
        e_2.n(obj2);
        HeapNode nodeI = (HeapNode) obj2;
        arr[index] = node;
        arr[otherIndex] = nodeI;
        node.setIndex(index);
        nodeI.setIndex(otherIndex);
    }

    public final T peek() {
        Object[] objArr = this.items;
        // Returns the smallest element, or null when nothing was ever added or everything was
        // removed, since removal nulls the freed slot.
        return objArr == null ? null : (T) objArr[0];
    }

    public final boolean isEmpty() {
        return this._size == 0;
    }
}
