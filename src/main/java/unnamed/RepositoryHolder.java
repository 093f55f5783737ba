package unnamed;

/**
 * Owns one chatroom screen's presenters so they can be paused and resumed together. lifecycle is
 * supplied by the caller, and the rest are built here.
 */
public class RepositoryHolder {
    public final ImportantMessagePresenter lifecycle;
    public final ChatroomMemberContract messageStore;
    public final PreviewLifecycleListener contactStore;
    public final SyncStore syncStore;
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
     * The screen calls this once when it is created (onCreate) and resumeAll once when it is
     * destroyed: this one hooks the presenters up (event registration, their worker threads),
     * resumeAll lets them go. lifecycle goes first in both, in the same order.
     */
    public void pauseAll() {
        lifecycle.onAttach();
        messageStore.onAttach();
        contactStore.onPreviewStop();
        syncStore.attach();
        pollStore.attach();
        emoticonStore.attach();
    }

    public void resumeAll() {
        lifecycle.onDetach();
        messageStore.onDetach();
        contactStore.onPreviewStart();
        syncStore.detach();
        pollStore.detach();
        emoticonStore.shutDown();
    }

    public TtsController getEmoticonStore() {
        return emoticonStore;
    }

    public ChatMessageSender getPollStore() {
        return pollStore;
    }
}
