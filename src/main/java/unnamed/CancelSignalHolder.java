/*
 * Tracks a one-way cancel flag and forwards cancellation to an optional listener and, on API 16
 * and later, to a lazily created platform CancellationSignal. All state is guarded by the instance
 * monitor. cancel runs callbacks outside the lock and sets callbackRunning, so setOnCancelListener
 * can wait for them to finish before swapping listeners.
 */
package unnamed;

import android.os.Build;
import android.os.CancellationSignal;

import androidx.core.os.OperationCanceledException;

public final class CancelSignalHolder {
    public boolean canceled;
    public OnCancelListener listener;
    public Object cancellationSignal;
    public boolean callbackRunning;

    /**
     * Only the first call has an effect; listener and signal are captured under the lock and
     * invoked after it is released, and finally clears callbackRunning and wakes waiters even if a
     * callback throws.
     */
    public void cancel() {
        OnCancelListener listenerToNotify = null;
        Object cancellationSignalToNotify = null;
        synchronized(this) {
            if (!this.canceled) {
                this.canceled = true;
                this.callbackRunning = true;
                listenerToNotify = this.listener;
                cancellationSignalToNotify = this.cancellationSignal;
            } else {
                return;
            }
        }

        try {
            if (listenerToNotify != null) {
                listenerToNotify.onCancel();
            }

            if (cancellationSignalToNotify != null && Build.VERSION.SDK_INT >= 16) {
                ((CancellationSignal)cancellationSignalToNotify).cancel();
            }
        } finally {
            synchronized(this) {
                this.callbackRunning = false;
                this.notifyAll();
            }

        }

    }

    /**
     * Created on first request; if cancel already ran, the new signal is cancelled at once so late
     * callers still see it. Below API 16 the result is null.
     */
    public Object getCancellationSignal() {
        if (Build.VERSION.SDK_INT < 16) {
            return null;
        } else {
            synchronized(this) {
                if (this.cancellationSignal == null) {
                    this.cancellationSignal = new CancellationSignal();
                    if (this.canceled) {
                        ((CancellationSignal)this.cancellationSignal).cancel();
                    }
                }

                return this.cancellationSignal;
            }
        }
    }

    public boolean isCanceled() {
        synchronized(this) {
            return this.canceled;
        }
    }

    /**
     * Blocks while cancel callbacks run. Setting the same listener again does nothing, and a
     * listener set after cancellation is called immediately, outside the lock.
     */
    public void setOnCancelListener(OnCancelListener listener) {
        synchronized(this) {
            this.waitForCallbacks();
            if (this.listener == listener) {
                return;
            }

            this.listener = listener;
            if (!this.canceled || listener == null) {
                return;
            }
        }

        listener.onCancel();
    }

    public void throwIfCanceled() {
        if (this.isCanceled()) {
            throw new OperationCanceledException();
        }
    }

    /**
     * Must be called while holding this object's monitor, since wait requires it; interrupts are
     * swallowed and the loop keeps waiting.
     */
    public final void waitForCallbacks() {
        while(this.callbackRunning) {
            try {
                this.wait();
            } catch (InterruptedException e) {
            }
        }

    }

    public interface OnCancelListener {
        void onCancel();
    }
}
