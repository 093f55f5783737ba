/*
 * Holds two lists of channel members and one selected item for the UI, each in an observable
 * holder that is created on first read or first write, so observers and setters can arrive in
 * either order. setMembers replaces both lists together, and onCleared tears the state down when
 * the view model ends.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

public class ChannelMembersViewModel extends BaseViewModel {

    public ObservableLiveData<List<MemberItem>> primaryMembers;
    public ObservableLiveData<List<MemberItem>> secondaryMembers;
    public ObservableLiveData<SelectableItem> selectedState;

    public ChannelMembersViewModel() {
    }

    /**
     * Like the other getters, this one creates the holder the first time it is read.
     */
    public LiveData<List<MemberItem>> getPrimaryMembers() {
        if (primaryMembers == null) {
            primaryMembers = new ObservableLiveData<>();
        }

        return primaryMembers;
    }

    public LiveData<List<MemberItem>> getSecondaryMembers() {
        if (secondaryMembers == null) {
            secondaryMembers = new ObservableLiveData<>();
        }

        return secondaryMembers;
    }

    public LiveData<SelectableItem> getSelectedState() {
        if (selectedState == null) {
            selectedState = new ObservableLiveData<>();
        }

        return selectedState;
    }

    /**
     * The holder is created here too, so a selection set before any observer calls the getter is
     * still held and seen once getSelectedState is read.
     */
    public void setSelectedState(SelectableItem selectableItem) {
        if (selectedState == null) {
            selectedState = new ObservableLiveData<>();
        }

        selectedState.setValue(selectableItem);
    }

    /**
     * Both holders are ensured first so neither setValue can run on null.
     */
    public void setMembers(List<MemberItem> primary, List<MemberItem> secondary) {
        if (primaryMembers == null) {
            primaryMembers = new ObservableLiveData<>();
        }
        if (secondaryMembers == null) {
            secondaryMembers = new ObservableLiveData<>();
        }

        primaryMembers.setValue(primary);
        secondaryMembers.setValue(secondary);
    }

    /**
     * Empties the primary list object in place, so any other holder of that same list reference
     * sees it empty; the secondary list is left as it is, and dropping selectedState makes the
     * next getter build a fresh holder with no value.
     */
    @Override
    public void onCleared() {
        super.onCleared();

        if (primaryMembers != null && primaryMembers.getValue() != null) {
            primaryMembers.getValue().clear();
        }

        if (selectedState != null) {
            selectedState = null;
        }
    }
}
