/*
 * Lets the user pick a service country, review that country's terms in a checklist, and submit
 * agreement. A PollDetailViewModel, a DisclaimerPresenter2 and a SelectableItemAdapter share the
 * state. The view model's title live data holds the selected country code, the terms list is
 * observed from its details live data, and the country picker reads its list from the participants
 * live data. Presenter results arrive through the ChatMessageListener and DisclaimerEventListener
 * methods, and each moves onto the UI thread before it touches the view model or dialogs. A
 * loading dialog is shown before each terms request or submission, and the presenter's onRefresh
 * callback removes it.
 */
package com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.squaremessenger.R;

import java.util.Comparator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatFilterAdapter;
import unnamed.ChatMessageListener;
import androidx.databinding.DataBindingUtil;
import unnamed.CountryInfo;
import unnamed.DeviceUtil;
import unnamed.DeviceUtils;
import unnamed.DisclaimerActivityBinding;
import unnamed.DisclaimerEventListener;
import unnamed.DisclaimerPresenter2;
import unnamed.ItemInfo2;
import unnamed.LoadingDialog2;
import unnamed.Logger2;
import unnamed.MessageBottomSheetDialog;
import unnamed.MessageCallback;
import unnamed.PollDetailViewModel;
import unnamed.SelectableItemAdapter;
import unnamed.TermsItem;
import unnamed.ToastUtil;

public class BrityDisclaimerActivity extends AppCompatBaseActivity implements ChatMessageListener, DisclaimerEventListener {
    public DisclaimerActivityBinding binding;
    /**
     * Holds the terms rows and their checked state; it drives both the all-agree checkbox and the
     * agree button.
     */
    public SelectableItemAdapter<TermsItem> adapter;
    public MessageCallback presenter;
    public PollDetailViewModel viewModel;
    public LoadingDialog2 loadingDialog;
    /**
     * Null or empty means no country was agreed yet, which puts onCreate into country-selection
     * mode.
     */
    public String agreedCountryCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        agreedCountryCode = getIntent().getStringExtra("agreedCountryCode");
        Logger2.logError("agreedCountryCode " + agreedCountryCode, tag);
        binding = DataBindingUtil.setContentView(this, R.layout.layout_lifecycle_brity_disclaimer_list);

        // Scoped to this activity through ViewModelProvider, so the view model outlives
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(PollDetailViewModel.class);

        binding.setViewModel(viewModel);
        binding.setActivity(this);

        presenter = new DisclaimerPresenter2(this);

        adapter = new SelectableItemAdapter<>(this, this);
        observeViewModel();
        // List 세팅
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        binding.countryText.setOnClickListener(this::onCountryClick);

        if (TextUtils.isEmpty(agreedCountryCode)) {
            // Only the code is filled in; the names stay empty, and the label below comes from a
            // string resource instead.
            CountryInfo firstCountry = new CountryInfo("KR", "", "", "");
            binding.countrySelectLayout.setVisibility(View.VISIBLE);
            binding.buttonLayout.setVisibility(View.GONE);
            binding.footerLayout.setVisibility(View.GONE);
            // The title live data stands for the selected country code; getSelectedCountryCode
            // reads it back.
            viewModel.setTitle(firstCountry.getCode());
            binding.countryText.setText(R.string.service_agreement_country_kr);
        } else {
            binding.countrySelectLayout.setVisibility(View.GONE);
            binding.buttonLayout.setVisibility(View.VISIBLE);
            // An agreed country cannot be changed here: the selector is hidden and only the
            // buttons show.
            binding.footerLayout.setVisibility(View.GONE);
            viewModel.setTitle(agreedCountryCode);
        }

