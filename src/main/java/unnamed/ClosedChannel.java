/*
 * Stands for the closed state of a channel. It carries an optional close cause and turns it into
 * the exception handed to senders or receivers. Its task and send hooks do nothing, and both
 * result getters return the object itself, so every path reaches the same closed token.
 */
package unnamed;

import kotlinx.coroutines.channels.ClosedReceiveChannelException;
import kotlinx.coroutines.channels.ClosedSendChannelException;

public final class ClosedChannel<E> extends BaseTask implements SendWaiter<E> {

   public Throwable closeCause;

   @Override
   public void execute() { }

   @Override
   public BracketedText createTask(BaseSubscriptionTask.TaskParam taskParam) {
      return ResumeTokenConstants.RESUME_TOKEN;
   }

   /**
    * With no recorded cause, a new ClosedSendChannelException is built on each call. Otherwise the
    * stored cause is returned unchanged.
    */
   public final Throwable getSendException() {
      Throwable exception = this.closeCause;
      if (exception == null) {
         return new ClosedSendChannelException("Channel was closed");
      } else {
         return exception;
      }
   }

   @Override
   public void completeSend(E param) {

   }

   @Override
   public BracketedText tryResumeSend(E param, BaseSubscriptionTask.TaskParam taskParam) {
      return ResumeTokenConstants.RESUME_TOKEN;
   }

   public final Throwable getReceiveException() {
      Throwable exception = this.closeCause;
      if (exception == null) {
         return new ClosedReceiveChannelException("Channel was closed");
      } else {
         return exception;
      }
   }

   public String toString() {
      return "Closed@" + ClassNames.getHexAddress(this) + "[" + this.closeCause + ']';
   }

   @Override
   public ClosedChannel<E> getResult() {
      return this;
   }

   @Override
   public ClosedChannel<E> getResult2() {
      return this;
   }

}
