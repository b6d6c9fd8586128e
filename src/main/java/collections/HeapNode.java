/*
 * Lets BinaryHeap record in each element its owning heap and its current array slot.
 */
package collections;

public interface HeapNode {
    void setIndex(int index);

    void setHeap(BinaryHeap<?> binaryHeap);

    BinaryHeap<?> getHeap();

    int getIndex();
}
