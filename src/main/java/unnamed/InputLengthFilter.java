package unnamed;

import android.content.Context;

/**
 * Length filter of an input field: when input is cut at the limit, the listener hears it or,
 * without one, the given message is shown as a toast.
 */
public class InputLengthFilter extends LengthFilterWithListener {

    public InputLengthFilter(Context context, int maxLength, LengthListener listener) {
        super(maxLength, listener);
    }

    public InputLengthFilter(final Context context, final String message, int maxLength) {
        super(maxLength, new LengthListener() {
            @Override
            public void onMaxLengthReached(int maxLength) {
                ToastUtil.showToastSafely(context, message);
            }
        });
    }

    public InputLengthFilter(Context context, int messageId, int maxLength) {
        this(context, context.getString(messageId), maxLength);
    }
}
