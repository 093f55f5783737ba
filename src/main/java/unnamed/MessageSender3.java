/*
 * Builds a display name from three text parts and passes it to the listener together with a
 * localised name formatted from nameText and nameLocale.
 */
package unnamed;

import android.content.Context;

public class MessageSender3 {
    public void send(Context context, TextPairListener listener, String nameText, String nameLocale, String firstPart, String secondPart, String thirdPart) {
        String displayName = ChatTextUtil.buildDisplayName(firstPart, secondPart, thirdPart);
        listener.onPairChanged(ChatTextUtil.formatLocalizedName(context, nameText, nameLocale), displayName);
    }
}
