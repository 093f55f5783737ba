/*
 * A singly linked node with a fixed value and a next link that can be set only once. setNext fills
 * an empty link and throws IllegalStateException if a link is already present.
 */
package unnamed;

public final class LinkedNode<T> {
  public final T value;
  public LinkedNode<T> next;
  
  public LinkedNode(T paramT, LinkedNode<T> paramLinkedNode) {
    this.value = paramT;
    this.next = paramLinkedNode;
  }
  
  public LinkedNode<T> getNext() {
    return this.next;
  }
  
  public T getValue() {
    return this.value;
  }
  
  public void setNext(LinkedNode<T> paramLinkedNode) {
    if (this.next == null) {
      this.next = paramLinkedNode;
      return;
    } 
    IllegalStateException illegalStateException = new IllegalStateException();
    throw illegalStateException;
  }
}
