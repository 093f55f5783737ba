/*
 * Turns a shared-text intent into a forward request. provideContent reads EXTRA_TEXT, rejects it
 * with a toast when it exceeds the configured maximum message length, HTML-encodes it, prefixes
 * any subject, and writes the result back onto the same intent under "key_content" with the text
 * message type code. Intents without EXTRA_TEXT, or with over-long text, yield UNKNOWN and no
 * content extras are written.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.squaremessenger.R;

public final class IntentTextHandler implements ContentProvider2 {
    public Intent intent;

    public static IntentTextHandler of(Intent intent) {
        return new IntentTextHandler(intent);
    }

    public IntentTextHandler(Intent intent) {
        this.intent = intent;
    }

    @Override
    public ScreenType provideContent() {

        Bundle bundle = intent.getExtras();

        if(bundle.containsKey(Intent.EXTRA_TEXT)) {
            String sharedText = bundle.getString(Intent.EXTRA_TEXT);
            // The limit is checked on the raw text, before HTML encoding, which can lengthen it
            // ("<" becomes "&lt;").
            if (rejectIfTooLong(sharedText)) return ScreenType.UNKNOWN;

            sharedText = TextUtils.htmlEncode(sharedText);
            String subject = bundle.getString(Intent.EXTRA_SUBJECT);
            if(subject != null)
                sharedText = subject + " - " + sharedText;

            intent.putExtra("key_content", sharedText);
            intent.putExtra("key_content_type", MessageType.TEXT.getCode());

        } else return ScreenType.UNKNOWN;

        return ScreenType.FORWARD;
    }

    /**
     * Returns true only after the toast is shown; null or blank text is never rejected here. The
     * limit is read and parsed on every call, and Integer.parseInt throws NumberFormatException if
     * the configured value is missing or not numeric.
     */
    public final boolean rejectIfTooLong(String sharedText) {
        if(sharedText == null || sharedText.trim().equals("")) return false;
        int maxLength = Integer.parseInt(ConfigManager.getInstance()
                .getValue(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name()));
        if(sharedText.length() > maxLength) {
            ToastUtil.showToastSafely(CommonApplication.getAppContext(), String.format(
                    CommonApplication.getAppContext().getString(R.string.toast_text_max_Length_max_d), maxLength));
        } else return false;

        return true;
    }
}
