package unnamed;

import com.lansabex.common.entry.contact.UserProfileResponseEntry;
import com.lansabex.mysinglesquare.main.navigation.editprofile.model.BrityCountryCodeItem;

import java.util.ArrayList;

/**
 * Screen callbacks for profile editing: leaving the screen, the saved and error messages, toasts,
 * save button state, attachment, profile and country code display.
 */
public interface EditProfileView {
  void closeScreen();

  void onProfileSaved();

  void showErrorMessage(int errorTypeCode);

  void showToast(String message);

  void setSaveEnabled(boolean enabled);

  boolean isAttached();

  void showUserProfile(UserProfileResponseEntry userProfileDetailEntry);

  void showCountryCodes(ArrayList<BrityCountryCodeItem> countryCodes);

  void showConnectionError();
}
