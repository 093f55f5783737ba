package unnamed;

/**
 * Owns one chatroom screen's presenters so they can be paused and resumed together. lifecycle is
 * supplied by the caller, and the rest are built here.
 */
public class RepositoryHolder {
    public final ImportantMessagePresenter lifecycle;
    public final ChatroomMemberContract messageStore;
    public final BlockUserEventContract contactStore;
    public final ExtraEventContract syncStore;
    public final ChatMessageSender pollStore;
    public TtsController emoticonStore;

    public RepositoryHolder(ChatroomView chatroomView, ImportantMessagePresenter lifecycle) {
        this.lifecycle = lifecycle;
        messageStore = new ChatroomMemberPresenter3(chatroomView);
        contactStore = new BlockUserEventPresenter(chatroomView);
        syncStore = new ExtraEventPresenter(chatroomView);
        pollStore = new SendMediaMessagePresenter(chatroomView);
        emoticonStore = new TtsController(chatroomView);
    }

    /**
     * lifecycle is paused first. resumeAll keeps the same order.
     */
    public void pauseAll() {
        lifecycle.onDetach();
        messageStore.pause();
        contactStore.pause();
        syncStore.pause();
        pollStore.pause();
        emoticonStore.pause();
    }

    public void resumeAll() {
        lifecycle.onAttach();
        messageStore.resume();
        contactStore.resume();
        syncStore.resume();
        pollStore.resume();
        emoticonStore.resume();
    }

    public TtsController getEmoticonStore() {
        return emoticonStore;
    }

    public ChatMessageSender getPollStore() {
        return pollStore;
    }
}
