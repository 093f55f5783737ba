/*
 * Presenter that holds its view only weakly and forwards messages to it, doing nothing once the
 * view is collected or not visible; one message is handed to the clipboard helper, the other
 * becomes the view's title.
 */
package unnamed;

import com.lansabex.common.CommonApplication;

import java.lang.ref.WeakReference;

public class ChatRoomPresenterImpl extends BackgroundExecutorBase implements ChatRoomPresenter {

    public final WeakReference<ScreenShareView2> viewRef;

    public ChatRoomPresenterImpl(final ScreenShareView2 view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Returns null if the view was garbage-collected or isn't visible, which both callers treat as
     * a signal to skip.
     */
    public final ScreenShareView2 getAttachedView() {
        final ScreenShareView2 view = viewRef.get();
        return (view != null && view.isVisible()) ? view : null;
    }

    @Override
    public void showToast(String msg) {
        final ScreenShareView2 view = getAttachedView();
        if (view == null)
            return;

        ClipboardHelper.copyText(CommonApplication.getAppContext(), msg, false);
    }

    @Override
    public void showInfo(String msg) {
        final ScreenShareView2 view = getAttachedView();
        if (view == null)
            return;

        getAttachedView().setTitle(msg);
    }

}
