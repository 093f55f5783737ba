/*
 * An iterator whose hasNext takes a Continuation and returns Object, while next returns an
 * element.
 */
package unnamed;

public interface SuspendIterator<E> {

  Object hasNext(Continuation<? super Boolean> continuation);

  E next();
}
