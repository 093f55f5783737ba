package unnamed;

public class ResultViewModel extends BaseViewModel {

    public final ObservableLiveData<ContactProfile> results = new ObservableLiveData<>();

    public ObservableLiveData<ContactProfile> getResults() {
        return this.results;
    }

    public void publish(final ContactProfile result) {
        // Set at once (its callers run on the main thread), so getCurrentItem() reads it back when
        // publish returns; a posted value would drop a presence answer that lands before it.
        this.results.setValue(result);
    }
}
