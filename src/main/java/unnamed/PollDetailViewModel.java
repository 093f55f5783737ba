/*
 * Keeps a poll's title, a list of TermsItem and a list of CountryInfo in three ObservableLiveData
 * holders created by the constructor, and each setter pushes its argument into the matching holder
 * for observers.
 */
package unnamed;

import java.util.List;

public class PollDetailViewModel extends BaseViewModel {

    public ObservableLiveData<List<TermsItem>> participantsLiveData;
    public ObservableLiveData<List<CountryInfo>> detailsLiveData;
    public ObservableLiveData<String> titleLiveData;

    public PollDetailViewModel() {
        participantsLiveData = new ObservableLiveData<>();
        detailsLiveData = new ObservableLiveData<>();
        titleLiveData = new ObservableLiveData<>();
    }

    /**
     * Returns the holder written by setDetails, which carries CountryInfo lists.
     */
    public ObservableLiveData<List<CountryInfo>> getParticipantsLiveData() {
        return detailsLiveData;
    }

    /**
     * Returns the holder written by setParticipants, which carries TermsItem lists.
     */
    public ObservableLiveData<List<TermsItem>> getDetailsLiveData() {
        return participantsLiveData;
    }

    public ObservableLiveData<String> getTitleLiveData() {
        return titleLiveData;
    }

    public void setDetails(List<CountryInfo> listDetails){
        detailsLiveData.setValue(listDetails);
    }

    public void setParticipants(List<TermsItem> listParticipants){
        participantsLiveData.setValue(listParticipants);
    }

    public void setTitle(String title){
        titleLiveData.setValue(title);
    }
}
