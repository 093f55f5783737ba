/*
 * Runs a staged progress dialog through LoadingDialogBuilder, using the given Handler to pace
 * progress in steps of 5. show() opens the dialog at 0 of 100 and sends the first tick. Each
 * updateProgress call adds 5 and reschedules only while progress is below the current phase's
 * target, so progress stalls at a target until setPhase moves it on. proceedToFinish stores a
 * result object and switches to the finishing phase. The done phase then sends message 201510
 * carrying that object and closes the dialog.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class LoadingDialogHandler {

    public static final String TAG = "jt3";

    public Context context = null;
    public Object param = null;

    public int phases[] = null;
    public int phase = 0;

    public LoadingDialogHandler(Context context, Handler handler, int... phaseValue) {
        DebugLogger.log(TAG, "DMLoadingDialogHandler");

        this.context = context;
        this.handler = handler;

        this.param = null;
        this.phase = 0;

        // With no phase values, phases stays null and every phase targets 100. Otherwise the
        // targets get a trailing 100; for example, values 30 and 60 give [30, 60, 100].
        if (phaseValue.length == 0) {
            phases = null;
        } else {
            phases = new int[phaseValue.length + 1];
            for (int i = 0; i < phaseValue.length; i++) {
                phases[i] = phaseValue[i];
            }
            // the last phase always ends at 100
            phases[phaseValue.length] = 100;
        }

    }

    public Handler handler = null;

    public void updateProgress() {
        // The +5 happens on every call, including the done phase, before progress is read back.
        LoadingDialogBuilder.setProgress(LoadingDialogBuilder.getProgress() + 5);
        int progress = getProgress();
        switch (phase) {
        case -1 : // finishing: advance quickly up to the final progress
            // A negative phase maps to the last target, so finishing runs up to 100 with 15 ms
            // ticks instead of 500 ms ones.
            if (progress < getPhaseProgress(this.phase)) {
                handler.sendEmptyMessageDelayed(201530, 15);
            } else { // 프로그레스 다 끝났을때 다이얼로그 Dismiss handler 호출
                this.phase = -2;
                handler.sendEmptyMessageDelayed(201530, 300);
            }
            break;
        case -2 : // done: report the result and close the dialog
            Message msg = null;
            // The message is obtained before removeMessages, so only already-queued 201510
            // messages are dropped, not this one.
            msg = handler.obtainMessage(201510);
            handler.removeMessages(201510);
            msg.obj = getParam();
            handler.sendMessage(msg);
            dismiss();
            msg = null;
            break;
        default :
            if (progress < getPhaseProgress(this.phase)) {
                handler.sendEmptyMessageDelayed(201530, 500);
            }
            break;
        }

    }

    /**
     * Cancel is disabled first so the dialog can't be cancelled once a result is set. The phase
     * passed here is used as given.
     */
    public void proceedToFinish(Object param, int phase) {
        DebugLogger.log(TAG, "proceedToFinish PROGRESS_DELAY_PROCCED_TO_FINISH = 15");
        LoadingDialogBuilder.disableCancel();
        setParam(param);
        setPhase(phase);

    }

    public void show() {
        DebugLogger.log(TAG, "show PROGRESS_DELAY_NORMAL = 500");
        LoadingDialogBuilder.show(context, handler);
        LoadingDialogBuilder.setProgress(0);
        LoadingDialogBuilder.setMax(100);
        // Sends the first tick at once, with no delay.
        handler.sendEmptyMessage(201530);
    }

    public void dismiss() {
        DebugLogger.log(TAG, "dismiss");
        LoadingDialogBuilder.dismissDialog();
        // Resetting to phase 0 lets the same handler be shown again from the first stage.
        phase = 0;
    }

    public final void setParam(Object param) {
        DebugLogger.log(TAG, "setParam");
        this.param = param;
    }

    public final Object getParam() {
        return param;
    }

    public void setPhase(int phase) {
        DebugLogger.log(TAG, "setPhase phase = " + phase);
        this.phase = phase;
        // Pending ticks are removed before the immediate updateProgress call, so only one delayed
        // tick chain stays queued.
        handler.removeMessages(201530);
        updateProgress();
    }

    /**
     * For example, with [30, 60, 100], phase 1 gives 60 and phase -1 or -2 gives 100.
     */
    public int getPhaseProgress(int phase) {
        if (phases == null) {
            return 100;
        } else {
            if (phase < 0) {
                phase = phases.length -1;
            }
            return phases[phase];
        }
    }

    public int getProgress() {
        return LoadingDialogBuilder.getProgress();
    }
}
