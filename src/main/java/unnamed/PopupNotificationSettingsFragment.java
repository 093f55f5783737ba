/*
 * Shows a settings screen with three exclusive popup display choices and a row that opens a dialog
 * for choosing popup content. onCreateView looks up each view, checks the radio matching the
 * notification module's stored type, fills the content summary from policy values and then wires
 * the click handlers, because setChekcButton and the handlers use the fields it assigns. Each
 * choice row writes the new type to the notification module and then sets all three radios by
 * hand. Confirming the content dialog rebuilds the summary, and the back icon pops the parent back
 * stack.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class PopupNotificationSettingsFragment extends BaseToolbarFragment implements View.OnClickListener {

    private static final String TAG = PopupNotificationSettingsFragment.class.getSimpleName();
    private ImageView backIcon;
    private TextView headerTitle;
    public PopupNotificationSettingsFragment() {
        // Required empty public constructor
    }

    private View alwaysLayout, screenLayout, offLayout;

    private RadioButton alwaysRadio, screenRadio, offRadio;
    private View contentLayout;

    private TextView alwaysTitle , screenTitle , offTitle;

    TextView contentTitle, summaryText;
    ImageView moveArrow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the container's id in the inherited containerId field, or -1 when the view is
        // inflated without a container.
        containerId = container != null ? container.getId() : -1;
        View view = inflater.inflate(R.layout.layout_popup_notifications_settings, container, false);


        alwaysLayout = view.findViewById(R.id.setting_layout_popup_on);
        alwaysTitle = alwaysLayout.findViewById(R.id.setting_title_popup_on);
        alwaysTitle.setText(R.string.settings_notificaton_popup_always_content);
        alwaysRadio = alwaysLayout.findViewById(R.id.setting_radio_popup_on);
        // The radios are not clickable on their own, so every tap goes to the enclosing row, whose
        // listener saves the setting and keeps the three radios in step.
        alwaysRadio.setClickable(false);

        screenLayout = view.findViewById(R.id.setting_layout_popup_screen);
        screenTitle = screenLayout.findViewById(R.id.setting_title_popup_screen);
        screenTitle.setText(R.string.settings_notificaton_popup_on_content);
        screenRadio = screenLayout.findViewById(R.id.setting_radio_popup_screen);
        screenRadio.setClickable(false);

        offLayout = view.findViewById(R.id.setting_layout_popup_off);
        offTitle = offLayout.findViewById(R.id.setting_title_popup_off);
        offTitle.setText(R.string.settings_notificaton_popup_off_content);
        offRadio = offLayout.findViewById(R.id.setting_radio_popup_off);
        offRadio.setClickable(false);

        // This call must come after all three radios are found above, because setChekcButton
        // dereferences each of them.
        setChekcButton(ModuleManager.getInstance().getNotificationModule().getPopupDisplaySettingType());

        contentLayout = view.findViewById(R.id.setting_layout_popup_content);
        CommonUtils.applyHoverState(contentLayout);
        View divider = contentLayout.findViewById(R.id.divider);
        contentTitle = contentLayout.findViewById(io.adaptivecards.R.id.title);
        summaryText = contentLayout.findViewById(R.id.arrow_summary_text);
        contentTitle.setText(R.string.settings_notificaton_popup_content_title);
        moveArrow = contentLayout.findViewById(R.id.move_arrow_image);
        moveArrow.setVisibility(View.GONE);

        // Runs only after summaryText is assigned, because returnSummary writes into it.
        updateSummary();

        // Listeners are attached after every row and radio field is set, since the click handlers
        // read those fields.
        setupClickListeners();

        View divider1 = view.findViewById(R.id.settings_general_header_divider_1);
        View divider2 = view.findViewById(R.id.settings_general_header_divider_2);

        bindHeader(view);

        return view;
    }

    /**
     * Builds a comma-separated summary of the content parts that policy enables and shows it in
     * summaryText; with name and picture enabled, for example, the result is the name title, a
     * comma and a space, then the picture title.
     */
    private void updateSummary() {

        // Each policy value must be a Boolean, since the cast unboxes it straight into a
        // primitive.
        boolean isShowNameEnabled = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_NAME);
        boolean isShowPictureEnabled = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_PICTURE);
        boolean isShowMessageEnabled = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE);

        List<String> popupList = new ArrayList<>();
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (isShowNameEnabled) {
            popupList.add(CommonUtils.getStringSafe(getActivity(), R.string.popup_content_setting_name_title));
        }
        if (isShowPictureEnabled) {
            popupList.add(CommonUtils.getStringSafe(getActivity(), R.string.popup_content_setting_picture_title));
        }
        // The message part is left out whenever the life-cycle module reports its lock as enabled,
        // even if the message policy is on.
        if (isShowMessageEnabled && !lifeCycleModule.getLockEnable()) {
            popupList.add(CommonUtils.getStringSafe(getActivity(), R.string.popup_content_setting_message_title));
        }

        StringBuilder popupTextBuilder = new StringBuilder();
        for (int i = 0; i < popupList.size(); i++) {
            popupTextBuilder.append(popupList.get(i) + ", ");
        }
        // Cutting at the last comma drops the trailing separator; two titles A and B give "A, B, "
        // and end as "A, B". With nothing enabled the builder stays empty and the summary is an
        // empty string.
        if (popupTextBuilder.length() > 0) {
            popupTextBuilder = new StringBuilder(popupTextBuilder.substring(0, popupTextBuilder.lastIndexOf(",")));
        }
        String nameSummary = popupTextBuilder.toString();
        returnSummary(nameSummary);
    }

    private void setupClickListeners() {
        alwaysLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves ALWAYS first, then sends the empty 50000 message only if this radio was
                // not already checked, so tapping the current choice does not send it again.
                ModuleManager.getInstance().getNotificationModule().setPopupDisplaySettingType(NotificationChannelHelper.PopupDisplayType.ALWAYS.getCode());
                if (alwaysRadio.isChecked() == false) {
                    MessageBus2.sendEmpty(50000);
                }
                // All three radios are set explicitly so that exactly one stays checked after the
                // tap.
                alwaysRadio.setChecked(true);
                screenRadio.setChecked(false);
                offRadio.setChecked(false);

            }
        });

        screenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the always row, but saving SCREEN_ON and checking only the screen
                // radio.
                ModuleManager.getInstance().getNotificationModule().setPopupDisplaySettingType(NotificationChannelHelper.PopupDisplayType.SCREEN_ON.getCode());
                if (screenRadio.isChecked() == false) {
                    MessageBus2.sendEmpty(50000);
                }
                alwaysRadio.setChecked(false);
                screenRadio.setChecked(true);
                offRadio.setChecked(false);
            }
        });

        offLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps again, saving OFF and checking only the off radio.
                ModuleManager.getInstance().getNotificationModule().setPopupDisplaySettingType(NotificationChannelHelper.PopupDisplayType.OFF.getCode());
                if (offRadio.isChecked() == false) {
                    MessageBus2.sendEmpty(50000);
                }
                alwaysRadio.setChecked(false);
                screenRadio.setChecked(false);
                offRadio.setChecked(true);
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog is built on each tap; its confirm listener re-reads the policy
                // values into the summary.
                PopupContentSettingsDialog popupContentSettingsDialog = PopupContentSettingsDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
                popupContentSettingsDialog.setListener(new PopupContentSettingsDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        onCustomSelected();
                    }
                });
                // The dialog is shown through the child fragment manager, tagged with this class's
                // simple name.
                popupContentSettingsDialog.show(getChildFragmentManager(), TAG);
            }
        });
    }

    /**
     * Maps the stored type to the radios: 0 checks always, 1 checks screen and 2 checks off; any
     * other value changes no radio.
     */
    private void setChekcButton(int popupDisplaySettingType){
        switch (popupDisplaySettingType){
            case 1:
                alwaysRadio.setChecked(false);
                screenRadio.setChecked(true);
                offRadio.setChecked(false);
                break;
            case 0:
                alwaysRadio.setChecked(true);
                screenRadio.setChecked(false);
                offRadio.setChecked(false);
                break;
            case 2:
                alwaysRadio.setChecked(false);
                screenRadio.setChecked(false);
                offRadio.setChecked(true);
                break;
        }
    }

    private void returnSummary(String nameSummary){
        summaryText.setText(nameSummary);
    }

    /**
     * Called only from the content dialog's confirm listener, and it simply rebuilds the summary.
     */
    private void onCustomSelected (){
        updateSummary();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void bindHeader(View view) {
        // The header title id comes from a different R class than the other views on this screen.
        headerTitle = (TextView) view.findViewById(com.lansabex.docviewer.R.id.header_title);
        headerTitle.setText(getString(R.string.settings_notification_chatroom_message_notification_popup));

        backIcon = (ImageView) view.findViewById(R.id.back_icon);
        // The back icon routes its clicks to this fragment's own onClick instead of an anonymous
        // listener.
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override public void onClick(View v) {
        // Only the back icon is handled here; a tap on it pops the parent fragment manager's back
        // stack.
        if (v.getId() == R.id.back_icon) {
            getParentFragmentManager().popBackStack();
        }
    }
}
