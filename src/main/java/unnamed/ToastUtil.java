/*
 * Shows plain-text or string-resource toasts with custom layouts from any thread, with an optional
 * step that drops a repeat of the same text within one second. Each entry point resolves the
 * resource id if given one, filters a null context or empty text, and may call isDuplicateMessage.
 * It then reaches one of three builders: showToastWithCustomView (short, dp offset),
 * showLongToastWithCustomView (long, dp offset) or showFilledToast (short, filled layout). Off the
 * main thread, the build is posted to a main-looper Handler. Each builder inflates from the
 * resumed activity when there is one and stores the new toast in the shared toast field.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;

public class ToastUtil {

    /**
     * Holds the toast most recently built by any of the three builders. Each show replaces it
     * without cancelling the previous one.
     */
    public static Toast toast;

    /**
     * uptimeMillis of the last message that passed the duplicate check. Together with lastMessage,
     * it is written only inside the synchronized isDuplicateMessage.
     */
    public static long lastShownTime;

    public static String lastMessage = "";

    // The same message again within one second counts as a duplicate
    public static synchronized boolean isDuplicateMessage(String newMessage) {
        // Only a message that is let through updates the time and text, so the window runs from
        // the last toast shown, not the last one dropped. Example: shown at 0 ms, the same text at
        // 600 ms is dropped, and at 1100 ms it is shown because 1100 - 0 >= 1000. TextUtils.equals
        // treats two nulls as equal.
        long currentTime = SystemClock.uptimeMillis();
        if (TextUtils.equals(newMessage, ToastUtil.lastMessage)) {
            if (currentTime - ToastUtil.lastShownTime < 1000L) {
                return true;
            }
        }
        ToastUtil.lastShownTime = currentTime;
        ToastUtil.lastMessage = newMessage;
        return false;
    }

    public static void showToast(final Context message, final String text, final int offsetDp) {
        // Builds at once on the main thread; on any other thread it posts the same build to the
        // main looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ToastUtil.showToastWithCustomView(message, text, offsetDp);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToastPosted(message, text, offsetDp);
            }

        });

    }

    /**
     * Filled style with no duplicate check. It builds now on the main thread or posts the build.
     */
    public static void showToast(final Context context, final String text) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ToastUtil.showFilledToast(context, text);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showFilledToastPosted(context, text);
            }

        });
    }

    /**
     * Formats the resource with args, then shows it deduplicated at offset 16. A call with a
     * single int after the id binds to the (Context, int, int) overload instead, because Java
     * prefers the non-varargs match.
     */
    public static void showToast(final Context context, final int text, final Object... args) {
        if ((context != null)) {
            ToastUtil.showToastAvoidOverlay(context, context.getString(text, args));
        }

    }

    /**
     * Same path as the varargs showToast: format, deduplicate, offset 16. A null context shows
     * nothing.
     */
    public static void showFormattedToast(final Context context, final int text, final Object... args) {
        if ((context != null)) {
            ToastUtil.showToastAvoidOverlay(context, context.getString(text, args));
        }

    }

    /**
     * The context is not checked for null here. A dropped repeat leaves the duplicate state
     * unchanged.
     */
    public static void showToastAvoidOverlay(final Context context, final String text) {
        if (!ToastUtil.isDuplicateMessage(text)) {
            ToastUtil.showToast(context, text, 16);
        }
    }

    public static void showToastAvoidOverlay(final Context context, final int text) {
        if ((context != null)) {
            // getString runs outside the try, so only errors raised while showing are caught and
            // logged. An empty string shows nothing.
            String msg = context.getString(text);
            if (!TextUtils.isEmpty(msg)) {
                try {
                    ToastUtil.showToastAvoidOverlay(context, msg);
                } catch (final Exception e) {
                    Logger2.logError(("showToastAvoidOverlay: " + e.toString()),
                            "showToastAvoidOverlay");
                }
            }
        }

    }

    /**
     * Same duplicate check and offset 16 as showToastAvoidOverlay. It also skips a null context or
     * empty text and logs any exception instead of throwing.
     */
    public static void showToastSafely(final Context context, final String text) {
        if ((context != null) && !TextUtils.isEmpty(text)) {
            try {
                String msg = text;
                if (ToastUtil.isDuplicateMessage(msg)) {
                    return;
                }
                ToastUtil.showToast(context, text, 16);
            } catch (final Exception e) {
                Logger2.logError(("showToastAvoidOverlay: " + e.toString()),
                        "showToastAvoidOverlay");
            }
        }
    }

    /**
     * Does the same as showToastAvoidOverlay(Context, int).
     */
    public static void showToastSafely(final Context context, final int text) {
        if ((context != null)) {
            String msg = context.getString(text);
            if (!TextUtils.isEmpty(msg)) {
                try {
                    ToastUtil.showToastAvoidOverlay(context, msg);
                } catch (final Exception e) {
                    Logger2.logError(("showToastAvoidOverlay: " + e.toString()),
                            "showToastAvoidOverlay");
                }
            }
        }

    }

    /**
     * No duplicate check. Only a null context is filtered, and the offset is used as given.
     */
    public static void showToastSafely(final Context context, final String text, final int offsetDp) {
        if ((context != null)) {
            ToastUtil.showToast(context, text, offsetDp);
        }
    }

    /**
     * Runs the duplicate check before the try and then shows with the caller's offset. The
     * duplicate state is already updated even if showing then throws.
     */
    public static void showToast(final Context context, final int text, final int offsetDp) {
        if ((context != null)) {
            String msg = context.getString(text);

            if (!TextUtils.isEmpty(msg)) {
                if (ToastUtil.isDuplicateMessage(msg)) {
                    return;
                }
                try {

                    ToastUtil.showToast(context, msg, offsetDp);

                } catch (final Exception e) {
                    Logger2.logError(("showToastAvoidOverlay: " + e.toString()),
                            "showToastAvoidOverlay");
                }
            }
        }

    }

    /**
     * Filled style with no duplicate check. Empty text is skipped and errors are logged.
     */
    public static void showToast(final Context context, final int text) {
        if ((context != null)) {
            String msg = context.getString(text);
            if (!TextUtils.isEmpty(msg)) {
                try {
                    ToastUtil.showToast(context, msg);
                } catch (final Exception e) {
                    Logger2.logError(("showToastAvoidOverlay: " + e.toString()),
                            "showToastAvoidOverlay");
                }
            }
        }

    }

    /**
     * Long toast at offset 16. Neither long-toast path checks for duplicates.
     */
    public static void showLongToast(final Context context, final int text) {
        ToastUtil.showLongToastAboveInput(context, text, 16);
    }

    public static void showLongToastAboveInput(final Context context, final int text,
            final int offsetDp) {
        if ((context != null)) {
            String msg = context.getString(text);
            if (!TextUtils.isEmpty(msg)) {
                try {
                    // On a background thread the text is resolved here first, and only the view
                    // build is posted.
                    if (Thread.currentThread() == Looper
                            .getMainLooper().getThread()) {
                        ToastUtil.showLongToastWithCustomView(context, msg,
                                offsetDp);
                    } else {
                        final String message = msg;
                        new Handler(Looper
                                .getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showLongToastWithCustomView(context, message,
                                        offsetDp);
                            }

                        });
                    }
                } catch (final Exception e) {
                    Logger2.logError(("showToastAvoidOverlay: " + e.toString()),
                            "showToastAvoidOverlay");
                }
            }
        }

    }

    /**
     * Filters a null context and empty text. The try only catches errors raised on the calling
     * thread, since a posted build runs later.
     */
    public static void showLongToast(final Context context, final String message) {
        if ((context != null) && !TextUtils.isEmpty(message)) {
            try {
                ToastUtil.showLongToastAboveInput(context, message, 16);
            } catch (Exception e) {
                Logger2.logError(("showToastAvoidOverlay: " + e.toString()),
                        "showToastAvoidOverlay");
            }
        }
    }

    public static void showLongToastAboveInput(final Context context, final String message,
            final int offsetDp) {
        // No null or empty check in this overload. The posted path goes through
        // showLongToastPosted, which builds the same long toast.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ToastUtil.showLongToastWithCustomView(context, message, offsetDp);
        } else {
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            showLongToastPosted(context,
                                    message, offsetDp);
                        }
                    });
        }
    }

    public static Toast showFilledToastSafely(final Context context, final String message) {

        // Off the main thread the build is only posted, so the returned value is the toast left in
        // the field by the previous build, or null if there was none.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ToastUtil.showFilledToast(context, message);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showFilledToastPosted(context, message);
                }

            });
        }
        return ToastUtil.toast;
    }

    public static void showFilledToastPosted(final Context context, final String message) {
        ToastUtil.showFilledToast(context, message);
    }

    /**
     * Filled style from any thread.
     */
    public static void postFilledToast(final Context context, final String message) {
        // The toast returned by showFilledToastSafely is discarded here.
        ToastUtil.showFilledToastSafely(context, message);
    }

    /**
     * The string of the id, dropped when the same text was shown within the last second.
     */
    public static void showResToastDedup(final Context context, final int text) {
        ToastUtil.showToastAvoidOverlay(context, text);
    }

    /**
     * Takes the same path as showResToastDedup.
     */
    public static void showStringResToast(final Context context, final int text) {
        ToastUtil.showToastSafely(context, text);
    }

    public static void showStringResToast(final Context context, final String text) {
        ToastUtil.showToastSafely(context, text);
    }

    /**
     * Unlike showTextToast, this passes a null context on to showToastAvoidOverlay.
     */
    public static void showToastIfNotDuplicate(final Context context, final String text) {
        ToastUtil.showToastAvoidOverlay(context, text);
    }

    public static void showFilledToast(Context context, final String message) {
        // When an activity is resumed, it replaces the given context both for inflating the layout
        // and for the Toast.
        Context resumedActivity = CommonApplication.getResumedActivity();
        if ((resumedActivity != null)) {
            context = resumedActivity;
        }
        View customToastView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.toast_fill_custom_layout,
                null);
        TextView finalToast = customToastView
                .findViewById(ResourceIds.text);
        finalToast.setText(message);
        ToastUtil.toast = new Toast(context);
        // This 16 goes to setGravity as a raw pixel offset, while the two builders below pass
        // their offset through dpToPxRounded.
        ToastUtil.toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 16);
        ToastUtil.toast.setDuration(Toast.LENGTH_SHORT);
        ToastUtil.toast.setView(customToastView);
        ToastUtil.toast.show();
    }

    public static Toast getToast() {
        return toast;

    }

    public static void showToastWithCustomView(final Context context, final String message,

            final int offsetDp) {
        // Same context swap as showFilledToast: the resumed activity wins when there is one.
        Context resumedActivity = CommonApplication.getResumedActivity();
        Context finalMessage = context;
        if ((resumedActivity != null)) {

            finalMessage = resumedActivity;
        }
        View customToastView = ((LayoutInflater) finalMessage
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.toast_custom_layout,
                null);
        TextView finalToast = customToastView
                .findViewById(ResourceIds.text);
        finalToast.setText(message);
        ToastUtil.toast = new Toast(finalMessage);
        // Bottom gravity at full width, raised by offsetDp after conversion by
        // UiUtils.dpToPxRounded.
        ToastUtil.toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, UiUtils.dpToPxRounded(finalMessage, offsetDp));
        ToastUtil.toast.setDuration(Toast.LENGTH_SHORT);
        ToastUtil.toast.setView(customToastView);
        ToastUtil.toast.show();

    }

    /**
     * Target of posts from background threads. It does the same as calling showToastWithCustomView
     * directly.
     */
    public static void showToastPosted(final Context context, final String text,
            final int offsetDp) {

        ToastUtil.showToastWithCustomView(context, text, offsetDp);
    }

    public static void showLongToastPosted(final Context context, final String text,
            final int offsetDp) {

        ToastUtil.showLongToastWithCustomView(context, text, offsetDp);
    }

    public static void showLongToastWithCustomView(final Context context,
            final String text, final int offsetDp) {
        // Differs from showToastWithCustomView only in using LENGTH_LONG.
        Context resumedActivity = CommonApplication.getResumedActivity();
        Context finalMessage = context;

        if ((resumedActivity != null)) {
            finalMessage = resumedActivity;
        }
        View customToastView = ((LayoutInflater) finalMessage
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.toast_custom_layout,
                null);
        TextView finalToast = customToastView
                .findViewById(ResourceIds.text);
        finalToast.setText(text);
        ToastUtil.toast = new Toast(finalMessage);
        ToastUtil.toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, UiUtils.dpToPxRounded(finalMessage, offsetDp));

        ToastUtil.toast.setDuration(Toast.LENGTH_LONG);
        ToastUtil.toast.setView(customToastView);
        ToastUtil.toast.show();

    }

    /**
     * Callers pass a text with a count (the member maximum) and the count, or a text without one and
     * the toast's offset: a text that takes the number shows it, at the usual offset.
     */
    public static void showResToastWithDuration(final Context context, final int text, final int offsetDp) {
        // Formatting with offsetDp and comparing to the plain string tells whether the text takes
        // a placeholder. Example: text with %d and offsetDp 50 changes once formatted, so the
        // formatted text is shown deduplicated at offset 16. Text without a placeholder stays the
        // same, so it is shown with 50 as its offset. With a null context the check is skipped and
        // the fallback shows nothing.
        if ((context != null) && !context.getString(text).equals(context.getString(text, offsetDp))) {
            ToastUtil.showFormattedToast(context, text, offsetDp);
            return;
        }
        ToastUtil.showToast(context, text, offsetDp);
    }

    /**
     * Resolves the id and shows the filled style, with no duplicate check.
     */
    public static void showResFilledToast(final Context context, final int text) {
        ToastUtil.showToast(context, text);
    }

    public static void showFormattedResToast(final Context context, final int text, final Object... args) {
        ToastUtil.showFormattedToast(context, text, args);
    }

    /**
     * Long toast at the default offset of 16.
     */
    public static void showResLongToast(final Context context, final int text) {
        ToastUtil.showLongToast(context, text);
    }

    /**
     * Uses the offset as given, with no duplicate check.
     */
    public static void postToastWithOffset(final Context context, final String text, final int offsetDp) {
        ToastUtil.showToastSafely(context, text, offsetDp);
    }

    /**
     * Filters a null context and empty text, then shows with the one-second duplicate check at
     * offset 16.
     */
    public static void showTextToast(final Context context, final String text) {
        ToastUtil.showToastSafely(context, text);
    }
}
