package unnamed;

public class ReservedMeetingViewModel extends BaseViewModel {
    public ObservableLiveData<String> pendingTitle;
    public ObservableLiveData<String> pendingBody;

    @Override
    public void onCleared() {
        super.onCleared();

        // Each field is dropped only when it has no observers; otherwise it is kept.
        if (pendingBody != null && !pendingBody.hasObservers()) pendingBody = null;
        if (pendingTitle != null && !pendingTitle.hasObservers()) pendingTitle = null;
    }
}
