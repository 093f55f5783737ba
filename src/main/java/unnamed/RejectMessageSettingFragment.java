/*
 * Settings screen for reject messages, where users can add up to five, edit, delete and reorder
 * them. It keeps two lists, englishMessages and koreanMessages, and shows only one of them: the
 * Korean list when the device language is "ko", otherwise the English one. onCreate loads both
 * lists from settings as JSON arrays before onCreateView builds the list, and the views it finds
 * there are needed by updateView. Each change is written to both lists at the same index: edits
 * and additions through SettingChangeListener events, and deletions and reorder results in their
 * own handlers. Both lists are then saved back to settings.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fragment Class for reject message setting.
 */

public class RejectMessageSettingFragment extends BaseToolbarFragment implements RejectMessageAdapter.RejectMessageListener, View.OnClickListener,RejectMessageOrderFragment.ResultListener {
    public static final String TAG = RejectMessageSettingFragment.class.getSimpleName();
    public RecyclerView recyclerView;
    public RejectMessageAdapter adapter;
    public TextView headerText;
    public View divider;
    public TextView allCountText;
    public View emptyView;
    public Button addMessageButton;
    public SettingChangeListener settingChangeListener;
    public TextView titleText;
    public ImageButton backButton;
    public ImageButton addButton;
    public ImageButton moreButton;
    public View rootView;
    public ArrayList<String> englishMessages = new ArrayList<>();
    public ArrayList<String> koreanMessages = new ArrayList<>();
    /**
     * Set in onCreate: false only when the default locale's language is "ko".
     */
    public boolean useEnglishList = false;

