/*
 * Static helpers act on a chat message picked from a bottom sheet: one inflates the sheet's
 * icon-and-text row into a holder, two hand text to a share intent, and two open the memo screen
 * with a body. The share and memo paths for a message both split it with ChatTextUtil and keep
 * only parts 0 and 2 when there are at least three parts. No state is shared between calls; each
 * one reads only its arguments and the device and feature checks.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.memo.view.MemoActivity;
import com.lansabex.squaremessenger.R;

// Bottom-sheet icon/text item holder plus share and memo helpers for chat messages.
public class ImageSharer {

    /**
     * Inflates with the parent but attachToRoot false, so the row gets the parent's layout params
     * while the RecyclerView adds the view itself.
     */
    public static IconTextHolder createIconTextHolder(ViewGroup viewGroup) {
        return new IconTextHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.bottom_sheet_icon_text_item, viewGroup, false));
    }

    // =========================================================================
    //  Share / memo helpers
    // =========================================================================

    public static void shareMessage(Activity activity, String message, String sourceMessage, MessageType messageType, ChatMessageType mediaType) {
        // A translated message holds original and translation; share those two parts only
        String[] parts = ChatTextUtil.splitTransMessages(message);
        // Example: a split of ["Hello", "x", "Bonjour"] gives "Hello Bonjour", joined by a space;
        // a null result or fewer than three parts leaves the message as it was.
        if (parts != null && parts.length >= 3) {
            message = parts[0] + " " + parts[2];
        }
        // Both checks must pass before an intent is built; otherwise the user gets the
        // no-shareable-app toast. When the intent builder returns null, nothing is started and no
        // toast is shown.
        if (AllowedAppChecker.hasShareableApp(activity) && FeatureGate.supportsMoService()) {
            // The message and file types are carried into the other messaging module's enums by
            // their numeric codes, so the two enums must agree on codes.
            Intent intent = ShareIntents.createShareIntent(activity, CommonUtils.getStringSafe(activity, R.string.trunk_opt_header_share), sourceMessage, message, null, com.lansabex.teams.core.module.messaging.MessageType.fromCode(messageType.getCode()), com.lansabex.teams.core.module.messaging.FileType.fromCode(mediaType.getCode()));
            if (intent != null) {
                activity.startActivity(intent);
                return;
            }
            return;
        }
        ToastUtil.showToastSafely(activity, CommonUtils.getStringSafe(activity, R.string.chat_has_not_shareable_app));
    }

    /**
     * Row holder for the sheet list; the layout must contain views with these two ids, or the
     * fields stay null and binding fails.
     */
    public static final class IconTextHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView text;

        /**
         * iconResId is a drawable resource id, or -1 for no icon; GONE lets the text take the
         * icon's space. textResId is a string resource id.
         */
        public void bind(int iconResId, int textResId) {
            if (iconResId != -1) {
                this.icon.setImageResource(iconResId);
                this.icon.setVisibility(View.VISIBLE);
            } else {
                this.icon.setVisibility(View.GONE);
            }
            this.text.setText(textResId);
        }

        /**
         * Binds the row the same way as bind; the disabled flag only turns clicks and enabled
         * state off and greys the text, and a false flag leaves those properties as they were.
         */
        public void bindWithDisabledState(int iconResId, int textResId, boolean disabled) {
            if (iconResId != -1) {
                this.icon.setImageResource(iconResId);
                this.icon.setVisibility(View.VISIBLE);
            } else {
                this.icon.setVisibility(View.GONE);
            }
            this.text.setText(textResId);
            if (disabled) {
                this.itemView.setClickable(false);
                this.itemView.setEnabled(false);
                this.text.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_a5a5a5_797979));
            }
        }

        public IconTextHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(io.adaptivecards.R.id.icon);
            this.text = itemView.findViewById(io.adaptivecards.R.id.text);
        }
    }

    /**
     * Uses the same gate and fallback toast as shareMessage, but always sends a TEXT type with an
     * UNKNOWN file type and no source message.
     */
    public static void shareText(Activity activity, String text) {
        if (AllowedAppChecker.hasShareableApp(activity) && FeatureGate.supportsMoService()) {
            Intent intent = ShareIntents.createShareIntent(activity, CommonUtils.getStringSafe(activity, R.string.trunk_opt_header_share), null, text, null, com.lansabex.teams.core.module.messaging.MessageType.TEXT, com.lansabex.teams.core.module.messaging.FileType.UNKNOWN);
            if (intent != null) {
                activity.startActivity(intent);
                return;
            }
            return;
        }
        ToastUtil.showToastSafely(activity, CommonUtils.getStringSafe(activity, R.string.chat_has_not_shareable_app));
    }

    public static void sendMessageToMemo(Activity activity, String message) {
        // A true result means the function is blocked on this device, so nothing else runs.
        if (DeviceUtil.checkAndBlockFunction(R.string.send_to_knox_memo)) {
            return;
        }
        String memoBody;
        String[] parts = ChatTextUtil.splitTransMessages(message);
        // Unlike sharing, HTML is converted to plain text here and the two kept parts are joined
        // with a newline instead of a space.
        if (parts == null || parts.length < 3) {
            memoBody = ChatTextUtil.htmlToPlainText(message);
        } else {
            memoBody = ChatTextUtil.htmlToPlainText(parts[0]) + "\n" + ChatTextUtil.htmlToPlainText(parts[2]);
        }
        // The memo screen opens only when the Wi-Fi signal check passes; otherwise a deduplicated
        // unstable-network toast is shown and the body is dropped.
        if (DeviceUtils.isWifiSignalGood()) {
            MemoActivity.startWithBody(activity, memoBody);
        } else {
            ToastUtil.showResToastDedup(activity, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
    }

    /**
     * Same block and Wi-Fi gates as sendMessageToMemo, but the text is passed through as is, with
     * no split and no HTML conversion.
     */
    public static void sendToMemo(Activity activity, String text) {
        if (DeviceUtil.checkAndBlockFunction(R.string.send_to_knox_memo)) {
            return;
        }
        if (DeviceUtils.isWifiSignalGood()) {
            MemoActivity.startWithBody(activity, text);
        } else {
            ToastUtil.showResToastDedup(activity, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
    }
}
