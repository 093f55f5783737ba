package unnamed;

public class ReservedMeetingViewModel extends BaseViewModel {
    public ObservableLiveData<String> pendingTitle;
    public ObservableLiveData<String> pendingBody;

    @Override
    public void onCleared() {
        super.onCleared();

        // Each field is dropped only when its g() returns false; otherwise it is kept.
        if (pendingBody != null && !pendingBody.g()) pendingBody = null;
        if (pendingTitle != null && !pendingTitle.g()) pendingTitle = null;
    }
}
