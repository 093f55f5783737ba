/*
 * Chooses a channel implementation from a requested capacity and overflow policy. Special values
 * select modes: -2 means buffered, -1 means conflated, 0 means no buffer and Integer.MAX_VALUE
 * means unlimited. Any other capacity becomes a bounded channel of that size. create$default
 * substitutes defaults for the arguments flagged in its bitmask, then calls create.
 */
package unnamed;

import kotlinx.coroutines.channels.BufferOverflow;

public final class ChannelFactoryKt {
   public static final <E> CoroutineChannel<E> create(int capacity, BufferOverflow onBufferOverflow, ResultTransformer<? super E, KotlinUnit> onUndeliveredElement) {

      BaseChannel channel;
      if (capacity != -2) {
         // Conflated mode (-1) accepts only SUSPEND and rejects every other policy below.
         if (capacity != -1) {
            if (capacity != 0) {
               if (capacity != Integer.MAX_VALUE) {
                  // A one-slot buffer that drops the oldest element behaves like conflation, so it
                  // gets the conflated implementation.
                  if (capacity == 1 && onBufferOverflow == BufferOverflow.DROP_OLDEST) {
                     channel = new ConflatedChannel<E>(onUndeliveredElement);
                  } else {
                     channel = new BoundedChannel<>(capacity, onBufferOverflow, onUndeliveredElement);
                  }
               } else {
                  channel = new UnlimitedChannel<>(onUndeliveredElement);
               }
            } else if (onBufferOverflow == BufferOverflow.SUSPEND) {
               channel = new AlwaysAcceptingList<>(onUndeliveredElement);
            } else {
               // Capacity 0 with a dropping policy cannot drop from an empty buffer, so it becomes
               // a bounded channel with one slot.
               channel = new BoundedChannel<>(1, onBufferOverflow, onUndeliveredElement);
            }
         } else {
            boolean isSuspend;
            if (onBufferOverflow == BufferOverflow.SUSPEND) {
               isSuspend = true;
            } else {
               isSuspend = false;
            }

            if (isSuspend) {
               channel = new ConflatedChannel<E>(onUndeliveredElement);
            } else {
               String message = "CONFLATED capacity cannot be used with non-default onBufferOverflow";
               throw new IllegalArgumentException(message.toString());
            }
         }
      } else {
         int bufferCapacity;
         // Buffered mode (-2) takes its size from the factory default under SUSPEND. Under any
         // other policy it uses one slot.
         if (onBufferOverflow == BufferOverflow.SUSPEND) {
            bufferCapacity = CoroutineChannel.Factory.getDefaultCapacity();
         } else {
            bufferCapacity = 1;
         }

         channel = new BoundedChannel<>(bufferCapacity, onBufferOverflow, onUndeliveredElement);
      }

      return channel;
   }

   /**
    * Bit 1 defaults capacity to 0, bit 2 sets the policy to SUSPEND and bit 4 sets the callback to
    * null. For example, mask 5 keeps only the caller's policy.
    */
   public static CoroutineChannel create$default(int capacity, BufferOverflow onBufferOverflow, ResultTransformer onUndeliveredElement, int mask, Object marker) {
      if ((mask & 1) != 0) {
         capacity = 0;
      }

      if ((mask & 2) != 0) {
         onBufferOverflow = BufferOverflow.SUSPEND;
      }

      if ((mask & 4) != 0) {
         onUndeliveredElement = null;
      }

      return create(capacity, onBufferOverflow, onUndeliveredElement);
   }
}
