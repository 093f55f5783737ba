/*
 * Tracks pinch, tap and move gestures over a chat room view. A pinch scales the current font size
 * and passes it to the view while it is attached. A tap refreshes the view's UI. A move hides the
 * quick-reply view once the touch leaves its on-screen bounds.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import com.lansabex.common.view.FrameLayoutForPinch;

import java.lang.ref.WeakReference;

/**
 * 손가락 제스처 관련 리스너
 *
 */
public class ChatroomPinchScaleListener extends FrameLayoutForPinch.PinchTextScaleCallback {
    /**
     * The view is held weakly so this listener does not keep it alive; each callback reads the
     * reference again.
     */
    public final WeakReference<ChatroomView> chatroomRef;
    /**
     * Reused on every move so no new Rect is allocated per touch event.
     */
    public final Rect visibleRect = new Rect();

    public ChatroomPinchScaleListener(ChatroomView sender) {
        chatroomRef = new WeakReference<>(sender);
    }


    @Override
    public void onScale2(float scaleFactor) {
        // For example, a 40px font pinched by 1.5 gives 60px, which is then passed through
        // applyFontSize as a Custom size.
        float scaledFontSize = FontSizeUtil.getFontSizePx() * scaleFactor;

        scaledFontSize = FontSizeUtil.applyFontSize(FontSizeUtil.FontSizeType.Custom, scaledFontSize);

        if (chatroomRef.get() != null && chatroomRef.get().isAttached()) {
            // do fontsize change
            chatroomRef.get().setInputBoxAlpha(scaledFontSize);
        }
    }

    @Override
    public void onScaleEnd2() {
    }

    @Override
    public void onTap() {
        Logger2.logError("onTouchDown", "ChatroomPinchScaleChangeListener");
        chatroomRef.get().refreshUi();
    }

    @Override
    public void onMove(float x, float y) {
        View assist = chatroomRef.get().getMessagePresenter().quickReplyView;
        // hide the view when the touch lands outside of it
        assist.getGlobalVisibleRect(visibleRect);
        // The rect is in global coordinates, and x and y are truncated to int before the test.
        if (!visibleRect.contains((int)x, (int)y)) {
            assist.setVisibility(View.GONE);
        }
    }
}
