/*
 * Holds one app message payload: the constructor normalizes the raw string once and derives a
 * response flag and a display text from it, and getView builds one view from the stored content
 * and then reuses it.
 */
package unnamed;

import android.content.Context;

import com.lansabex.mysinglesquare.appmessage.view.AppMessageView;

import org.json.JSONObject;

public class AppMessageData {
    public final boolean outgoing;
    public final String content;
    public String text;
    public final boolean responseFlag;
    public AppMessageView appMessageView;

    public AppMessageData(boolean outgoing, String appMessageData) {
        this.appMessageView = null;
        this.outgoing = outgoing;
        this.content = StringUtils.normalize(appMessageData);

        boolean attachmentFlag = this.content.contains("attachement");
        // Both checks are substring matches on the whole content, and any mention of "attachement"
        // forces the flag off even when "response" also appears.
        this.responseFlag = !attachmentFlag && this.content.contains("response");

        try {
            this.text = new JSONObject(this.content).optString("text", "");
        } catch (Exception ex) {
            Logger2.logException(ex, "AppMessageData");
            this.text = "";
        }
    }

    public AppMessageView getView(Context context, boolean isMessageSearchOn) {
        // Built and drawn only on the first call; later calls return the cached view and ignore
        // their context and search flag.
        if (this.appMessageView == null) {
            this.appMessageView = new AppMessageView(context);
            this.appMessageView.draw(this.content, this.outgoing, isMessageSearchOn);
        }

        return this.appMessageView;
    }

    public String getText() {
        return this.text;
    }

    public boolean isResponse() {
        return this.responseFlag;
    }
}
