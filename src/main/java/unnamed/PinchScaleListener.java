/*
 * Pinch callback that rescales the chat font while pinching and then scrolls the chat view to the
 * end. The view is held weakly, so the callback does not keep it alive.
 */
package unnamed;

import com.lansabex.common.view.LinearLayoutForPinch;

import java.lang.ref.WeakReference;

public class PinchScaleListener extends LinearLayoutForPinch.PinchTextScaleCallback {
    public final WeakReference<ChannelChatView2> listenerRef;

    public PinchScaleListener(ChannelChatView2 listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onScaleEnd3() {
    }

    @Override
    public void onScale3(float fontSpForPx) {
        // Multiplies the current font size by the pinch factor, e.g. 40 px at 1.1 becomes 44 px,
        // stored as a custom size.
        float sz = FontSizeUtil.getFontSizePx() * fontSpForPx;
        FontSizeUtil.applyFontSize(FontSizeUtil.FontSizeType.Custom, sz);

        // The weak reference may be cleared between the check and the call.
        if (listenerRef.get() != null) {
            listenerRef.get().onScrollToEnd();
        }
    }
}