    public RejectMessageSettingFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Records the container's id, or -1 when the fragment is inflated without one.
        containerId = (container != null) ? container.getId() : -1;
        rootView = inflater.inflate(R.layout.layout_chatroom_vchat_reject_msg_setting, container, false);
        titleText = (TextView) rootView.findViewById(com.lansabex.docviewer.R.id.header_title);
        titleText.setText(getString(R.string.reject_messages_title));
        backButton = (ImageButton) rootView.findViewById(R.id.back_icon);
        addButton = (ImageButton) rootView.findViewById(R.id.add_icon);
        moreButton = (ImageButton) rootView.findViewById(R.id.more_icon);
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.vchat_reject_msg_list);
        emptyView = rootView.findViewById(R.id.empthy_view);
        addMessageButton = (Button)rootView.findViewById(R.id.button_add_mesage);
        headerText = (TextView)rootView.findViewById(R.id.vchat_reject_message_header_text);
        divider = rootView.findViewById(R.id.divider_reject_message);
        allCountText = (TextView)rootView.findViewById(R.id.vchat_reject_message_All);
     	addMessageButton.setOnClickListener(this);
        // The adapter receives a new list holding the active language's messages, and
        // updateView(false) then sets the count and visibility without saving.
        ArrayList<String> messages = new ArrayList<>();
        if(useEnglishList){
            messages.addAll(englishMessages);
        } else {
            messages.addAll(koreanMessages);
        }
        setupList(messages);
        updateView(false);

        setHasOptionsMenu(true);
        return rootView;
    }



    public final void showAddMessageDialog() {
        ArrayList<String> messages = new ArrayList<>();
        if(useEnglishList){
            messages.addAll(englishMessages);
        } else {
            messages.addAll(koreanMessages);
        }

        // Caps the list at five: with 5 or more messages only a toast is shown and no editor
        // opens.
        if(messages.size() >= 5) {
            ToastUtil.showStringResToast(getContext(), R.string.reject_message_can_add_up_to_5_items);
        } else {
            // Opens the editor for a new message at position 0 with empty text. The message list
            // itself is only extended when a MAKE event reaches SettingChangeListener.
            MessageEditor.getInstance().showEditor(getHostActivity(),getChildFragmentManager(), MessageEditor.RequestType.REQUEST_TYPE_MAKE_MSG,0,"",messages);
        }
    }


    public final void setupList(ArrayList<String> messages){
        // A new adapter is created on each call, and this fragment is set as its listener so edit
        // and delete clicks return here.
        adapter = new RejectMessageAdapter(getHostActivity(), messages);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setListener(RejectMessageSettingFragment.this);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false));


    }


    @Override
    public void onDeleteClicked(final int position) {
        // Returns at once when ClickGuard.tryPost() is true or there is no host activity.
        if (ClickGuard.tryPost() || getHostActivity() == null) return;
        // Asks for confirmation in a bottom sheet; the message is removed only when the delete
        // button is pressed.
        MessageBottomSheetDialog mDialog = null;
            mDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
            mDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
            String title = CommonUtils.getStringSafe(getHostActivity(), R.string.chat_room_message_delete_popup_title_message_delete);
            String messageText = CommonUtils.getStringSafe(getHostActivity(),R.string.chat_room_message_delete_popup_content_message_delete_2);
            mDialog.setTitle(title);
            View bodyView = View.inflate(this.getContext(), R.layout.bottom_sheet_remove_workspace_v2, null);
            TextView text = (TextView) bodyView.findViewById(R.id.textview_text);
            text.setText(messageText);
            mDialog.setOkButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        ArrayList<String> messages = new ArrayList<>();
                        if(useEnglishList){
                            messages.addAll(englishMessages);
                        } else {
                            messages.addAll(koreanMessages);
                        }

                        // Removes the entry at position from both lists so their indexes stay
                        // aligned. The loop runs over the active list's size, so a position
                        // outside it removes nothing. Any exception is logged and ignored.
                        if (messages.size() > 0) {
                            for (int i = 0; i < messages.size(); i++) {
                                if (i == position) {
                                    koreanMessages.remove(i);
                                    englishMessages.remove(i);
                                }
                            }
                        }
                        // Refreshes the screen and saves both lists.
                        updateView(true);
                    } catch (Exception e) {
                        Logger2.logError(e.getMessage(), TAG);
                    }
                    }
            });

            mDialog.setLockScreenFlag(false);
            mDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            mDialog.setCustomView(bodyView);
            mDialog.show(getFragmentManager(), title);
    }

    @Override
	public void onEditClicked(int position) {
		try {
            if (ClickGuard.tryPost() || getHostActivity() == null) return;
			ArrayList<String> messages = new ArrayList<>();
			if(useEnglishList){
				messages.addAll(englishMessages);
			} else {
				messages.addAll(koreanMessages);
			}
			// Looks up the current text by index; if position is outside the list, the editor
			// opens with empty text.
			String target = "";
			if (messages.size() > 0) {
				for (int i = 0; i < messages.size(); i++) {
					if (i == position) {
                        target = messages.get(i);
					}
				}
			}

            if (getHostActivity() != null)
            	MessageEditor.getInstance().showEditor(getHostActivity(), getChildFragmentManager(),MessageEditor.RequestType.REQUEST_TYPE_EDIT_MSG,position, target,messages);

		} catch (Exception exception) {
                    Logger2.logError("delete Click Exception : ", TAG);
        }
	}



    @Override
    public void onClick(View v) {
        // The add icon and the add-message button both lead to the same five-item check.
        switch (v.getId()) {
            case R.id.back_icon:
                getHostActivity().onBackPressed();
                break;
            case R.id.add_icon:
                showAddMessageDialog();
                break;
            case R.id.more_icon:
                showMoreMenu();
                break;
            case R.id.button_add_mesage:
                showAddMessageDialog();
                break;
        }
    }

    /**
     * Shows a bottom sheet with no footer whose whole body acts as one tap target that opens the
     * reorder screen.
     */
    public final void showMoreMenu() {
        final MessageBottomSheetDialog mBottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.NONE);
        mBottomSheetDialog.setTitle(getString(R.string.message_list_title));
        View bodyView = View.inflate(getContext(), R.layout.bottom_sheet_message_list_reorder, null);
        bodyView.setOnClickListener(v -> showReorderDialog(mBottomSheetDialog,v));
        mBottomSheetDialog.setCustomView(bodyView);
        mBottomSheetDialog.show(getParentFragmentManager(), getString(R.string.message_list_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is created once and registered with the shared event helper until onDestroy
        // unregisters it, so edit results only arrive in between.
        if (settingChangeListener == null) {
            settingChangeListener = new SettingChangeListener();
        }
        MessagingEvents.getSharedHelper().register(settingChangeListener);


        String language = Locale.getDefault().getLanguage();
        if(language.compareTo("ko") == 0){
            useEnglishList = false;
        } else {
            useEnglishList = true;
        }

        // Both lists are loaded no matter which language is shown, because every change is applied
        // to both; a missing value gives an empty list.
        String tempMessageEn = (String) SettingsCategory.getInstance().getValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_EN);
        englishMessages = parseMessages(getHostActivity(), tempMessageEn);

        String tempMessageKor = (String) SettingsCategory.getInstance().getValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_KOR);
        koreanMessages = parseMessages(getHostActivity(), tempMessageKor);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        MessagingEvents.getSharedHelper().unregister(settingChangeListener);
        super.onDestroy();
    }

    /**
     * Turns a JSON array string into a list of strings; context is not used. A null string gives
     * an empty list, and so does text the JSONArray constructor rejects, since it throws before
     * any element is added. For example, ["Busy","Later"] gives [Busy, Later].
     */
    public final ArrayList<String> parseMessages(Context context, String tempStr){
        ArrayList<String> list = new ArrayList<>();
        if(tempStr != null) {
                try {
                JSONArray jsonArray = new JSONArray(tempStr);
                 for(int i = 0; i< jsonArray.length(); i++ ) {
                     list.add(jsonArray.optString(i));
                 }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        return list;
    }

    /**
     * Applies editor results. Action MAKE appends the text to both lists. Any other action treats
     * the event code as an index and replaces that entry in both lists, but only if it lies within
     * the active list. Either way the view is refreshed and saved.
     */
    public class SettingChangeListener {
        @MethodMarker
        public void onRejectMsgSettingChanged(MessagingEvents.ActionCodeEvent event) {
            Logger2.logWarning("onRejectMsgSettingChanged " + event.action, TAG);
            String message = event.getMessage();
            ArrayList<String> messages = new ArrayList<>();
            if(useEnglishList){
                messages.addAll(englishMessages);
            } else {
                messages.addAll(koreanMessages);
            }

            if(event.action == MessagingEvents.ActionCodeEvent.MemberEditAction.MAKE){
                englishMessages.add(message);
                koreanMessages.add(message);
            } else {
                int position = event.getCode();
                for (int i = 0; i < messages.size(); i++) {
                    if(i == position){
                        englishMessages.set(position, message);
                        koreanMessages.set(position, message);
                    }
                }
            }
            updateView(true);
        }
    }

    public final void saveMessages(){
        // Writes each list as a JSON array string under its own setting key, the reverse of
        // parseMessages: [Busy, Later] becomes ["Busy","Later"].
        JSONArray jsonArray = new JSONArray();
        for(int i = 0; i < englishMessages.size(); i++){
            jsonArray.put(englishMessages.get(i));
        }
        String messageEn = jsonArray.toString();

        JSONArray jsonArray2 = new JSONArray();
        for(int i = 0; i < koreanMessages.size(); i++){
            jsonArray2.put(koreanMessages.get(i));
        }

        String messageKor = jsonArray2.toString();

        SettingsCategory.getInstance().setValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_EN, messageEn);
        SettingsCategory.getInstance().setValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_KOR, messageKor);
    }

    /**
     * Needs the views and adapter from onCreateView. It shows the count, hides the list, header
     * and divider when there are no messages and shows the empty view instead, then hands the
     * adapter a new list. Saving happens only when saveMsg is true.
     */
    public final void updateView(boolean saveMsg) {
        Logger2.logError("updateMsgList ", TAG);
        ArrayList<String> messages = new ArrayList<>();
        if (useEnglishList) {
            messages.addAll(englishMessages);
        } else {
            messages.addAll(koreanMessages);
        }

        allCountText.setText(getString(R.string.all_reject_message, messages.size()));

        if (messages.size() > 0) {
            emptyView.setVisibility(View.GONE);
            headerText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            headerText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.replaceItems(messages);
        if (saveMsg) {
            saveMessages();
        }
    }

    /**
     * Dismisses the menu and opens the screen for reordering the messages.
     */
    private void showReorderDialog(MessageBottomSheetDialog dialog, View v){
        dialog.dismiss();
        // The reorder screen gets both lists and the language flag, and returns its result through
        // onResult because this fragment is set as its listener.
        RejectMessageOrderFragment orderFragment = RejectMessageOrderFragment.newInstance(englishMessages,koreanMessages,useEnglishList);
        orderFragment.setResultListener(this);
        showFragment(orderFragment, TAG);
    }

    public final void showFragment(Fragment fragment, String tag) {
        // Adds the fragment over split_right_container with custom animations and puts it on the
        // back stack, so back returns to this screen; the animation array must hold at least four
        // ids.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        int[] animations = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
        fragmentTransaction.setCustomAnimations(animations[0], animations[1],
               animations[2], animations[3]);
        fragmentTransaction.add(R.id.split_right_container, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResult(ArrayList<String> en, ArrayList<String> ko) {
        Logger2.logWarning("reorderMsgList ", RejectMessageSettingFragment.this.TAG);
        // The adapter gets the reordered list for the active language. Both stored lists are then
        // refilled in place, keeping the same list objects, and saved.
        if (useEnglishList){
            adapter.replaceItems(en);
        } else {
            adapter.replaceItems(ko);
        }
        englishMessages.clear();
        englishMessages.addAll(en);
        koreanMessages.clear();
        koreanMessages.addAll(ko);
        saveMessages();

    }

}
