/*
 * Turns a suspending producer block into an Iterator. The SequenceBuilderIterator acts as both the
 * receiver and the completion of an unintercepted coroutine built from the block, and it stores
 * that coroutine as its next step.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import kotlin.sequences.SequenceBuilderIterator;

public class SequenceBuilderKt {
   public static final <T> Iterator<T> iterator(BiCallback<? super SuspendProcessor<? super T>, ? super Continuation<? super KotlinUnit>, ? extends Object> block) {
      Intrinsics.checkNotNullParameter(block, "block");
      final SequenceBuilderIterator iterator = new SequenceBuilderIterator<>();
      Continuation nextStep = CoroutineBindingBase.createCoroutineUnintercepted(block, iterator, iterator);
      iterator.setNextStep(nextStep);
      return iterator;
   }
}
