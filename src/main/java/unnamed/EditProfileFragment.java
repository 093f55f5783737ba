/*
 * Runs an edit-profile form. It reads contact ids from the fragment arguments and passes them to a
 * presenter, then fills the fields when the presenter calls back with country codes and the stored
 * profile. Each edit field has a watcher that routes its text through onFieldTextChanged to a
 * validator, which redraws that field's error line, copies the value into editedProfile and turns
 * the save button on or off. Save is enabled only while isInputValid is true, surname, given name
 * and full name are set, and editedProfile no longer equals originalProfile. Pressing save re-runs
 * every validator, builds a request straight from the widgets and hands it to the presenter. The
 * validators share the single isInputValid flag, and the two name-format indexes are shared by the
 * detection, picker and rebuild code.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.contact.EditProfileRequestEntry;
import com.lansabex.common.entry.contact.EmployeeEditProfileRequestEntry;
import com.lansabex.common.entry.contact.UserEditProfileRequestEntry;
import com.lansabex.common.entry.contact.UserProfileResponseEntry;
import com.lansabex.mysinglesquare.main.navigation.editprofile.model.BrityCountryCodeItem;
import androidx.databinding.DataBindingUtil;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class EditProfileFragment
        extends BaseFragment2
        implements EditProfileView, View.OnClickListener {

    // =========================================================
    // Field
    // =========================================================
    public FormLayoutBinding binding;
    /**
     * Created in onCreateView before initFromArguments runs, because initFromArguments already
     * calls presenter.updateProfileFields; it is null until then.
     */
    public EditProfileListener presenter;

    /**
     * Empty until the presenter delivers codes through showCountryCodes. While it is empty the
     * four country pickers log a warning and do not open, and findCountryCode returns "" for every
     * code. setCountryCodes appends with addAll and nothing here clears the list, so a second
     * delivery adds the items again.
     */
    public final ArrayList<BrityCountryCodeItem> countryCodeItems = new ArrayList<>();

    /**
     * These four are read from the fragment arguments in initFromArguments, and each stays null
     * when its key is absent. All four go to the presenter, and epId is also copied into both
     * parts of the save request.
     */
    public String countryCode;
    public String epId;
    /**
     * Unlike the other three, this one is dereferenced in initFromArguments, so its argument key
     * has to be present.
     */
    public String departmentCode;
    public String secureGradeCode;

    /**
     * Snapshot of the loaded profile that updateSaveButtonState compares against; showProfile
     * replaces this empty instance with a clone. Its country field holds the localized country
     * name from findCountryCode, not the raw code, so it compares like for like with what the
     * title watcher writes into editedProfile.
     */
    public UserProfileResponseEntry originalProfile = new UserProfileResponseEntry();
    /**
     * Working copy that the validators update field by field as the user types. It is compared
     * with originalProfile but is not what gets saved, because buildEditProfileRequest reads the
     * widgets directly.
     */
    public UserProfileResponseEntry editedProfile = new UserProfileResponseEntry();

    /**
     * Index of the chosen full-name order, matching the picker list in onClick and the switch in
     * updateFullName: 0 is surname and given joined with no space, 1 "given surname", 2 "surname,
     * given", 3 "surname given". Any value outside 0 to 3 makes updateFullName throw
     * IllegalStateException.
     */
    public int fullNameFormat;
    /**
     * Index of the chosen English name order, 0 to 5, with the same meaning in
     * detectEnglishNameOrder, the onClick picker list and updateEnglishFullName; 0 is "given
     * middle surname". Any other value makes updateEnglishFullName throw.
     */
    public int englishNameFormat;
    /**
     * Holds the outcome of whichever validator or name pick ran last, so it reflects one field at
     * a time, not the whole form. validateAllFields combines the results of all fields and writes
     * that combined result back here.
     */
    public boolean isInputValid;

    // =========================================================
    // Text Watcher
    // =========================================================
    public class ProfileTextWatcher implements TextWatcher {

        /**
         * Key handed to onFieldTextChanged. It must equal one of that method's case labels
         * exactly, otherwise edits to the field change nothing in editedProfile.
         */
        public String fieldKey;

        public ProfileTextWatcher(String key) {
            this.fieldKey = key;
        }

        /**
         * Nothing is needed before a change; all the work happens in onTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s,
                                      int start,
                                      int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s,
                                  int start,
                                  int before,
                                  int count) {
            // Fires on every change, including setText calls from showProfile and the phone
            // loaders. Filling the form therefore also runs the validators and writes into
            // editedProfile.
            onFieldTextChanged(
                    fieldKey,
                    String.valueOf(s)
            );
        }

        /**
         * The new text has already been handled in onTextChanged.
         */
        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    // =========================================================
    // Lifecycle
    // =========================================================
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedState) {

        // Inflated with attachToRoot false; the fragment returns the root below and the fragment
        // manager attaches it to the container.
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_edit_profile,
                container,
                false
        );

        // Must come before initFromArguments, which ends by calling presenter.updateProfileFields.
        presenter = new ProfileEditPresenter(this);

        // The labels and the presenter request go first, then the watchers, then the click
        // listeners. presenter.onEditFinished comes last, after every listener is in place.
        initFromArguments();
        addTextWatchers();
        setClickListeners();

        presenter.onEditFinished();

        return binding.getRoot();
    }

    // =========================================================
    // 초기화
    // =========================================================
    public final void initFromArguments() {

        // getArguments() is expected to be non-null here. Each key is optional, and a missing key
        // leaves its field at null.
        if (getArguments().containsKey("CONTACT_COUNTRY_CODE"))
            countryCode = getArguments().getString("CONTACT_COUNTRY_CODE");

        if (getArguments().containsKey("CONTACT_EP_ID"))
            epId = getArguments().getString("CONTACT_EP_ID");

        if (getArguments().containsKey("CONTACT_DEPARTMENT_CODE"))
            departmentCode = getArguments().getString("CONTACT_DEPARTMENT_CODE");

        if (getArguments().containsKey("CONTACT_SECURE_GRD_CODE"))
            secureGradeCode = getArguments().getString("CONTACT_SECURE_GRD_CODE");

        // The first three characters of this hint are covered by the icon span below, so the
        // string resource must be at least three characters long, otherwise setSpan throws
        // IndexOutOfBoundsException.
        SpannableString hint =
                new SpannableString(getString(R.string.edit_profile_header_hint));

        Drawable drawable = ColorUtil.getDrawable(
                requireContext(),
                R.drawable.ic_noti
        );

        // ImageSpan draws the drawable inside its bounds, so the bounds are set to its intrinsic
        // size; a drawable left with empty bounds would take no space.
        drawable.setBounds(0,
                0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight()
        );

        // alignment 2: icon centered on the text line
        hint.setSpan(
                new ImageSpan(
                        drawable,
                        2
                ),
                0,
                3,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        binding.label3.setText(hint);

        // These three labels come from resources parsed as HTML, so markup in the strings is
        // rendered as styling. The three title labels below are set as plain text.
        binding.label9.setText(
                Html.fromHtml(getString(R.string.surname))
        );

        binding.label8.setText(
                Html.fromHtml(getString(R.string.given_name))
        );

        binding.label7.setText(
                Html.fromHtml(getString(R.string.full_name))
        );

        binding.label6.setText(
                getString(R.string.surname_title)
        );

        binding.label5.setText(
                getString(R.string.given_name_title)
        );

        binding.label4.setText(
                getString(R.string.full_name_title)
        );

        // Throughout the screen, selector3 and selector4 are the first and second office-number
        // rows, and selector1 and selector2 the first and second mobile rows.
        binding.selector3.nameText.setText(R.string.title_office_1);
        binding.selector4.nameText.setText(R.string.title_office_2);
        binding.selector1.nameText.setText(R.string.title_mobile_1);
        binding.selector2.nameText.setText(R.string.title_mobile_2);

        // No null check: a missing CONTACT_DEPARTMENT_CODE argument throws NullPointerException
        // here. An empty value is sent to the presenter as "TOP".
        if (departmentCode.isEmpty())
            departmentCode = "TOP";

        // The country codes and the profile come back later through showCountryCodes and
        // showUserProfile. They can arrive in either order, and each callback resolves the country
        // name from whatever the other has already supplied.
        presenter.updateProfileFields(
                epId,
                countryCode,
                departmentCode,
                secureGradeCode
        );
    }

    // =========================================================
    // 리스너 등록
    // =========================================================
    public final void addTextWatchers() {

        // Each watcher's key selects its case in onFieldTextChanged. The validators for the
        // surname, given name and the three English name fields also rebuild the displayed full
        // names.
        binding.inputField16.addTextChangedListener(
                new ProfileTextWatcher("edittext_surname")
        );

        binding.inputField12.addTextChangedListener(
                new ProfileTextWatcher("edittext_given_name")
        );

        binding.inputField15.addTextChangedListener(
                new ProfileTextWatcher("edittext_nick_name")
        );

        // titleText shows the country's localized name, so this watcher writes that name, not the
        // code, into editedProfile. This matches the name that showProfile and setCountryCodes
        // store into both profiles.
        binding.titleText.addTextChangedListener(
                new ProfileTextWatcher("editTextInput_companyAAddressCountry")
        );

        // inputField1 to 3 are the address fields filled when the country code is "KR", and
        // inputField4 to 7 the ones filled otherwise. The two sets share profile properties; for
        // example, inputField1 and inputField5 both write jobplSigunguAddr.
        binding.inputField1.addTextChangedListener(
                new ProfileTextWatcher("editTextInput_companyKoreaAddress")
        );

        binding.inputField2.addTextChangedListener(
                new ProfileTextWatcher("editTextInput_companyKoreaADetailAddress")
        );

        binding.inputField3.addTextChangedListener(
                new ProfileTextWatcher("editTextInput_companyKoreaAddressZip")
        );

        binding.inputField4.addTextChangedListener(
                new ProfileTextWatcher("editTextInput_companyOtherCountryAddress")
        );

        binding.inputField5.addTextChangedListener(
                new ProfileTextWatcher("editTextInput_companyOtherCountryAddressCity")
        );

        binding.inputField6.addTextChangedListener(
                new ProfileTextWatcher("editTextInput_companyOtherCountryAddressState")
        );

        binding.inputField7.addTextChangedListener(
                new ProfileTextWatcher("editTextInput_companyOtherCountryAddressZip")
        );

        // The number inputs of the four phone rows. Their code texts (timeText) have no watcher,
        // so changing only a country code does not rebuild the phone strings in editedProfile.
        // They are rebuilt only when a number changes or validateAllFields runs.
        binding.selector3.messageInput.addTextChangedListener(
                new ProfileTextWatcher("edittext_office_contact_number_1")
        );

        binding.selector4.messageInput.addTextChangedListener(
                new ProfileTextWatcher("edittext_office_contact_number_2")
        );

        binding.selector1.messageInput.addTextChangedListener(
                new ProfileTextWatcher("edittext_mobile_contact_number_1")
        );

        binding.selector2.messageInput.addTextChangedListener(
                new ProfileTextWatcher("edittext_mobile_contact_number_2")
        );

        binding.inputField13.addTextChangedListener(
                new ProfileTextWatcher("edittext_job_description")
        );

        binding.inputField10.addTextChangedListener(
                new ProfileTextWatcher("edittext_english_given_name")
        );

        binding.inputField14.addTextChangedListener(
                new ProfileTextWatcher("edittext_english_middle_name")
        );

        binding.inputField11.addTextChangedListener(
                new ProfileTextWatcher("edittext_surname_english")
        );

        binding.inputField8.addTextChangedListener(
                new ProfileTextWatcher("edittext_english_job_description")
        );

        binding.inputField9.addTextChangedListener(
                new ProfileTextWatcher("edittext_english_company_address")
        );

        // The save action is wired here rather than in setClickListeners, and it goes through
        // onSaveClick, not onClick.
        binding.label1.setOnClickListener(this::onSaveClick);
    }

    // =========================================================
    // Click Listener
    // =========================================================
    public final void setClickListeners() {

        // These views are routed to onClick, which acts only on the ids listed in its switch; a
        // click from any other id falls through and does nothing.
        binding.backButton.setOnClickListener(this);
        binding.icon8.setOnClickListener(this);
        binding.actionText2.setOnClickListener(this);
        binding.icon4.setOnClickListener(this);
        binding.actionText1.setOnClickListener(this);

        // Only the first row of each pair gets the add/remove toggle. The second row's own icon is
        // hidden whenever that row is shown.
        binding.selector3.attachmentIcon.setOnClickListener(
                this::toggleOfficePhone2
        );

        binding.selector1.attachmentIcon.setOnClickListener(
                this::toggleMobilePhone2
        );

        // The code row and the code text of each phone row both open the same picker, so each pair
        // of handlers below differs only in the view it is attached to.
        binding.selector3.getRoot().findViewById(R.id.rl_countryCode).setOnClickListener(
                this::onOfficePhone1RowClick
        );

        binding.selector3.timeText.setOnClickListener(
                this::onOfficePhone1CodeClick
        );

        binding.selector4.getRoot().findViewById(R.id.rl_countryCode).setOnClickListener(
                this::onOfficePhone2RowClick
        );

        binding.selector4.timeText.setOnClickListener(
                this::onOfficePhone2CodeClick
        );

        binding.selector1.getRoot().findViewById(R.id.rl_countryCode).setOnClickListener(
                this::onMobilePhone1RowClick
        );

        binding.selector1.timeText.setOnClickListener(
                this::onMobilePhone1CodeClick
        );

        binding.selector2.getRoot().findViewById(R.id.rl_countryCode).setOnClickListener(
                this::onMobilePhone2RowClick
        );

        binding.selector2.timeText.setOnClickListener(
                this::onMobilePhone2CodeClick
        );
    }

    // =========================================================
    // 전화번호 UI
    // =========================================================
    private void toggleOfficePhone2(View view) {

        // isShown is true only when the row and all its ancestors are visible and attached, so it
        // serves as the current on/off state of the second office row.
        if (binding.selector4.getRoot().isShown()) {

            binding.selector3.attachmentIcon.setBackground(
                    ColorUtil.getDrawable(
                            requireContext(),
                            R.drawable.ic_add_number
                    )
            );

            // Hiding also clears the row. Clearing the number fires its watcher, which rebuilds
            // the office string without a second entry; rows "+82"/"2-123" and "+1"/"555" leave
            // "+82-2-123".
            binding.selector4.getRoot().setVisibility(View.GONE);

            binding.selector4.timeText.setText("");
            binding.selector4.messageInput.setText("");

        } else {

            binding.selector3.attachmentIcon.setBackground(
                    ColorUtil.getDrawable(
                            requireContext(),
                            R.drawable.ic_remove_number
                    )
            );

            binding.selector4.getRoot().setVisibility(View.VISIBLE);
            // The shown second row hides its own add icon, so only the first row's icon switches
            // between add and remove.
            binding.selector4.attachmentIcon.setVisibility(View.GONE);
        }
    }

    private void toggleMobilePhone2(View view) {

        // Same toggle for the second mobile row (selector2), driven by the first mobile row's
        // icon.
        if (binding.selector2.getRoot().isShown()) {

            binding.selector1.attachmentIcon.setBackground(
                    ColorUtil.getDrawable(
                            requireContext(),
                            R.drawable.ic_add_number
                    )
            );

            binding.selector2.getRoot().setVisibility(View.GONE);

            binding.selector2.timeText.setText("");
            binding.selector2.messageInput.setText("");

        } else {

            binding.selector1.attachmentIcon.setBackground(
                    ColorUtil.getDrawable(
                            requireContext(),
                            R.drawable.ic_remove_number
                    )
            );

            binding.selector2.getRoot().setVisibility(View.VISIBLE);
            binding.selector2.attachmentIcon.setVisibility(View.GONE);
        }
    }

    // =========================================================
    // Country Picker
    // =========================================================
    private void onOfficePhone1RowClick(View v) {
        showOfficePhone1CountryPicker();
    }

    private void onOfficePhone1CodeClick(View v) {
        showOfficePhone1CountryPicker();
    }

    private void onOfficePhone2RowClick(View v) {
        showOfficePhone2CountryPicker();
    }

    private void onOfficePhone2CodeClick(View v) {
        showOfficePhone2CountryPicker();
    }

    private void onMobilePhone1RowClick(View v) {
        showMobilePhone1CountryPicker();
    }

    private void onMobilePhone1CodeClick(View v) {
        showMobilePhone1CountryPicker();
    }

    private void onMobilePhone2RowClick(View v) {
        showMobilePhone2CountryPicker();
    }

    private void onMobilePhone2CodeClick(View v) {
        showMobilePhone2CountryPicker();
    }

    /**
     * Returns early when ClickGuard.tryPost() returns true or no country codes are loaded yet.
     * Otherwise it opens the picker with the row's current item preselected and hides the
     * keyboard; the chosen item comes back through setOfficePhone1Country.
     */
    public final void showOfficePhone1CountryPicker() {

        if (ClickGuard.tryPost())
            return;

        if (countryCodeItems.isEmpty()) {
            Logger2.logWarning(
                    "showCountryCodePopupView() -- country code list is empty",
                    className
            );
            return;
        }

        // The row's tag holds its selected country item. setCountryCodes seeds it with the first
        // sorted item and each selection replaces it, so the cast expects only that type or null.
        BrityCountryCodeItem selected =
                (BrityCountryCodeItem)
                        binding.selector3.timeText.getTag();

        CountryCodePicker.showCountryCodeDialog(
                getContext(),
                getChildFragmentManager(),
                getString(R.string.select_country_title),
                countryCodeItems,
                selected,
                this::setOfficePhone1Country
        );

        // Runs after the dialog has been requested, with the host activity required to be present.
        KeyboardUtils.hideSoftKeyboard(requireActivity());
    }

    /**
     * Same steps as showOfficePhone1CountryPicker, for the second office row (selector4).
     */
    public final void showOfficePhone2CountryPicker() {

        if (ClickGuard.tryPost())
            return;

        if (countryCodeItems.isEmpty()) {
            Logger2.logWarning(
                    "showCountryCodePopupView() -- country code list is empty",
                    className
            );
            return;
        }

        BrityCountryCodeItem selected =
                (BrityCountryCodeItem)
                        binding.selector4.timeText.getTag();

        CountryCodePicker.showCountryCodeDialog(
                getContext(),
                getChildFragmentManager(),
                getString(R.string.select_country_title),
                countryCodeItems,
                selected,
                this::setOfficePhone2Country
        );

        KeyboardUtils.hideSoftKeyboard(requireActivity());
    }

    /**
     * Same steps as showOfficePhone1CountryPicker, for the first mobile row (selector1).
     */
    public final void showMobilePhone1CountryPicker() {

        if (ClickGuard.tryPost())
            return;

        if (countryCodeItems.isEmpty()) {
            Logger2.logWarning(
                    "showCountryCodePopupView() -- country code list is empty",
                    className
            );
            return;
        }

        BrityCountryCodeItem selected =
                (BrityCountryCodeItem)
                        binding.selector1.timeText.getTag();

        CountryCodePicker.showCountryCodeDialog(
                getContext(),
                getChildFragmentManager(),
                getString(R.string.select_country_title),
                countryCodeItems,
                selected,
                this::setMobilePhone1Country
        );

        KeyboardUtils.hideSoftKeyboard(requireActivity());
    }

    /**
     * Same steps as showOfficePhone1CountryPicker, for the second mobile row (selector2).
     */
    public final void showMobilePhone2CountryPicker() {

        if (ClickGuard.tryPost())
            return;

        if (countryCodeItems.isEmpty()) {
            Logger2.logWarning(
                    "showCountryCodePopupView() -- country code list is empty",
                    className
            );
            return;
        }

        BrityCountryCodeItem selected =
                (BrityCountryCodeItem)
                        binding.selector2.timeText.getTag();

        CountryCodePicker.showCountryCodeDialog(
                getContext(),
                getChildFragmentManager(),
                getString(R.string.select_country_title),
                countryCodeItems,
                selected,
                this::setMobilePhone2Country
        );

        KeyboardUtils.hideSoftKeyboard(requireActivity());
    }

    /**
     * The tag keeps the whole item so the next picker opens with it preselected. The text shows
     * only its dial code, which buildOfficePhoneNumber reads as the code part of the first entry.
     */
    private void setOfficePhone1Country(int pos,
                                        BrityCountryCodeItem item) {

        binding.selector3.timeText.setTag(item);
        binding.selector3.timeText.setText(item.getDialCode());
    }

    /**
     * Same as setOfficePhone1Country, for selector4, the second office entry.
     */
    private void setOfficePhone2Country(int pos,
                                        BrityCountryCodeItem item) {

        binding.selector4.timeText.setTag(item);
        binding.selector4.timeText.setText(item.getDialCode());
    }

    /**
     * Same as setOfficePhone1Country, for selector1, read by buildMobilePhoneNumber as the first
     * mobile code.
     */
    private void setMobilePhone1Country(int pos,
                                        BrityCountryCodeItem item) {

        binding.selector1.timeText.setTag(item);
        binding.selector1.timeText.setText(item.getDialCode());
    }

    /**
     * Same as setOfficePhone1Country, for selector2, the second mobile code.
     */
    private void setMobilePhone2Country(int pos,
                                        BrityCountryCodeItem item) {

        binding.selector2.timeText.setTag(item);
        binding.selector2.timeText.setText(item.getDialCode());
    }

    // =========================================================
    // Presenter Callback
    // =========================================================
    @Override
    public void showCountryCodes(
            ArrayList<BrityCountryCodeItem> countryCodes) {

        // The callback is handed to RunOnUiThread.runOnUiThread; the list and widget work happens
        // inside setCountryCodes.
        RunOnUiThread.runOnUiThread(
                () -> setCountryCodes(countryCodes)
        );
    }

    /**
     * Expects a non-empty list. After sorting, countryCodes.get(0) becomes the default selection
     * of all four phone rows, and an empty list throws IndexOutOfBoundsException there.
     */
    private void setCountryCodes(
            ArrayList<BrityCountryCodeItem> countryCodes) {

        CountryCodeSorter2.sortCountryCodes(
                countryCodes
        );

        // Appended rather than replaced; see the field comment on countryCodeItems.
        countryCodeItems.addAll(countryCodes);

        binding.selector3.timeText.setTag(
                countryCodes.get(0)
        );

        binding.selector4.timeText.setTag(
                countryCodes.get(0)
        );

        binding.selector1.timeText.setTag(
                countryCodes.get(0)
        );

        binding.selector2.timeText.setTag(
                countryCodes.get(0)
        );

        // The title's tag holds the raw country code stored by showProfile. If the profile has not
        // arrived yet, the tag is null, findCountryCode returns "" and the title keeps its text.
        // If the profile came first, this is where its code, say "KR", becomes a localized name in
        // both profiles and on screen.
        String countryCode =
                (String) binding.titleText.getTag();

        originalProfile.setJobplAddrCntryCd(
                findCountryCode(
                        countryCodeItems,
                        countryCode
                )
        );

        editedProfile.setJobplAddrCntryCd(
                findCountryCode(
                        countryCodeItems,
                        countryCode
                )
        );

        // Setting the title text fires its watcher, which writes the same name into editedProfile
        // and refreshes the save button. Both profiles were already set just above, so this write
        // alone does not make them differ.
        setTextViewIfNotEmpty(
                binding.titleText,
                findCountryCode(
                        countryCodeItems,
                        countryCode
                )
        );
    }

    /**
     * Linear search for the first item whose country code matches ignoring case; it returns that
     * item's localized name, so "kr" matches an item coded "KR". A null or empty code, an empty
     * list or no match all return "", which setTextViewIfNotEmpty then ignores.
     */
    public final String findCountryCode(ArrayList<BrityCountryCodeItem> items,
                                        String code) {

        if (!TextUtils.isEmpty(code)) {

            for (BrityCountryCodeItem item : items) {

                if (item.getCountryCode().equalsIgnoreCase(code)) {
                    return item.getLocalizedName();
                }
            }
        }

        return "";
    }

    @Override
    public void showUserProfile(UserProfileResponseEntry profile) {
        // Same hand-off as showCountryCodes; the binding happens in showProfile.
        RunOnUiThread.runOnUiThread(
                () -> showProfile(profile)
        );
    }

    // =========================================================
    // Profile Bind
    // =========================================================
    private void showProfile(UserProfileResponseEntry profile) {

        // Two separate clone() calls give a snapshot and a working copy, so setters called on
        // editedProfile during editing are made on a different object from originalProfile.
        originalProfile = (UserProfileResponseEntry)
                profile.clone();

        // The raw country code in both copies is replaced by its localized name, the form the
        // title watcher writes. Before the codes are loaded this gives "", and setCountryCodes
        // fills it in later.
        originalProfile.setJobplAddrCntryCd(
                findCountryCode(
                        countryCodeItems,
                        profile.getJobplAddrCntryCd()
                )
        );

        editedProfile = (UserProfileResponseEntry)
                profile.clone();

        editedProfile.setJobplAddrCntryCd(
                findCountryCode(
                        countryCodeItems,
                        profile.getJobplAddrCntryCd()
                )
        );

        // Each setEditTextIfNotEmpty that changes a field fires that field's watcher, so its
        // validator runs and copies the same value into editedProfile. Null or empty profile
        // values leave the field as it was.
        setEditTextIfNotEmpty(
                binding.inputField16,
                profile.getSnm()
        );

        setEditTextIfNotEmpty(
                binding.inputField12,
                profile.getGnm()
        );

        // Must follow the surname and given name, whose validators rebuild actionText2 through
        // updateFullName with the current fullNameFormat. Setting the stored full name afterwards
        // keeps it on screen; actionText2 has no watcher of its own.
        setTextViewIfNotEmpty(
                binding.actionText2,
                profile.getFnm()
        );

        setEditTextIfNotEmpty(
                binding.inputField15,
                profile.getNick()
        );

        setEditTextIfNotEmpty(
                binding.inputField13,
                profile.getDeptNm()
        );

        // The raw code is kept in the tag: setCountryCodes looks it up from there, and
        // buildEditProfileRequest sends it as jobplAddrCntryCd and uses it to pick the address
        // fields.
        binding.titleText.setTag(
                profile.getJobplAddrCntryCd()
        );

        setTextViewIfNotEmpty(
                binding.titleText,
                findCountryCode(
                        countryCodeItems,
                        profile.getJobplAddrCntryCd()
                )
        );

        // A case-sensitive match on the raw code picks the address layout. "KR" shows
        // contentLayout and fills inputField1 to 3. Any other value, null included, shows
        // footerLayout and fills inputField4 to 7, which is the only set with a state field.
        if ("KR".equals(profile.getJobplAddrCntryCd())) {

            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.footerLayout.setVisibility(View.GONE);

            setEditTextIfNotEmpty(
                    binding.inputField3,
                    profile.getJobplZipno()
            );

            setEditTextIfNotEmpty(
                    binding.inputField2,
                    profile.getJobplDetailAddr()
            );

            setEditTextIfNotEmpty(
                    binding.inputField1,
                    profile.getJobplSigunguAddr()
            );

            // label2 takes a different string resource in each layout.
            binding.label2.setText(
                    getString(R.string.country)
            );

        } else {

            binding.contentLayout.setVisibility(View.GONE);
            binding.footerLayout.setVisibility(View.VISIBLE);

            setEditTextIfNotEmpty(
                    binding.inputField7,
                    profile.getJobplZipno()
            );

            setEditTextIfNotEmpty(
                    binding.inputField5,
                    profile.getJobplSigunguAddr()
            );

            setEditTextIfNotEmpty(
                    binding.inputField6,
                    profile.getJobplSidoAddr()
            );

            setEditTextIfNotEmpty(
                    binding.inputField4,
                    profile.getJobplDetailAddr()
            );

            binding.label2.setText(
                    getString(R.string.country_en)
            );
        }

        setEditTextIfNotEmpty(
                binding.inputField10,
                profile.getEnGnm()
        );

        setEditTextIfNotEmpty(
                binding.inputField14,
                profile.getEnMnm()
        );

        setEditTextIfNotEmpty(
                binding.inputField11,
                profile.getEnSnm()
        );

        // Same ordering reason as for actionText2: this is set after the three English name
        // fields, whose validators rebuild actionText1 through updateEnglishFullName.
        setTextViewIfNotEmpty(
                binding.actionText1,
                profile.getEnFnm()
        );

        setEditTextIfNotEmpty(
                binding.inputField8,
                profile.getEnDeptNm()
        );

        setEditTextIfNotEmpty(
                binding.inputField9,
                profile.getEnJobplAddr()
        );

        // The loaders set each row's code text and number but not its tag, so each row's picker
        // still preselects whatever item its tag already holds.
        setMobilePhoneNumbers(
                profile.getMphonNo()
        );

        setOfficePhoneNumbers(
                profile.getCompTelNo()
        );

        // Filling the fields above ran validators that may have enabled save; the screen starts
        // with save disabled regardless of the state they left.
        disableSaveButton();

        // Detection runs after the fields are filled, so the name pickers open with the stored
        // order preselected. While the fields were being filled, the rebuilds used the earlier
        // format values.
        detectFullNameOrder(
                profile.getFnm(),
                profile.getSnm(),
                profile.getGnm()
        );

        detectEnglishNameOrder(
                profile.getEnFnm(),
                profile.getEnGnm(),
                profile.getEnMnm(),
                profile.getEnSnm()
        );
    }

    // Works out which of the full name formats offered in the picker the stored name uses
    public final void detectEnglishNameOrder(String englishFullName,
                                             String englishGiven,
                                             String englishMiddle,
                                             String englishSurname) {

        // Example: middle "J", given "Anna", surname "Lee" and a stored name "J Anna Lee" give 1;
        // "Lee, Anna J" gives 4. A null part is formatted as the text "null", so such a name
        // matches no pattern unless it literally contains that word.
        if (String.format("%s %s %s", englishMiddle, englishGiven, englishSurname).equals(englishFullName)) {
            englishNameFormat = 1;
        } else if (String.format("%s %s %s", englishSurname, englishGiven, englishMiddle).equals(englishFullName)) {
            englishNameFormat = 2;
        } else if (String.format("%s %s %s", englishSurname, englishMiddle, englishGiven).equals(englishFullName)) {
            englishNameFormat = 3;
        } else if (String.format("%s, %s %s", englishSurname, englishGiven, englishMiddle).equals(englishFullName)) {
            englishNameFormat = 4;
        } else if (String.format("%s, %s %s", englishSurname, englishMiddle, englishGiven).equals(englishFullName)) {
            englishNameFormat = 5;
        } else {
            // The "given middle surname" order is never tested; 0, the fallback, already stands
            // for that order in the picker and in updateEnglishFullName, and a name that matches
            // no pattern also lands there.
            englishNameFormat = 0;
        }
    }

    /**
     * Maps a stored name onto a full-name order index by exact string comparison. With surname
     * "Kim" and given "Min", "Min Kim" gives 1, "Kim, Min" gives 2, "Kim Min" gives 3, and
     * "KimMin" or anything else gives 0, the joined order in the picker and in updateFullName.
     */
    public final void detectFullNameOrder(String fullName,
                                          String surname,
                                          String given) {

        if (String.format("%s %s", given, surname).equals(fullName)) {
            fullNameFormat = 1;
        } else if (String.format("%s, %s", surname, given).equals(fullName)) {
            fullNameFormat = 2;
        } else if (String.format("%s %s", surname, given).equals(fullName)) {
            fullNameFormat = 3;
        } else {
            fullNameFormat = 0;
        }
    }

    // =========================================================
    // Save
    // =========================================================
    private void onSaveClick(View view) {

        // When ClickGuard.tryPost() returns true, the click is dropped.
        if (ClickGuard.tryPost())
            return;

        // validateAllFields redraws every field's error state, and the request is sent only when
        // the whole form is valid. It is built from the widgets as they are at this moment.
        if (validateAllFields()) {

            presenter.submitProfile(
                    buildEditProfileRequest()
            );
        }
    }

    /**
     * Shows the saved message, then calls closeScreen, which leaves the screen through back
     * handling.
     */
    @Override
    public void onProfileSaved() {
        showToast(
                getString(R.string.profile_saved_message)
        );
        closeScreen();
    }

    // =========================================================
    // Request Builder
    // =========================================================
    public final EditProfileRequestEntry buildEditProfileRequest() {

        // Built from what the widgets show, not from editedProfile. The user part carries only the
        // epid, and the employee part carries all the edited fields.
        EditProfileRequestEntry request =
                new EditProfileRequestEntry();

        EmployeeEditProfileRequestEntry employee =
                new EmployeeEditProfileRequestEntry();

        UserEditProfileRequestEntry user =
                new UserEditProfileRequestEntry();

        // The full names come from the display texts actionText2 and actionText1, so what was last
        // shown is what gets saved, whether it came from the profile, a picker choice or a
        // rebuild.
        employee.fnm =
                binding.actionText2.getText().toString();

        employee.snm =
                binding.inputField16.getText().toString();

        employee.gnm =
                binding.inputField12.getText().toString();

        employee.enFnm =
                binding.actionText1.getText().toString();

        employee.enSnm =
                binding.inputField11.getText().toString();

        employee.enGnm =
                binding.inputField10.getText().toString();

        employee.enMnm =
                binding.inputField14.getText().toString();

        employee.nick =
                binding.inputField15.getText().toString();

        // The phone strings are rebuilt from the rows here, in the "code-number,code-number" form
        // that setMobilePhoneNumbers and setOfficePhoneNumbers parse.
        employee.mphonNo =
                buildMobilePhoneNumber();

        employee.compTelNo =
                buildOfficePhoneNumber();

        // inputField13, which showProfile fills from getDeptNm, is sent as chanBizCn; inputField8,
        // filled from getEnDeptNm, goes out as enChanBizCn.
        employee.chanBizCn =
                binding.inputField13.getText().toString();

        employee.enChanBizCn =
                binding.inputField8.getText().toString();

        employee.enJobplAddr =
                binding.inputField9.getText().toString();

        // This is the raw code from the title's tag, not the localized name the title shows.
        employee.jobplAddrCntryCd =
                (String) binding.titleText.getTag();

        // A null tag is treated as a country other than "KR".
        if ("KR".equals((String) binding.titleText.getTag())) {

            // In the "KR" branch jobplSidoAddr is not set on the request; only the other-country
            // branch sends a state.
            employee.jobplSigunguAddr =
                    binding.inputField1.getText().toString();

            employee.jobplDetailAddr =
                    binding.inputField2.getText().toString();

            employee.jobplZipno =
                    binding.inputField3.getText().toString();

        } else {

            employee.jobplSidoAddr =
                    binding.inputField6.getText().toString();

            employee.jobplSigunguAddr =
                    binding.inputField5.getText().toString();

            employee.jobplDetailAddr =
                    binding.inputField4.getText().toString();

            employee.jobplZipno =
                    binding.inputField7.getText().toString();
        }

        // One chained assignment gives both parts the same epid, which is null when the arguments
        // had no CONTACT_EP_ID.
        user.epid = employee.epid = epId;

        request.employee = employee;
        request.user = user;

        return request;
    }
    // =========================================================
    // Click
    // =========================================================
    @Override
    public void onClick(View view) {

        // Dispatches on the clicked view's id; ids not listed in the switch do nothing.
        switch (view.getId()) {

            // Both full-name views open the same picker. The trimmed surname and given name must
            // both be non-empty; otherwise the marker takes the error colour, the error text is
            // shown, isInputValid is cleared and save is disabled.
            case R.id.textView_fullName:
            case R.id.fullName_select_dropdown: {

                String surname = binding.inputField16.getText().toString().trim();
                String given = binding.inputField12.getText().toString().trim();

                if (!surname.isEmpty() && !given.isEmpty()) {

                    binding.icon7.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_a5a5a5_797979));
                    binding.actionText9.setVisibility(View.GONE);

                    MessageBottomSheetDialog alertDialogFragment =
                            MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);

                    alertDialogFragment.setTitle(getString(R.string.full_name_title));

                    final ArrayList<String> fullNameList = new ArrayList<>();

                    // The list order must match the fullNameFormat indexes. With surname "Kim" and
                    // given "Min" the list is "KimMin", "Min Kim", "Kim, Min", "Kim Min", and
                    // fullNameFormat preselects the current entry.
                    fullNameList.add(String.format("%s%s", surname, given));
                    fullNameList.add(String.format("%s %s", given, surname));
                    fullNameList.add(String.format("%s, %s", surname, given));
                    fullNameList.add(String.format("%s %s", surname, given));

                    ChatFilterAdapter chatFilterAdapter = new ChatFilterAdapter(fullNameList);
                    if (fullNameFormat >= 0) {
                        chatFilterAdapter.setSelectedPosition(fullNameFormat);
                    }
                    alertDialogFragment.setAdapter(chatFilterAdapter);

                    // Choosing a row stores its index, shows the name and records it in
                    // editedProfile, sets isInputValid to true and then re-evaluates the save
                    // button.
                    alertDialogFragment.setContentItem((recyclerView, position, itemView) -> {
                        fullNameFormat = position;
                        binding.actionText2.setText(fullNameList.get(position));
                        alertDialogFragment.dismiss();
                        editedProfile.setFnm(fullNameList.get(position));
                        isInputValid = true;
                        updateSaveButtonState();

                    });

                    // Each picker is shown under its own tag on the child fragment manager.
                    String tag = "EditProfileFragment";
                    alertDialogFragment.show(getChildFragmentManager(), tag);
                    KeyboardUtils.hideSoftKeyboard(requireActivity());
                } else {
                    isInputValid = false;
                    binding.icon7.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_e82b2b_f18475));
                    binding.actionText9.setVisibility(View.VISIBLE);
                    disableSaveButton();
                }
                break;
            }
            case R.id.englishFullName_select_dropdown:
            case R.id.textView_englishFullName: {

                // Same flow for the English full name. The middle name may be empty; the given
                // name and surname may not.
                String englishGiven = binding.inputField10.getText().toString().trim();
                String englishMiddle = binding.inputField14.getText().toString().trim();
                String englishSurname = binding.inputField11.getText().toString().trim();

                if (!englishGiven.isEmpty() && !englishSurname.isEmpty()) {

                    binding.icon2.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_a5a5a5_797979));
                    binding.actionText4.setVisibility(View.GONE);

                    MessageBottomSheetDialog alertDialogFragment =
                            MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);

                    alertDialogFragment.setTitle(getString(R.string.full_name_title));

                    final ArrayList<String> englishNameList = new ArrayList<>();

                    // The order matches englishNameFormat. An empty middle name is still
                    // formatted, so given "Anna", surname "Lee" and no middle name give "Anna
                    // Lee" with two spaces and "Lee, Anna " with a trailing space.
                    englishNameList.add(String.format("%s %s %s", englishGiven, englishMiddle, englishSurname));
                    englishNameList.add(String.format("%s %s %s", englishMiddle, englishGiven, englishSurname));
                    englishNameList.add(String.format("%s %s %s", englishSurname, englishGiven, englishMiddle));
                    englishNameList.add(String.format("%s %s %s", englishSurname, englishMiddle, englishGiven));
                    englishNameList.add(String.format("%s, %s %s", englishSurname, englishGiven, englishMiddle));
                    englishNameList.add(String.format("%s, %s %s", englishSurname, englishMiddle, englishGiven));

                    ChatFilterAdapter chatFilterAdapter = new ChatFilterAdapter(englishNameList);
                    if (englishNameFormat >= 0) {
                        chatFilterAdapter.setSelectedPosition(englishNameFormat);
                    }
                    alertDialogFragment.setAdapter(chatFilterAdapter);

                    alertDialogFragment.setContentItem((recyclerView, position, itemView) -> {
                        englishNameFormat = position;
                        binding.actionText1.setText(englishNameList.get(position));
                        alertDialogFragment.dismiss();
                        editedProfile.setEnFnm(englishNameList.get(position));
                        isInputValid = true;
                        updateSaveButtonState();

                    });

                    String tag = "English EditProfileFragment";
                    alertDialogFragment.show(getChildFragmentManager(), tag);
                    KeyboardUtils.hideSoftKeyboard(requireActivity());
                } else {
                    isInputValid = false;
                    binding.icon2.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_e82b2b_f18475));
                    binding.actionText4.setVisibility(View.VISIBLE);
                    disableSaveButton();
                }
                break;
            }
            case R.id.cross_icon:
                // Leaves the screen through the activity's back handling, the same way closeScreen
                // does.
                requireActivity().onBackPressed();
                break;
        }
    }

    // =========================================================
    // Text Change
    // =========================================================
    public final void onFieldTextChanged(String fieldKey, String value) {

        // Routes each watcher key to its handler. Names, phones, job descriptions and the English
        // fields go through validators. The address and country fields are copied into
        // editedProfile unchecked and only refresh the save button, which then uses the
        // isInputValid left by the most recent validator.
        switch (fieldKey) {

            case "edittext_surname":
                validateSurname(value);
                break;

            case "edittext_given_name":
                validateGivenName(value);
                break;

            case "edittext_nick_name":
                validateNickName(value);
                break;

            // Each pair of keys shares one profile property, so the "KR" field and the
            // other-country field overwrite each other's value in editedProfile; the later edit
            // wins.
            case "editTextInput_companyKoreaAddress":
            case "editTextInput_companyOtherCountryAddressCity":
                editedProfile.setJobplSigunguAddr(value);
                updateSaveButtonState();
                break;

            case "editTextInput_companyKoreaADetailAddress":
            case "editTextInput_companyOtherCountryAddress":
                editedProfile.setJobplDetailAddr(value);
                updateSaveButtonState();
                break;

            case "editTextInput_companyKoreaAddressZip":
            case "editTextInput_companyOtherCountryAddressZip":
                editedProfile.setJobplZipno(value);
                updateSaveButtonState();
                break;

            // This is the title's watcher, so value is the localized name shown, not a code.
            case "editTextInput_companyAAddressCountry":
                editedProfile.setJobplAddrCntryCd(value);
                updateSaveButtonState();
                break;

            case "editTextInput_companyOtherCountryAddressState":
                editedProfile.setJobplSidoAddr(value);
                updateSaveButtonState();
                break;

            case "edittext_office_contact_number_1":
                validateOfficePhone1(value);
                break;

            case "edittext_office_contact_number_2":
                validateOfficePhone2(value);
                break;

            case "edittext_mobile_contact_number_1":
                validateMobilePhone1(value);
                break;

            case "edittext_mobile_contact_number_2":
                validateMobilePhone2(value);
                break;

            case "edittext_job_description":
                validateJobDescription(value);
                break;

            case "edittext_english_given_name":
                validateEnglishGivenName(value);
                break;

            case "edittext_english_middle_name":
                validateEnglishMiddleName(value);
                break;

            case "edittext_surname_english":
                validateEnglishSurname(value);
                break;

            case "edittext_english_job_description":
                validateEnglishJobDescription(value);
                break;

            case "edittext_english_company_address":
                validateEnglishCompanyAddress(value);
                break;
        }
    }

    // =========================================================
    // Full Name
    // =========================================================
    public final void updateEnglishFullName() {

        // Rebuilds the displayed English full name from the trimmed fields in the order
        // englishNameFormat selects, then sets the full-name marker to the error colour when the
        // given name or surname is empty. Only the display changes: editedProfile.enFnm is set
        // only by the picker, and the save request reads this display text.
        String englishGiven = binding.inputField10.getText().toString().trim();
        String englishMiddle = binding.inputField14.getText().toString().trim();
        String englishSurname = binding.inputField11.getText().toString().trim();

        String englishFullName;

        // Example with given "Anna", middle "J", surname "Lee": 0 gives "Anna J Lee", 1 "J Anna
        // Lee", 4 "Lee, Anna J".
        switch (englishNameFormat) {
            case 0:
                englishFullName = String.format("%s %s %s", englishGiven, englishMiddle, englishSurname);
                break;
            case 1:
                englishFullName = String.format("%s %s %s", englishMiddle, englishGiven, englishSurname);
                break;
            case 2:
                englishFullName = String.format("%s %s %s", englishSurname, englishGiven, englishMiddle);
                break;
            case 3:
                englishFullName = String.format("%s %s %s", englishSurname, englishMiddle, englishGiven);
                break;
            case 4:
                englishFullName = String.format("%s, %s %s", englishSurname, englishGiven, englishMiddle);
                break;
            case 5:
                englishFullName = String.format("%s, %s %s", englishSurname, englishMiddle, englishGiven);
                break;
            default:
                // Reached only when englishNameFormat is outside 0 to 5; detectEnglishNameOrder
                // and the six-item picker set only values inside that range.
                throw new IllegalStateException("Unexpected value: " + englishNameFormat);
        }

        binding.actionText1.setText(englishFullName);

        if (!englishGiven.isEmpty() && !englishSurname.isEmpty()) {

            binding.icon2.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_a5a5a5_797979));
            binding.actionText4.setVisibility(View.GONE);

        } else {

            binding.icon2.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_e82b2b_f18475));
            binding.actionText4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rebuild for the full name, using fullNameFormat 0 to 3. With surname "Kim" and given
     * "Min", 0 gives "KimMin" and 2 gives "Kim, Min". If either part is empty the marker takes the
     * error colour, but the partial name is still shown, such as "Kim, " under format 2.
     */
    public final void updateFullName() {

        String surname = binding.inputField16.getText().toString().trim();
        String given = binding.inputField12.getText().toString().trim();

        String fullName;

        switch (fullNameFormat) {
            case 0:
                fullName = String.format("%s%s", surname, given);
                break;
            case 1:
                fullName = String.format("%s %s", given, surname);
                break;
            case 2:
                fullName = String.format("%s, %s", surname, given);
                break;
            case 3:
                fullName = String.format("%s %s", surname, given);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + fullNameFormat);
        }

        binding.actionText2.setText(fullName);

        if (!surname.isEmpty() && !given.isEmpty()) {

            binding.icon7.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_a5a5a5_797979));
            binding.actionText9.setVisibility(View.GONE);

        } else {

            binding.icon7.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_e82b2b_f18475));
            binding.actionText9.setVisibility(View.VISIBLE);
        }
    }

    // =========================================================
    // Validation
    // =========================================================
    public final boolean validateAllFields() {

        // Runs all thirteen validators in turn; each redraws its field and leaves its own result
        // in isInputValid, and this method ANDs those results. Each validator also switches the
        // save button as it goes, so the button may flip several times during one call.
        boolean allValid = true;

        validateSurname(binding.inputField16.getText().toString());
        allValid &= isInputValid;
        validateGivenName(binding.inputField12.getText().toString());
        allValid &= isInputValid;
        validateNickName(binding.inputField15.getText().toString());
        allValid &= isInputValid;

        validateOfficePhone1(binding.selector3.messageInput.getText().toString());
        allValid &= isInputValid;
        validateOfficePhone2(binding.selector4.messageInput.getText().toString());
        allValid &= isInputValid;

        validateMobilePhone1(binding.selector1.messageInput.getText().toString());
        allValid &= isInputValid;
        validateMobilePhone2(binding.selector2.messageInput.getText().toString());
        allValid &= isInputValid;

        validateJobDescription(binding.inputField13.getText().toString());
        allValid &= isInputValid;

        // Empty English names are not required for a save (see updateSaveButtonState).
        validateEnglishGivenName(binding.inputField10.getText().toString());
        // Example: an empty inputField10 makes validateEnglishGivenName report false, but the
        // length check turns this step true; "Anna!" fails both checks and fails the save.
        allValid &= isInputValid || binding.inputField10.length() == 0;
        validateEnglishMiddleName(binding.inputField14.getText().toString());
        allValid &= isInputValid;
        validateEnglishSurname(binding.inputField11.getText().toString());
        allValid &= isInputValid || binding.inputField11.length() == 0;

        validateEnglishJobDescription(binding.inputField8.getText().toString());
        allValid &= isInputValid;
        validateEnglishCompanyAddress(binding.inputField9.getText().toString());
        allValid &= isInputValid;

        // Written back so that a later updateSaveButtonState sees the whole form's result, until
        // the next single-field validator replaces it.
        isInputValid = allValid;
        return allValid;
    }
    /**
     * Rebuilds the full-name display first, then copies the raw value into editedProfile and
     * checks it. Text that is blank after trimming shows the enter_last_name message, any
     * character from the class below shows the special-character message, and anything else hides
     * the error line. "Anne-Marie" fails on the dash; "O'Neil" passes because the apostrophe is
     * not in the class.
     */
    public final void validateGivenName(String value) {

        updateFullName();
        editedProfile.setGnm(value);

        if (value.trim().length() == 0) {

            binding.actionText10.setText(
                    getString(R.string.enter_last_name)
            );

            binding.actionText10.setVisibility(View.VISIBLE);

            binding.icon9.setBackgroundColor(
                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_e82b2b_f18475
                    )
            );

            isInputValid = false;
            disableSaveButton();

        } else if (value.trim().length() > 0 &&
                CommonUtils.containsPattern(
                        "[(~!@#$%^&*()_+=\\-`\\[{}\\]|;:,<>/?\\)]",
                        value
                )) {

            binding.actionText10.setText(
                    getString(R.string.edit_text_name_special_character_msg)
            );

            binding.actionText10.setVisibility(View.VISIBLE);

            binding.icon9.setBackgroundColor(
                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_e82b2b_f18475
                    )
            );

            isInputValid = false;
            disableSaveButton();

        } else {

            isInputValid = true;
            updateSaveButtonState();

            binding.actionText10.setVisibility(View.GONE);

            binding.icon9.setBackgroundColor(
                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_a5a5a5_797979
                    )
            );
        }
    }

    /**
     * Same checks as validateGivenName, with the enter_first_name message on actionText13 and
     * icon13. The stored value is not trimmed, so " Kim" passes and is kept with its leading
     * space.
     */
    public final void validateSurname(String value) {

        updateFullName();

        editedProfile.setSnm(value);

        if (value.trim().length() == 0) {

            binding.actionText13.setText(
                    getString(R.string.enter_first_name)
            );

            binding.actionText13.setVisibility(View.VISIBLE);

            binding.icon13.setBackgroundColor(
                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_e82b2b_f18475
                    )
            );

            isInputValid = false;
            disableSaveButton();

        } else if (value.trim().length() > 0 &&
                CommonUtils.containsPattern(
                        "[(~!@#$%^&*()_+=\\-`\\[{}\\]|;:,<>/?\\)]",
                        value
                )) {

            binding.actionText13.setText(
                    getString(R.string.edit_text_name_special_character_msg)
            );

            binding.actionText13.setVisibility(View.VISIBLE);

            binding.icon13.setBackgroundColor(
                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_e82b2b_f18475
                    )
            );

            isInputValid = false;
            disableSaveButton();

        } else {

            isInputValid = true;
            updateSaveButtonState();

            binding.actionText13.setVisibility(View.GONE);

            binding.icon13.setBackgroundColor(
                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_a5a5a5_797979
                    )
            );
        }
    }

    /**
     * The nickname may be empty. Rejected characters are [ ] | ( ) { } ^ $ * + ? # % & - = > < ; /
     * and the double quote, so "Joe_2" and "joe@work" pass and "Joe(2)" fails.
     */
    public final void validateNickName(String value) {

        editedProfile.setNick(value);

        if (value.trim().length() > 0 &&
                CommonUtils.containsPattern(

                        "[\\[\\]|(){}^$*+?#%&\\-=><;/\"]",
                        value
                )) {

            binding.actionText12.setText(

                    R.string.special_character_message_nick_name
            );

            binding.actionText12.setVisibility(View.VISIBLE);

            binding.icon11.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_e82b2b_f18475
                    )
            );

            isInputValid = false;
            disableSaveButton();

        } else {

            isInputValid = true;
            updateSaveButtonState();

            binding.actionText12.setVisibility(View.GONE);

            binding.icon11.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_a5a5a5_797979
                    )
            );
        }
    }

    /**
     * Rebuilds the whole office string from both rows before checking, so editedProfile holds even
     * a rejected number. Empty text is allowed; otherwise the text is checked against ^[0-9+-]*$
     * and must be at most 20 characters after trimming. "02-123-4567" passes; "02 123" fails on
     * the space.
     */
    public final void validateOfficePhone1(String value) {

        editedProfile.setCompTelNo(
                buildOfficePhoneNumber()
        );

        if (value.trim().length() > 0 &&
                (CommonUtils.doesNotMatch(
                        "^[0-9+-]*$",
                        value
                ) ||
                        value.trim().length() > 20)) {

            binding.selector3.unreadText.setText(
                    R.string.contact_number_msg
            );

            binding.selector3.unreadText.setVisibility(
                    View.VISIBLE
            );

            binding.selector3.primaryIcon.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_e82b2b_f18475
                    )
            );

            isInputValid = false;
            disableSaveButton();

        } else {

            isInputValid = true;
            updateSaveButtonState();

            binding.selector3.unreadText.setVisibility(
                    View.GONE
            );

            binding.selector3.primaryIcon.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_a5a5a5_797979
                    )
            );
        }
    }
    /**
     * Same rules as validateOfficePhone1 for the second office row; the rebuilt string again
     * covers both rows.
     */
    public final void validateOfficePhone2(String value) {

        editedProfile.setCompTelNo(

                buildOfficePhoneNumber()
        );

        if (value.trim().length() > 0 &&
                (CommonUtils.doesNotMatch(

                        "^[0-9+-]*$",
                        value
                ) ||
                        value.trim().length() > 20)) {

            binding.selector4.unreadText.setText(

                    R.string.contact_number_msg
            );

            binding.selector4.unreadText.setVisibility(
                    View.VISIBLE
            );

            isInputValid = false;
            disableSaveButton();

            binding.selector4.primaryIcon.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_e82b2b_f18475
                    )
            );

        } else {

            isInputValid = true;
            updateSaveButtonState();

            binding.selector4.unreadText.setVisibility(
                    View.GONE
            );

            binding.selector4.primaryIcon.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_a5a5a5_797979
                    )
            );
        }
    }

    /**
     * Same rules as validateOfficePhone1, but the rebuild writes the combined mobile string from
     * selector1 and selector2 into editedProfile.
     */
    public final void validateMobilePhone1(String value) {

        editedProfile.setMphonNo(

                buildMobilePhoneNumber()
        );

        if (value.trim().length() > 0 &&
                (CommonUtils.doesNotMatch(

                        "^[0-9+-]*$",
                        value
                ) ||
                        value.trim().length() > 20)) {

            binding.selector1.unreadText.setText(

                    R.string.contact_number_msg
            );

            binding.selector1.unreadText.setVisibility(
                    View.VISIBLE
            );

            isInputValid = false;
            disableSaveButton();

            binding.selector1.primaryIcon.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_e82b2b_f18475
                    )
            );

        } else {

            isInputValid = true;
            updateSaveButtonState();

            binding.selector1.unreadText.setVisibility(
                    View.GONE
            );

            binding.selector1.primaryIcon.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_a5a5a5_797979
                    )
            );
        }
    }

    /**
     * Same rules as validateMobilePhone1, for the second mobile row.
     */
    public final void validateMobilePhone2(String value) {

        editedProfile.setMphonNo(

                buildMobilePhoneNumber()
        );

        if (value.trim().length() > 0 &&
                (CommonUtils.doesNotMatch(

                        "^[0-9+-]*$",
                        value
                ) ||
                        value.trim().length() > 20)) {

            binding.selector2.unreadText.setText(

                    R.string.contact_number_msg
            );

            binding.selector2.unreadText.setVisibility(
                    View.VISIBLE
            );

            binding.selector2.primaryIcon.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_e82b2b_f18475
                    )
            );

            isInputValid = false;
            disableSaveButton();

        } else {

            isInputValid = true;
            updateSaveButtonState();

            binding.selector2.unreadText.setVisibility(
                    View.GONE
            );

            binding.selector2.primaryIcon.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_a5a5a5_797979
                    )
            );
        }
    }

    /**
     * The job description may be empty. It is rejected when it contains any of ( ) ^ < > ; *, so
     * "R&D lead" passes and "Dev<Lead>" fails.
     */
    public final void validateJobDescription(String value) {

        editedProfile.setDeptNm(value);

        if (value.trim().length() > 0 &&
                CommonUtils.containsPattern(

                        "[(^<>;*)]",
                        value
                )) {

            binding.actionText11.setText(

                    R.string.special_character_message_job_description
            );

            binding.actionText11.setVisibility(
                    View.VISIBLE
            );

            isInputValid = false;
            disableSaveButton();

            binding.icon10.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_e82b2b_f18475
                    )
            );

        } else {

            isInputValid = true;
            updateSaveButtonState();

            binding.actionText11.setVisibility(
                    View.GONE
            );

            binding.icon10.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_a5a5a5_797979
                    )
            );
        }
    }

    /**
     * Unlike the middle name, this has no empty check. The pattern needs at least one letter,
     * digit or space, so an empty given name is flagged here; validateAllFields lets that case
     * through. "Anna Marie" passes; "Anna-Marie" and "Ána" fail.
     */
    public final void validateEnglishGivenName(String value) {

        updateEnglishFullName();

        editedProfile.setEnGnm(value);

        if (CommonUtils.doesNotMatch(

                "^[a-zA-Z 0-9 ]+$",
                value
        )) {

            binding.actionText5.setVisibility(
                    View.VISIBLE
            );

            binding.actionText5.setText(

                    R.string.msg_can_use_english_and_number
            );

            isInputValid = false;
            disableSaveButton();

            binding.icon5.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_e82b2b_f18475
                    )
            );

        } else {

            isInputValid = true;
            updateSaveButtonState();

            binding.actionText5.setVisibility(
                    View.GONE
            );

            binding.icon5.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_a5a5a5_797979
                    )
            );
        }
    }

    /**
     * May be empty; otherwise the same letters, digits and spaces rule applies. Its underline view
     * is looked up by id in the root view rather than through a binding field.
     */
    public final void validateEnglishMiddleName(String value) {

        updateEnglishFullName();

        editedProfile.setEnMnm(value);

        if (value.trim().length() > 0 &&
                CommonUtils.doesNotMatch(

                        "^[a-zA-Z 0-9 ]+$",
                        value
                )) {

            binding.actionText7.setVisibility(
                    View.VISIBLE
            );

            binding.actionText7.setText(

                    R.string.msg_can_use_english_and_number
            );

            isInputValid = false;
            disableSaveButton();

            binding.getRoot().findViewById(R.id.middleName_edit_alert_input_underline).setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_e82b2b_f18475
                    )
            );

        } else {

            isInputValid = true;
            updateSaveButtonState();

            binding.actionText7.setVisibility(
                    View.GONE
            );

            binding.getRoot().findViewById(R.id.middleName_edit_alert_input_underline).setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_a5a5a5_797979
                    )
            );
        }
    }

    /**
     * Same rule as validateEnglishGivenName, including flagging empty text, shown on actionText8
     * and icon6.
     */
    public final void validateEnglishSurname(String value) {

        updateEnglishFullName();

        editedProfile.setEnSnm(value);

        if (CommonUtils.doesNotMatch(

                "^[a-zA-Z 0-9 ]+$",
                value
        )) {

            binding.actionText8.setText(

                    R.string.msg_can_use_english_and_number
            );

            binding.actionText8.setVisibility(
                    View.VISIBLE
            );

            isInputValid = false;
            disableSaveButton();

            binding.icon6.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_e82b2b_f18475
                    )
            );

        } else {

            isInputValid = true;
            updateSaveButtonState();

            binding.actionText8.setVisibility(
                    View.GONE
            );

            binding.icon6.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_a5a5a5_797979
                    )
            );
        }
    }

    /**
     * May be empty; otherwise only letters, digits, space and - _ = + ` ~ ! @ # $ % & ( ) { } | :
     * " , . / ? are accepted. "R&D, Sales" passes, "Dev; QA" fails on the semicolon, and an
     * apostrophe or asterisk also fails.
     */
    public final void validateEnglishJobDescription(String value) {

        editedProfile.setEnDeptNm(value);

        if (value.trim().length() > 0 &&
                CommonUtils.doesNotMatch(

                        "^[a-zA-Z0-9 \\-_=+`~!@#$%&(){}|:\",./?]*$",
                        value
                )) {

            binding.actionText6.setText(

                    R.string.msg_letter_number_special_characters
            );

            binding.actionText6.setVisibility(
                    View.VISIBLE
            );

            binding.icon3.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_e82b2b_f18475
                    )
            );

            isInputValid = false;
            disableSaveButton();

        } else {

            isInputValid = true;
            updateSaveButtonState();

            binding.actionText6.setVisibility(
                    View.GONE
            );

            binding.icon3.setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_a5a5a5_797979
                    )
            );
        }
    }

    /**
     * May be empty; otherwise letters, digits, space, - _ ~ ! @ # $ ^ ( ) < > . , ? & and ü/Ü are
     * accepted. "12 Main St., Suite #4" passes, while "Bldg 3/4" fails on the slash and "Köln" on
     * the ö.
     */
    public final void validateEnglishCompanyAddress(String value) {

        editedProfile.setEnJobplAddr(value);

        if (value.trim().length() > 0 &&
                CommonUtils.doesNotMatch(

                        "^[a-zA-Z0-9 \\-_~!@#$^()<>.,?&üÜ]*$",
                        value
                )) {

            binding.actionText3.setText(

                    R.string.msg_letter_number_special_characters_company_address
            );

            binding.actionText3.setVisibility(
                    View.VISIBLE
            );

            binding.getRoot().findViewById(R.id.englishCompanyAddress_edit_alert_input_underline).setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_e82b2b_f18475
                    )
            );

            isInputValid = false;
            disableSaveButton();

        } else {

            isInputValid = true;
            updateSaveButtonState();

            binding.actionText3.setVisibility(
                    View.GONE
            );

            binding.getRoot().findViewById(R.id.englishCompanyAddress_edit_alert_input_underline).setBackgroundColor(

                    ColorUtil.getColor(
                            getContext(),
                            com.lansabex.docviewer.R.color.color_a5a5a5_797979
                    )
            );
        }
    }

    // =========================================================
    // Button / Save State
    // =========================================================
    public final void updateSaveButtonState() {

        // Save needs all of these: isInputValid, non-empty snm, gnm and fnm on editedProfile, and
        // editedProfile not equal to originalProfile by its equals method. Changing a field and
        // then typing its loaded value back can make the two equal again and turn save off.
        if (isInputValid &&
                !TextUtils.isEmpty(
                        editedProfile.snm
                ) &&
                !TextUtils.isEmpty(
                        editedProfile.gnm
                ) &&
                !TextUtils.isEmpty(
                        editedProfile.fnm
                ) &&
                !editedProfile.equals(
                        originalProfile
                )) {

            enableSaveButton();

        } else {

            disableSaveButton();
        }
    }

    /**
     * Disabled means the view ignores clicks and is drawn at 30% opacity; enableSaveButton
     * restores clicks and full opacity.
     */
    public final void disableSaveButton() {

        binding.label1.setEnabled(false);

        binding.label1.setAlpha(0.3f);
    }

    public final void enableSaveButton() {

        binding.label1.setEnabled(true);

        binding.label1.setAlpha(1.0f);
    }

    // =========================================================
    // Phone Number
    // =========================================================
    public final void appendPhoneNumber(StringBuilder builder,
                                        String code,
                                        String number) {

        // Writes one entry as code, "-", number. A number that itself holds dashes keeps them, and
        // the loaders split only at the first dash, so code "+82" with number "10-1234" is written
        // as "+82-10-1234" and read back as the same pair.
        builder.append(code);
        builder.append("-");
        builder.append(number);
    }

    // Joins the two mobile rows as "code-number,code-number"
    public final String buildMobilePhoneNumber() {

        // A row is written only when both its code and its number are non-empty, and the comma
        // only when both rows are written. Code1 "+82", number1 "10-1234" and an empty second row
        // give "+82-10-1234"; an empty first row and "+1"/"555" give "+1-555".
        StringBuilder builder = new StringBuilder();

        String code1 = binding.selector1.timeText.getText().toString();
        String number1 = binding.selector1.messageInput.getText().toString();
        String code2 = binding.selector2.timeText.getText().toString();
        String number2 = binding.selector2.messageInput.getText().toString();

        if (!TextUtils.isEmpty(code1) && !TextUtils.isEmpty(number1)) {
            appendPhoneNumber(builder, code1, number1);
        }

        if (!TextUtils.isEmpty(code1) && !TextUtils.isEmpty(number1)
                && !TextUtils.isEmpty(code2) && !TextUtils.isEmpty(number2)) {
            builder.append(",");
        }

        if (!TextUtils.isEmpty(code2) && !TextUtils.isEmpty(number2)) {
            appendPhoneNumber(builder, code2, number2);
        }

        return builder.toString();
    }

    // Joins the two office rows as "code-number,code-number"
    public final String buildOfficePhoneNumber() {

        // Same rules as buildMobilePhoneNumber, reading selector3 and selector4.
        StringBuilder builder = new StringBuilder();

        String code1 = binding.selector3.timeText.getText().toString();
        String number1 = binding.selector3.messageInput.getText().toString();
        String code2 = binding.selector4.timeText.getText().toString();
        String number2 = binding.selector4.messageInput.getText().toString();

        if (!TextUtils.isEmpty(code1) && !TextUtils.isEmpty(number1)) {
            appendPhoneNumber(builder, code1, number1);
        }

        if (!TextUtils.isEmpty(code1) && !TextUtils.isEmpty(number1)
                && !TextUtils.isEmpty(code2) && !TextUtils.isEmpty(number2)) {
            builder.append(",");
        }

        if (!TextUtils.isEmpty(code2) && !TextUtils.isEmpty(number2)) {
            appendPhoneNumber(builder, code2, number2);
        }

        return builder.toString();
    }

    /**
     * Null or empty input leaves both office rows unchanged. The code text is set before the
     * number because the number's watcher rebuilds the office string from the row, and that
     * rebuild needs the code already in place.
     */
    public final void setOfficePhoneNumbers(String phone) {

        if (TextUtils.isEmpty(phone))
            return;

        if (phone.contains(",")) {

            // String.split drops trailing empty strings: "," gives an empty array, which the
            // length check guards against, and "+82-2-123," gives one entry, so the second row
            // stays hidden. With three or more entries only the first is loaded, because the
            // second row needs exactly two.
            final String[] phones =
                    phone.split(",");

            if (phones.length > 0) {

                final String[] officePhoneNumbers1 =
                        phones[0].split("-", 2);

                // An entry loads only if it holds a "-", split at the first one; "+82-10-123"
                // gives "+82" and "10-123". Otherwise the row keeps its current text.
                if (officePhoneNumbers1.length == 2) {

                    binding.selector3.timeText.setText(
                            officePhoneNumbers1[0]
                    );

                    binding.selector3.messageInput.setText(
                            officePhoneNumbers1[1]
                    );
                }
            }

            // Example: "+82-2-123,+1-555" fills row one with "+82" and "2-123" and row two with
            // "+1" and "555", then shows row two with the remove icon, as the toggle does.
            if (phones.length == 2) {

                final String[] officePhoneNumbers2 =
                        phones[1].split("-", 2);

                if (officePhoneNumbers2.length == 2) {

                    binding.selector4.timeText.setText(
                            officePhoneNumbers2[0]
                    );

                    binding.selector4.messageInput.setText(
                            officePhoneNumbers2[1]
                    );

                    binding.selector3.attachmentIcon.setBackground(
                            ColorUtil.getDrawable(
                                    requireContext(),
                                    R.drawable.ic_remove_number
                            )
                    );

                    binding.selector4.getRoot().setVisibility(
                            View.VISIBLE
                    );

                    binding.selector4.attachmentIcon.setVisibility(
                            View.GONE
                    );
                }
            }

        } else {

            // A single entry without a comma fills only the first row; the second row's visibility
            // is left as it is.
            final String[] officePhoneNumbers =
                    phone.split("-", 2);

            if (officePhoneNumbers.length == 2) {

                binding.selector3.timeText.setText(
                        officePhoneNumbers[0]
                );

                binding.selector3.messageInput.setText(
                        officePhoneNumbers[1]
                );
            }
        }
    }

    public final void setMobilePhoneNumbers(String phone) {

        if (TextUtils.isEmpty(phone))
            return;

        // Same parsing as setOfficePhoneNumbers. Each entry must hold a "-", split at the first
        // one, and the second row appears only for exactly two entries.
        if (phone.contains(",")) {

            final String[] phones = phone.split(",");

            if (phones.length > 0) {

                final String[] mobilePhoneNumbers1 = phones[0].split("-", 2);

                if (mobilePhoneNumbers1.length == 2) {

                    // The code is set before the number, for the same watcher reason as in
                    // setOfficePhoneNumbers.
                    binding.selector1.timeText.setText(mobilePhoneNumbers1[0]);

                    binding.selector1.messageInput.setText(mobilePhoneNumbers1[1]);
                }
            }

            if (phones.length == 2) {

                final String[] mobilePhoneNumbers2 = phones[1].split("-", 2);

                if (mobilePhoneNumbers2.length == 2) {

                    binding.selector2.timeText.setText(mobilePhoneNumbers2[0]);

                    binding.selector2.messageInput.setText(mobilePhoneNumbers2[1]);

                    binding.selector1.attachmentIcon.setBackground(ColorUtil.getDrawable(requireContext(), R.drawable.ic_remove_number));

                    binding.selector2.getRoot().setVisibility(View.VISIBLE);
                    binding.selector2.attachmentIcon.setVisibility(View.GONE);
                }
            }
        } else {

            final String[] mobilePhoneNumbers = phone.split("-", 2);

            if (mobilePhoneNumbers.length == 2) {

                binding.selector1.timeText.setText(mobilePhoneNumbers[0]);

                binding.selector1.messageInput.setText(mobilePhoneNumbers[1]);
            }
        }
    }

    @Override
    public void showToast(final String message) {
        // The toast is run through RunOnUiThread.runOnUiThread; requireContext throws
        // IllegalStateException if the fragment is no longer attached when it runs.
        RunOnUiThread.runOnUiThread(() -> ToastUtil.showToast(requireContext(), message));
    }

    /**
     * Resource-id variant of showToast, used by showErrorMessage.
     */
    private void showToastMessage(final int messageId) {
        RunOnUiThread.runOnUiThread(() -> ToastUtil.showToast(requireContext(), messageId));
    }

    @Override
    public void closeScreen() {
        // Leaves through the activity's back handling; onProfileSaved calls it after its toast.
        requireActivity().onBackPressed();
    }

    @Override
    public boolean isAttached() {
        // Reports attached only while the fragment is not being removed, is not detached, and
        // getHostActivity() returns non-null.
        return (!isRemoving() && getHostActivity() != null && !isDetached());
    }

    @Override
    public void showConnectionError() {
        // showNetworkError does not wrap its own toast, so it is reached through this wrapper.
        RunOnUiThread.runOnUiThread(() -> showNetworkError());
    }

    @Override
    public void showErrorMessage(int messageId) {
        showToastMessage(messageId);
    }

    /**
     * Null and empty values leave the field's current text, so a blank profile value never clears
     * a field or fires its watcher.
     */
    public final void setEditTextIfNotEmpty(final EditText editText, final String s) {
        if (!TextUtils.isEmpty(s)) {
            editText.setText(s);
        }
    }

    /**
     * Same rule for plain text views such as the title and the full-name displays.
     */
    public final void setTextViewIfNotEmpty(final TextView editText, final String s) {
        if (!TextUtils.isEmpty(s)) {
            editText.setText(s);
        }
    }

    private void showNetworkError() {
        ToastUtil.showToast(getContext(), getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection));
    }

    @Override
    public void setSaveEnabled(boolean isEnabled) {

    }

}
