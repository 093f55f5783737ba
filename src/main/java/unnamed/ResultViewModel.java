package unnamed;

public class ResultViewModel extends BaseViewModel {

    public final ObservableLiveData<ContactProfile> results = new ObservableLiveData<>();

    public ObservableLiveData<ContactProfile> getResults() {
        return this.results;
    }

    public void publish(final ContactProfile result) {
        // Each result is pushed to observers of results through emit.
        this.results.postValue(result);
    }
}