        // Requests terms for the code held in the title live data, either KR or the agreed code.
        if (DeviceUtils.isNetworkAvailable()) {
            showLoading();
            presenter.onKeyReceived(viewModel.getTitleLiveData().getValue());
        } else {
            // Without a network no loading dialog appears and nothing is requested, so the list
            // stays empty.
            ToastUtil.showToastSafely(this, getString(R.string.lifecycle_network_error));
        }
    }

    private void onCountryClick(View v) {
        onCountrySelectorClick();
    }

    public final void observeViewModel() {
        viewModel.getDetailsLiveData().observe(this, this::onTermsChanged);

        viewModel.getTitleLiveData().observe(this, this::onCountryCodeChanged);
    }

    /**
     * Each new terms list clears the all-agree box and re-evaluates the agree button.
     */
    private void onTermsChanged(List<TermsItem> brityDisclaimerItem) {
        Logger2.logError("getLiveDataObserver brityDisclaimerItem" + brityDisclaimerItem.size(), tag);
        adapter.setItems(brityDisclaimerItem);
        binding.agreeCheckBox.setChecked(false);
        updateAgreeButton();
    }

    private void onCountryCodeChanged(String countryCode) {
        Logger2.logError("getLiveDataObserver countryCode" + countryCode, tag);
    }

    public final String getSelectedCountryCode() {
        return viewModel.getTitleLiveData().getValue();
    }


    @Override
    public void addChatItem(CountryInfo countryInfo) {
        // A presenter callback that carries the country to preselect; it updates both the stored
        // code and the label.
        runOnUiThread(() -> setInitialCountry(countryInfo));
    }


    private void setInitialCountry(CountryInfo chatListItem) {
        Logger2.logError("setInitialCountryItem >> " + chatListItem.getCode(), tag);
        viewModel.setTitle(chatListItem.getCode());

        // The label language follows the device: the Korean name when the language is "ko", and
        // the English name otherwise.
        if (isKorean()) {
            binding.countryText.setText(chatListItem.getKoreanName());
        } else {
            binding.countryText.setText(chatListItem.getEnglishName());
        }
    }


    /**
     * Sends the chosen country code and the adapter's selected items to the presenter. The retry
     * button of the error sheet calls it again. The loading dialog shown first stays up until
     * onRefresh.
     */
    public void submitAgreement() {

        showLoading();

        List<ItemInfo2> selectedItems = adapter.getSelectedItems();
        presenter.onListLoaded(getSelectedCountryCode(), selectedItems);

    }

    /**
     * Leads to setRefreshing(false), which shows the error sheet with an OK button rather than
     * retry.
     */
    private void showErrorWithoutRetry() {
        setRefreshing(false);
    }

    @Override
    public void showError() {
        runOnUiThread(this::showErrorWithoutRetry);
    }

    @Override
    public void showEmptyState() {
        // The presenter's empty-state callback closes the screen and reports RESULT_OK to the
        // caller.
        runOnUiThread(this::finishWithResult);
    }

    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }


    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    public void showSearchResults(List<TermsItem> brityDisclaimerItem) {
        runOnUiThread(() -> handleTermsResponse(brityDisclaimerItem));
    }

    private void handleTermsResponse(List<TermsItem> brityDisclaimerItem) {
        Logger2.logError("onResponseTermsAndContentsInfo" + brityDisclaimerItem.size(), tag);
        // A list equal to the current details value, compared element by element in order, is
        // dropped; only a changed list goes to the view model.
        if (!brityDisclaimerItem.equals(viewModel.getDetailsLiveData().getValue())) {
            viewModel.setParticipants(brityDisclaimerItem);
        }
    }


    @Override
    public void setRefreshing(boolean isError) {
        // True gives the sheet a retry button that resubmits; false gives a plain OK.
        runOnUiThread(() -> showErrorDialog(isError));
    }

    // 국가리스트 가져오기
    @Override
    public void showChatList(List<CountryInfo> details) {
        runOnUiThread(() -> applyCountryInfo(details));

    }

    private void applyCountryInfo(List<CountryInfo> details) {
        Logger2.logError("setCountryInfo" + details.size(), tag);
        // Copied into a new ArrayList before sorting, so the presenter's list is not the one
        // handed on.
        List<CountryInfo> countryItems = sortCountries(new ArrayList<>(details));
        viewModel.setDetails(countryItems);

    }

    /**
     * Sorts by plain String order, not by locale collation, so "Zambia" comes before "albania"
     * because uppercase code points are lower. Names must be non-null, or the comparator throws.
     */
    public final List<CountryInfo> sortCountries(List<CountryInfo> details) {
        List<CountryInfo> countryItems;
        if (isKorean()) {
            countryItems = details.stream().sorted(Comparator.comparing(CountryInfo::getKoreanName)).collect(Collectors.toList());

        } else {
            countryItems = details.stream().sorted(Comparator.comparing(CountryInfo::getEnglishName)).collect(Collectors.toList());

        }
        // Logs every sorted country; the builder only serves as the per-item consumer
        countryItems.stream().forEach(new Stream.Builder<CountryInfo>() {
            @Override
            public void accept(CountryInfo t) {
                Logger2.logError("countryItems 111" + t.getKoreanName(), tag);
                Logger2.logError("countryItems 111 " + t.getEnglishName(), tag);

            }

            @Override
            public Stream<CountryInfo> build() {
                return null;
            }
        });

        return countryItems;
    }

    public final boolean isKorean() {
        // Only the simple language code counts, compared without case, so "ko" and "KO" both
        // select Korean names.
        return DeviceUtil.getSimpleLanguage().equalsIgnoreCase("ko");
    }

    @Override
    public void onItemCheckChanged() {
        // The all-agree box mirrors whether every row is checked.
        binding.agreeCheckBox.setChecked(adapter.isAllChecked());
        updateAgreeButton();
    }


    /**
     * The agree button depends only on the required items; optional rows can stay unchecked.
     */
    public void updateAgreeButton() {
        boolean areRequiredChecked = adapter.areRequiredChecked();
        Logger2.logWarning("checkAgreeBtn " + areRequiredChecked, tag);
        binding.agreeButton.setEnabled(areRequiredChecked);
    }

    public void onAgreeCheckChanged() {
        // Checking or unchecking the all-agree box applies that state to every row.
        adapter.setAllChecked(binding.agreeCheckBox.isChecked());
        updateAgreeButton();
    }

    public void onCountrySelectorClick() {
        // The country list is read from the participants live data.
        List<CountryInfo> value = viewModel.getParticipantsLiveData().getValue();

        Logger2.logError("getDisclaimerCountryList >> " + value, tag);
        // When no countries are loaded yet, this only asks the presenter to fetch them. Nothing in
        // this class opens the picker when the list arrives, so a later tap opens it.
        if (value == null || value.size() == 0) {
            Logger2.logError("getAllCountryInfoList >> ", tag);

            presenter.onRefresh();
        } else {
            showCountryBottomSheet(value);
        }
    }

    public final void showCountryBottomSheet(List<CountryInfo> details) {
        Logger2.logError("selectCountryBottomSheet >> " + details.size(), tag);
        final MessageBottomSheetDialog addRoomBottomSheet = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        // Stays -1 when no country matches the current code, and is handed to the adapter as is.
        int selectedIndex = -1;
        addRoomBottomSheet.setTitleResId(R.string.service_agreement_country_list_bts_title);
        final ArrayList<String> isoCountries = new ArrayList<>();
        // Names are added in the same order as details, so a tapped index points to the same
        // country in both lists.
        for (int i = 0; i < details.size(); i++) {
            final CountryInfo info = details.get(i);
            Logger2.logError("selectCountryBottomSheet" + info.getKoreanName(), tag);

            if (getSelectedCountryCode().equals(info.getCode())) {
                selectedIndex = i;
                info.setSelected(true);
            }

            if (isKorean()) {
                isoCountries.add(info.getKoreanName());
            } else {
                isoCountries.add(info.getEnglishName());
            }

        }
        final ChatFilterAdapter adapter = new ChatFilterAdapter(isoCountries);
        adapter.setSelectedPosition(selectedIndex);
        addRoomBottomSheet.setAdapter(adapter);
        addRoomBottomSheet.setContentItem((view, index, item) -> onCountrySelected(isoCountries, details, addRoomBottomSheet, view, index, item));
        addRoomBottomSheet.show(getSupportFragmentManager(), "selectCountryBottomSheet");
    }


    /**
     * Updates the label, the stored code, and asks the presenter for that country's terms, all
     * from the same index.
     */
    private void onCountrySelected(ArrayList<String> isoCountries, List<CountryInfo> details, MessageBottomSheetDialog addRoomBottomSheet, RecyclerView view, int index, View item) {
        binding.countryText.setText(isoCountries.get(index));
        viewModel.setTitle(details.get(index).getCode());
        presenter.onMessageReceived(details.get(index).getCode());
        addRoomBottomSheet.dismiss();
    }

    public void showLoading() {
        // The dialog is created once and reused; dismissLoadingDialog clears the field, so the
        // next show builds a fresh one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
            loadingDialog.setMessage(getResources().getString(R.string.setting_webview_please_wait));
            loadingDialog.show(this);
        } else {
            loadingDialog.show(this);
        }
    }

    private void showErrorDialog(boolean isNetworkError) {
        final MessageBottomSheetDialog baseDialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        baseDialogFragment.setTitleResId(R.string.auth_alert_error);
        // The footer text is the same for both kinds of error; only the button label and action
        // differ.
        baseDialogFragment.setFooterResId(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        baseDialogFragment.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), (dialogInterface, i) -> dismissDialog(baseDialogFragment, dialogInterface, i));
        // The button closes the sheet. For network errors it reads retry and resubmits the
        // agreement with the current selection. Otherwise it reads OK.
        baseDialogFragment.setCheckButtonRes(isNetworkError ? R.string.auth_btn_retry : R.string.ok, (dialogInterface, i) -> onRetryClicked(isNetworkError, dialogInterface, i));
        baseDialogFragment.show(getSupportFragmentManager(), tag);
    }

    private void onRetryClicked(boolean isNetworkError, DialogInterface dialogInterface, int i) {
        // The sheet is dismissed before any resubmit, so it is gone when the loading dialog
        // appears.
        dialogInterface.dismiss();
        final boolean shouldRetry = isNetworkError;
        if (shouldRetry) {
            submitAgreement();
        }
    }

    public static void dismissDialog(MessageBottomSheetDialog baseDialogFragment, DialogInterface dialog, int which) {
        baseDialogFragment.dismiss();
    }


    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes the next showLoading build a new dialog instead of reusing
            // a dismissed one.
            loadingDialog = null;
        }
    }

    @Override
    public void onRefresh() {
        // The presenter signals the end of a request here, from any thread.
        runOnUiThread(() -> dismissLoadingDialog());
    }
}
