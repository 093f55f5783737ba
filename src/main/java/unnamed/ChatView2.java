package unnamed;

/**
 * Chat screen view that can redraw and scroll to the latest message.
 */
public interface ChatView2 extends BaseView {
    void refreshView();

    void scrollToBottom();
}
