/*
 * Screen where the user reviews and accepts policy agreements that are held in AgreementStore.
 * Intent extras decide the mode: first-time users see pending agreements with a check-all row,
 * while other users see already agreed ones. The agree button stays enabled only while the adapter
 * reports every required item as checked. Pressing it shows a progress dialog, builds a JSON body
 * of the selected ids and passes it to the presenter. The presenter then reports back through
 * show, hide, refresh, dismiss and reset, each of which hops onto the UI thread.
 */
package com.lansabex.mysinglesquare.main.policyagreement.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.entry.lifecycle.GetAgreementTeamsEntry;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.TeamsBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AgreementDetailFragment;
import unnamed.AgreementPresenter;
import unnamed.AgreementStore;
import unnamed.AgreementSelectionAdapter;
import unnamed.MessageBottomSheetDialog;
import unnamed.ChatFilterAdapter;
import unnamed.FragmentTransitions;
import unnamed.Logger2;
import unnamed.ProgressDialogHelper;
import unnamed.Refreshable2;
import unnamed.SearchResultCallback;
import unnamed.ViewActions;

public class AgreementListActivity extends TeamsBaseActivity implements View.OnClickListener,
        Refreshable2, ViewActions {

    public RecyclerView agreementRecyclerView;
    public SearchResultCallback presenter;
    public AgreementSelectionAdapter<GetAgreementTeamsEntry> agreementAdapter;
    public LinearLayoutManager layoutManager;
    public ProgressDialogHelper progressDialog;
    public LinearLayout checkAllLayout;
    public CheckBox checkAllBox;
    public View divider;
    public Button agreeButton;
    /**
     * Singleton fetched when the field is initialized, before onCreate runs.
     */
    public AgreementStore agreementManager = AgreementStore.getInstance();
    /**
     * Read from the "isUpdated" extra; it chooses between the updated-info and first-info layouts.
     */
    public boolean isUpdated;
    /**
     * Read from the "isFirstUser" extra; it decides whether pending or agreed agreements are
     * listed and whether the check-all row is visible.
     */
    public boolean isFirstUser;
    public TextView subText;
    public TextView countryName;

    /**
     * Bundle key for the detail type; setupAgreementText passes 1 for terms of use and 2 for the
     * privacy policy.
     */
    public static String AGREEMENT_TYPE_KEY = "agreement_type";

    public static String AGREEMENT_FROM_SETTING_KEY = "agreement_from_setting";


    /**
     * Clears every check before reloading the list from the store, then recomputes the button from
     * that cleared state.
     */
    @Override
    public void show() {
        runOnUiThread(() -> {
            checkAllBox.setChecked(false);
            agreementAdapter.setAllChecked(false);
            loadAgreementList();
            updateAgreeButton();
        });
    }

    @Override
    public void hide() {
        // Shows the error sheet, which offers a retry of sendAgreement.
        runOnUiThread(this::showNetworkErrorDialog);
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    public void refresh() {
        // Wrapped in runOnUiThread so the dialog is dismissed on the main thread, whichever thread
        // calls this.
        runOnUiThread(() -> dismissProgress());

    }

    public void updateAgreeButton() {
        // The button is enabled exactly when the adapter reports that all required items are
        // agreed.
        boolean isRequireAgree = agreementAdapter.isRequiredAgreed();
        Logger2.logWarning("checkAgreeBtn " + isRequireAgree, className);
        if (isRequireAgree) {
            agreeButton.setEnabled(true);
        } else {
            agreeButton.setEnabled(false);
        }
    }

    @Override
    public void refresh2() {
        // Keeps the check-all box in step with the adapter, for example after single items change,
        // and then re-evaluates the button.
        checkAllBox.setChecked(agreementAdapter.areAllChecked());
        updateAgreeButton();
    }

    /**
     * Returns the "agree" label if any item is required, otherwise "ok"; a null or empty list also
     * gives "ok". Example: one optional and one required item give service_agreement_agree.
     */
    public final int getAgreeButtonTextRes(List<GetAgreementTeamsEntry> items) {
        if (items != null) {
            for (GetAgreementTeamsEntry item : items) {
                if (item.isRequire) {
                    return R.string.service_agreement_agree;
                }
            }
        }

        return R.string.service_agreement_ok;
    }

    // Maps a country code to its display name; falls back to the code itself.
    public final String getCountryName(String code) {
        String[] codeList = getResources().getStringArray(R.array.agreement_country_code_list);
        String[] countryList = getResources().getStringArray(R.array.agreement_country_list);
        String name = code;
        // The two arrays are matched by index. The loop never breaks, so the last matching entry
        // wins. A null code throws NullPointerException as soon as codeList has an entry.
        for (int i = 0; i < codeList.length; i++) {
            if (code.equalsIgnoreCase(codeList[i])) {
                name = countryList[i];
            }
        }

        return name;
    }

    @Override
    public void dismiss() {
        runOnUiThread(this::finishWithSuccess);
    }

    @Override
    public void reset() {
        runOnUiThread(this::finishAndReset);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The progress dialog is shown before sending and is closed later by refresh.
            case R.id.buttonAgree: {
                try {
                    showProgress();
                    sendAgreement();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            // A tap on the row does not reach the checkbox itself, so the box and the adapter are
            // flipped together here.
            case R.id.check_all_layout:
                if (checkAllBox.isChecked()) {
                    checkAllBox.setChecked(false);
                    agreementAdapter.setAllChecked(false);
                } else {
                    checkAllBox.setChecked(true);
                    agreementAdapter.setAllChecked(true);
                }
                updateAgreeButton();
                break;
            // The checkbox has already toggled itself before onClick runs, so its new state is
            // simply copied to the adapter.
            case R.id.checkbox_all:
                agreementAdapter.setAllChecked(checkAllBox.isChecked());
                updateAgreeButton();
                break;
            case R.id.country_select_layout:
                showCountrySelector();
                break;
            default:
                break;
        }
    }

    public final void showCountrySelector() {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        dialog.setTitleResId(R.string.service_agreement_country_list_bts_title);

        String[] countryList = getResources().getStringArray(R.array.agreement_country_list);
        // Parallel to countryList, so a tapped position maps to the code at the same index.
        String[] countryCode = getResources().getStringArray(R.array.agreement_country_code_list);
        ChatFilterAdapter adapter = new ChatFilterAdapter(countryList);
        dialog.setAdapter(adapter);
        dialog.setContentItem((parent, position, view1) -> {
            onCountrySelected(dialog, countryList, countryCode, parent, position, view1);
        });

        dialog.show(getSupportFragmentManager(), className);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_lifecycle_agreement_list);

        // The presenter gets this activity as its view and calls back through the interface
        // methods above.
        presenter = new AgreementPresenter(this);

        Intent intent = getIntent();
        isUpdated = intent.getBooleanExtra("isUpdated", false);
        isFirstUser = intent.getBooleanExtra("isFirstUser", false);
        Logger2.logError("isUpdate " + isUpdated + ", isFirstUser " + isFirstUser, className);

        TextView infoTop = findViewById(R.id.agreement_info_tv);

        LinearLayout countrySelectLayout = findViewById(R.id.country_select_layout);
        countrySelectLayout.setOnClickListener(this);
        LinearLayout firstInfoLayout = findViewById(R.id.country_first_info_layout);
        TextView countryResidence = firstInfoLayout.findViewById(R.id.country_first_info_residence_title);
        // The formatted string is rendered as HTML, so markup in the resources shows as styled
        // text.
        String residence = String.format(getString(R.string.service_agreement_country_of_residence_style), getString(R.string.service_agreement_first_country_of_residence));
        countryResidence.setText(Html.fromHtml(residence));

        LinearLayout updatedInfoLayout = findViewById(R.id.country_updated_info_layout);
        countryName = findViewById(R.id.country_name);
        // Both labels start from the stored country code.
        countryName.setText(getCountryName(AgreementStore.getCountryCode()));
        TextView selectedCountryName = findViewById(R.id.selected_country_name);
        selectedCountryName.setText(getCountryName(AgreementStore.getCountryCode()));

        if (isUpdated) {
            infoTop.setText(R.string.service_agreement_top_info_updated);

            firstInfoLayout.setVisibility(View.GONE);
            updatedInfoLayout.setVisibility(View.VISIBLE);
        } else {
            // The first-time text has the app name inserted into its format string.
            String topInfo = String.format(getString(R.string.service_agreement_top_info_first), getString(io.adaptivecards.R.string.app_name));
            infoTop.setText(topInfo);

            firstInfoLayout.setVisibility(View.VISIBLE);
            updatedInfoLayout.setVisibility(View.GONE);
        }

        checkAllLayout = findViewById(R.id.check_all_layout);
        checkAllLayout.setOnClickListener(this);

        checkAllBox = findViewById(R.id.checkbox_all);
        checkAllBox.setOnClickListener(this);

        divider = findViewById(R.id.top_default_text_divider);

        TextView defaultText = findViewById(R.id.top_default_text);

        if (isFirstUser) {
            defaultText.setText(getString(R.string.service_agreement_follow_policy_text));

            checkAllLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

        } else {
            defaultText.setText(getString(R.string.service_agreement_change_policy_text));

            checkAllLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        agreeButton = findViewById(R.id.buttonAgree);
        // Starts disabled; updateAgreeButton at the end of onCreate sets the real state.
        agreeButton.setEnabled(false);
        agreeButton.setOnClickListener(this);

        subText = findViewById(R.id.main_sub_text);
        setupAgreementText();

        agreementRecyclerView = findViewById(R.id.agreement_item_view);
        // In updated mode the list drops its padding.
        if (isUpdated) {
            agreementRecyclerView.setPadding(0, 0, 0, 0);
        }

        layoutManager = new LinearLayoutManager(this);
        agreementRecyclerView.setLayoutManager(layoutManager);

        agreementAdapter = new AgreementSelectionAdapter<>(this, this);
        agreementRecyclerView.setAdapter(agreementAdapter);

        agreementRecyclerView.setOnClickListener(this);

        // The list must load first, because both the button state and its label depend on the
        // loaded items.
        loadAgreementList();
        updateAgreeButton();
    }

    private void onCountrySelected(MessageBottomSheetDialog dialog, String[] countryList, String[] countryCode, RecyclerView parent, int position, View view) {
        dialog.dismiss();
        // Only countryName is updated here; selectedCountryName keeps the value it was given in
        // onCreate.
        countryName.setText(countryList[position]);
        // Passes the chosen code to the presenter through its onFailure method.
        presenter.onFailure(countryCode[position]);
    }

    public final void sendAgreement() throws JSONException {
        JSONObject body = new JSONObject();
        // Example: selected ids 3 and 7 give the body {"acceptAgreementIds":[3,7]}.
        List<Object> selectedIds = new ArrayList<Object>(agreementAdapter.getSelectedIds());
        JSONArray array = new JSONArray(selectedIds);
        body.put("acceptAgreementIds", array);

        // Tells the presenter whether any optional agreement was left unchecked.
        boolean hadRemovedOptional = agreementAdapter.hasOptionalRejected();
        presenter.onResponse(body, hadRemovedOptional);

    }

    // Makes the terms-of-use and privacy-policy parts of the text open their detail screens.
    public final void setupAgreementText() {
        String all = getString(R.string.service_agreement_agree_all);
        String terms = getString(R.string.service_agreement_read_all_tu);
        String privacy = getString(R.string.service_agreement_read_all_pp);
        // The terms are found by their first occurrence and the privacy text by its last. If
        // either is missing, the index is -1 and setSpan throws.
        int startPos = all.indexOf(terms);
        int lastPos = all.lastIndexOf(privacy);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(all);
        // updateDrawState replaces the default link look with the given color and an underline.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openAgreementDetail(AgreementListActivity.this, 1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(com.lansabex.docviewer.R.color.color_111111_eaeaea));
                ds.setUnderlineText(true);
            }
        }, startPos, startPos + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openAgreementDetail(AgreementListActivity.this, 2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(com.lansabex.docviewer.R.color.color_111111_eaeaea));
                ds.setUnderlineText(true);
            }
        }, lastPos, lastPos + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        subText.setText(spannableString);
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        subText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void loadAgreementList() {
        // The empty list is always replaced by one of the two store lists below.
        List<GetAgreementTeamsEntry> agreementItems = new ArrayList<>();
        if (isFirstUser) {
            agreementItems = agreementManager.getPendingTeams();
        } else {
            agreementItems = agreementManager.getAgreedTeams();
        }
        agreementAdapter.setItems(agreementItems);
        agreeButton.setText(getAgreeButtonTextRes(agreementItems));
    }

    /**
     * Creates the dialog and sets its message once, then reuses it on later calls.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogHelper(this);
            progressDialog.setMessage(getResources().getString(R.string.setting_webview_please_wait));
            progressDialog.show(this);

        } else
            progressDialog.show(this);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes the next showProgress build a fresh dialog.
            progressDialog = null;
        }
    }

    private void showNetworkErrorDialog() {
        MessageBottomSheetDialog alertDialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        alertDialog.setTitleResId(R.string.auth_alert_error);
        alertDialog.setFooterResId(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        // Cancel only closes the sheet, and the screen stays open.
        alertDialog.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), (dialog, which) -> dismissDialog(alertDialog, dialog, which));
        alertDialog.setOkButton(getString(R.string.auth_btn_retry), (dialog, which) -> retryAgreement(alertDialog, dialog, which));
        alertDialog.show(getSupportFragmentManager(), className);
    }

    /**
     * Repeats the agree-button path: show progress, then send the same current selection again.
     */
    private void retryAgreement(MessageBottomSheetDialog dialog, DialogInterface di, int which) {
        dialog.dismiss();
        showProgress();
        try {
            sendAgreement();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog(MessageBottomSheetDialog dialog, DialogInterface di, int which) {
        dialog.dismiss();
    }

    /**
     * Clears both store flags and returns RESULT_OK to the caller.
     */
    private void finishWithSuccess() {
        AgreementStore.setUpdated(false);
        AgreementStore.setFirstUser(false);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Same outcome as finishWithSuccess; only the point where setResult is called differs.
     */
    private void finishAndReset() {
        setResult(Activity.RESULT_OK);
        AgreementStore.setUpdated(false);
        AgreementStore.setFirstUser(false);
        finish();
    }

    public final void showAgreementFragment(int type) {
        Bundle args = new Bundle();
        args.putInt(AGREEMENT_TYPE_KEY, type);
        AgreementDetailFragment fragment = AgreementDetailFragment.newInstance(args);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        int[] ids = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_BOTTOM_TO_TOP");
        // setCustomAnimations takes the enter, exit, pop-enter and pop-exit animations in that
        // order, so ids needs at least four entries.
        transaction.setCustomAnimations(ids[0], ids[1], ids[2], ids[3]);
        // Putting the fragment on the back stack lets Back remove it and return to the list.
        transaction.addToBackStack(AgreementDetailFragment.TAG);
        transaction.add(R.id.agreement_fragment_container, fragment, AgreementDetailFragment.TAG);
        transaction.commit();
    }

    /**
     * Used by the clickable spans to open the detail fragment on this activity.
     */
    public static void openAgreementDetail(AgreementListActivity ctx, int type) {
        ctx.showAgreementFragment(type);
    }
}
