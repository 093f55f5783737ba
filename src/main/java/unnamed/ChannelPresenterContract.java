package unnamed;

public interface ChannelPresenterContract {
    void onDeleteFinished();

    void onDeviceDeleted(long deviceId);
}
