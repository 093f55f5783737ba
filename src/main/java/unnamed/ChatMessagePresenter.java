/*
 * Passes presenter events on to a NotificationView that is held only weakly. Each event is dropped
 * when the view has been collected or reports itself disabled. postDisplayNames runs a task on the
 * base class's executor that looks up a display policy, resolves names for two user ids, and shows
 * them in a dialog.
 */
package unnamed;

import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.lang.ref.WeakReference;

public class ChatMessagePresenter extends BackgroundExecutorBase {
    /**
     * The weak reference keeps the presenter from holding the view in memory after the view is
     * otherwise gone.
     */
    public final WeakReference<NotificationView> viewRef;
    public final NameFormatter nameFormatter;

    public ChatMessagePresenter(NotificationView view) {
        this.viewRef = new WeakReference<>(view);
        this.nameFormatter = ContactNameResolver.getInstance();
    }

    public void onTextUpdated(String text) {
        NotificationView view = getView();
        if (view != null) {
            view.showToast(text);
        }
    }

    public void onStatusUpdated(String text) {
        NotificationView view = getView();
        if (view != null) {
            view.showError(text);
        }
    }

    /**
     * Loading is shown when there is no lifecycle module, or when both ids are non-null and equal.
     * For example, ids 5 and 5 give true, while 5 and 6, or a null on either side, give false.
     */
    public void onUserIdChanged(Long userIdLong) {
        // Without a lifecycle module the flag stays set
        boolean isLoadingMessageNeeded = true;

        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule != null) {
            Long lifecycleUserIdLong = lifecycleModule.getUserId();
            // Long.equals compares the values, so two distinct Long objects holding the same
            // number count as equal.
            if (lifecycleUserIdLong == null
                    || userIdLong == null
                    || !lifecycleUserIdLong.equals(userIdLong)) {
                isLoadingMessageNeeded = false;
            }
        }

        NotificationView view = getView();
        if (view != null) {
            view.setLoading(isLoadingMessageNeeded);
        }
    }

    public void postDisplayNames(long currentUserId, long contactId) {
        getExecutor().execute(createNamesTask(currentUserId, contactId));
    }

    /**
     * Every callback goes through this check. A null result means the view is gone or disabled,
     * and the caller skips the update.
     */
    public final NotificationView getView() {
        NotificationView view = viewRef.get();
        if (view != null && view.isEnabled()) {
            return view;
        }
        return null;
    }

    public final Runnable createNamesTask(final long currentUserId, final long contactId) {
        return () -> updateDisplayNames(currentUserId, contactId);
    }

    private void updateDisplayNames(long currentUserId, long contactId) {
        // The cast throws ClassCastException if the policy value is not an Integer.
        Integer chatDispType = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);

        String sourceName = nameFormatter.getDisplayName(chatDispType, currentUserId);
        String targetName = nameFormatter.getDisplayName(chatDispType, contactId);
        // The view is fetched again after the name lookups, because it may have gone away while
        // the task was running on the executor.
        NotificationView view = getView();
        if (view != null) {
            view.showDialog(sourceName, targetName);
        }
    }
}
