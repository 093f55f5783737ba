/*
 * Relays pinch and swipe gestures to a ChannelDrawerView4 held through a weak reference. A pinch
 * rescales and saves the font size; a swipe-up toggles the message view debug flag. Each then
 * updates the view only if it still exists.
 */
package unnamed;

import com.lansabex.common.view.LinearLayoutForPinch;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ChannelMessageView;

import java.lang.ref.WeakReference;

public class PinchZoomListener extends LinearLayoutForPinch.PinchTextScaleCallback {

    public final WeakReference<ChannelDrawerView4> viewRef;

    public PinchZoomListener(ChannelDrawerView4 view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void onScale3(float e) {

        // The scale factor multiplies the current size, e.g. 16 px at a factor of 1.25 becomes 20
        // px.
        float fontSizePx = FontSizeUtil.getFontSizePx() * e;

        // 폰트 사이즈 저장 및 이벤트 콜백.
        FontSizeUtil.applyFontSize(
                FontSizeUtil.FontSizeType.Custom,
                fontSizePx
        );

        // apply font size.
        ChannelDrawerView4 view = viewRef.get();
        // The font size is saved before this check, so it changes even when the view is gone.
        if (null == view) {
            return;
        }
        view.finishView();
    }

    @Override
    public void onSwipeUp() {
        ChannelMessageView.debugMode = !ChannelMessageView.debugMode;
        ChannelDrawerView4 view = viewRef.get();
        if (null == view) {
            return;
        }
        view.dismissDialogs();
    }
}
