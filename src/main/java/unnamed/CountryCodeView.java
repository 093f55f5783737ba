package unnamed;

import androidx.fragment.app.Fragment;

import com.lansabex.teams.main.phonebook.model.CountryCodeItem;

import java.util.ArrayList;

/**
 * Contract for a country-code picker screen, covering the attached check, the code list, candidates,
 * selection and keyboard handling.
 */
public interface CountryCodeView {
    boolean isAttached();
    void showEmptyView();
    void updateSelection(MessageEvents.ApprovalEvent.ApprovalType position, boolean initialise);
    void setCountryCodes(ArrayList<CountryCodeItem> codes);
    void showSelectedCountry(String countryName, String code);
    Fragment getCurrentFragment();
    void clearSearch();
    void onPhoneNumberChanged(String formattedPhoneNumber, String countryName);
    void showCandidates(ArrayList<String> candidates);
    void hideKeyboard();

    void showLoading();

    void dismissView();
}
