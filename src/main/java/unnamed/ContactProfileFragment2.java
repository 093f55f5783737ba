/*
 * Shows one contact's profile. A ResultViewModel shared with the parent fragment delivers a
 * ContactProfile, and loadData4 copies it into the ChatMessageData held in profileData. setData2
 * and then setView2 turn that data into row visibility, phone rows and labels on the binding.
 * Clicks are debounced by ClickGuard and lead to calls, SMS, the map, a phonebook search and the
 * add-or-update contact flow, which chooses its action from channelTitle's text. Presence updates
 * are written back into the view model's profile and republished. Message code 10038 triggers a
 * fresh presence query, and the bus and listener registrations are undone in onDestroy.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.util.PermissionHelper;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ContactProfileFragment2 extends ContactActionFragment2
		implements View.OnClickListener, PollViewCallback, PresenceEventListener.Callback, MessageBus2.MessageReceiver {


	/**
	 * Log tag passed with every Logger2 call in this class.
	 */
	public static final String TAG42 = ContactProfileFragment2.class.getSimpleName();

	/**
	 * Request code for the contacts insert screen opened in saveContact2; onActivityResult
	 * refreshes the add/update label when it returns, whatever the result code.
	 */
	private static final int REQUEST_ADD_TO_CONTACTS = 102;
	/**
	 * Permission request code whose result hands profileData to presenter.saveContact, but only if
	 * both contact permissions are then held.
	 */
	private static final int REQUEST_PERMISSION_REFRESH_CONTACTS = 0;
	/**
	 * Permission request code used by setContactButtons; on its result the label is refreshed when
	 * both permissions are held, otherwise headerLayout is hidden.
	 */
	private static final int REQUEST_PERMISSION_READ_CONTACTS = 1;
	/**
	 * Request code passed to PermissionHelper by addToPhonebook; its result only shows a toast.
	 */
	private static final int REQUEST_PERMISSION_READ_CONTACTS_FOR_SEARCH_PHONEBOOK= 3;

	/**
	 * Built by loadData4 and null until a profile with a non-empty user id arrives; updateList,
	 * updatePresenceStatus and saveContact2 dereference it without a check.
	 */
	public ChatMessageData profileData;

	/**
	 * True when DeviceUtil.getRegionScope() is anything other than "global", including null, since
	 * TextUtils.equals compares null without throwing. Decides name order in getDisplayName and
	 * updateList and is passed to ContactUtils.normalizeAddress.
	 */
	public boolean		useGlobalDisplayName = !TextUtils.equals("global", DeviceUtil.getRegionScope());
	/**
	 * These three flags are copied from profileData in setData2 and must be set before setView2
	 * and setContactButtons read them.
	 */
	public boolean		showMeetingInfo;
	public boolean		showPresenceInfo;
	public boolean		isInMeeting;

	public ResultViewModel viewModel2;
	public ShareViewBinding binding;
	public ContactPresenter presenter;
	public PresenceEventListener presenceListener;

	/**
	 * Filled lazily in saveContact2 from ModuleManager; its e-mail names the target account when
	 * saving with flag 1.
	 */
	public ContactService accountInfo = null;

	/**
	 * hasPermissions needs both to be granted; setContactButtons requests the same pair in the
	 * opposite order.
	 */
	public final String[] contactPermissions = {
			Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
	};

	/**
	 * Codes this fragment subscribes to on MessageBus2 in onCreate; the switch in onMessage
	 * handles the same single code, so the two lists must change together.
	 */
	public final MessageBus2.MessageCodes uiEventHandler = new MessageBus2.MessageCodes(
			Arrays.asList(10038)
	);


	/**
	 * Used by AddContactCallback; flag 1 selects the account-email path in saveContact2, and any
	 * other value selects the fixed phone account.
	 */
	public static void saveContactOfType(ContactProfileFragment2 fragment, int accountType){
		fragment.saveContact2(accountType);
	}

	/**
	 * Runs from onCreateView right after inflation, so binding is set here. It starts the loading
	 * shimmer and hides the footer until loadData4 stops the shimmer and shows the footer. The
	 * mute row's first visibility comes from the presence policy, and setView2 later overrides it
	 * from showPresenceInfo.
	 */
	public final void initView5(){
		registerPresenceListener();

		Logger2.logWarning("initView()", TAG42);
		binding.shimmerLayout.startShimmer();

		binding.footerLayout.setVisibility(View.GONE);
		binding.footerIcon.setVisibility(View.GONE);
		binding.footerIcon.setEnabled(false);

		binding.headerLayout.setOnClickListener(this);
		binding.infoLabel.setOnClickListener(this);
		binding.timerText.setOnClickListener(this);
		binding.actionIcon.setOnClickListener(this);
		binding.nameText.setOnClickListener(this);
		binding.shareIcon.setOnClickListener(this);
		binding.muteRow.setOnClickListener(this);
		binding.rightPanel.setOnClickListener(this);

		// Only the value YES, in any letter case, shows the row; null or any other value hides it.
		String enablePresence = (String)PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE);
		if ("YES".equalsIgnoreCase(enablePresence)) {
			binding.muteRow.setVisibility(View.VISIBLE);
		} else {
			binding.muteRow.setVisibility(View.GONE);
		}
	}


	/**
	 * The view must sit in a ConstraintLayout, or the cast throws ClassCastException. Setting the
	 * params back makes the view lay itself out again with the new margins.
	 */
	public final void setViewMargins(View view, int left, int top, int right, int bottom){
		ConstraintLayout.LayoutParams mlp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
		mlp.topMargin = top;
		mlp.leftMargin = left;
		mlp.rightMargin = right;
		mlp.bottomMargin = bottom;
		view.setLayoutParams(mlp);
	}

	/**
	 * Only acts when muteRow is GONE, and changes at most one view. If actionRow and controlRow
	 * are also GONE, infoRow gets a 16 dp top margin; if only actionRow is also GONE, controlRow
	 * gets it; otherwise actionRow does. For example, with muteRow GONE and actionRow VISIBLE,
	 * only actionRow changes, to 32 px at a density of 2.0. It reads visibilities set by setView2
	 * and setContactButtons, so it must run after them.
	 */
	public final void updateMarginsForVisibility() {
		if (binding.muteRow.getVisibility() == View.GONE &&
				binding.actionRow.getVisibility() == View.GONE &&
				binding.controlRow.getVisibility() == View.GONE) {
			setViewMargins(binding.infoRow, 0, UiUtils.dpToPxRounded(getHostActivity(), 16.0F), 0, 0);
			return;
		}
		if (binding.muteRow.getVisibility() == View.GONE &&
				binding.actionRow.getVisibility() == View.GONE) {
			setViewMargins(binding.controlRow, 0, UiUtils.dpToPxRounded(getHostActivity(), 16.0F), 0, 0);
			return;
		}
		if (binding.muteRow.getVisibility() == View.GONE) {
			setViewMargins(binding.actionRow, 0, UiUtils.dpToPxRounded(getHostActivity(), 16.0F), 0, 0);
		}
	}

	/**
	 * Needs profileData. When useGlobalDisplayName is true, quoteText (the local name) wins if it
	 * is non-empty. Otherwise extra (the global name) is used if it is non-empty, else quoteText,
	 * which may itself be empty or null. Example: with quoteText "A" and extra "B", a false flag
	 * gives "B" and a true flag gives "A".
	 */
	public final String getDisplayName(){
		String displayName;
		if(useGlobalDisplayName && !TextUtils.isEmpty(profileData.getQuoteText()))
			displayName=profileData.getQuoteText();
		else if(!TextUtils.isEmpty(profileData.getExtra()))
			displayName=profileData.getExtra();
		else
			displayName = profileData.getQuoteText();
		return displayName;
	}


	/**
	 * Does nothing until profileData exists and has a non-empty file name. The dialog receives the
	 * room id, which loadData4 sets to the user id, plus the file name; the listener passed in
	 * does nothing.
	 */
	public final void showAdditionalInfo(){
		if(profileData!=null && !TextUtils.isEmpty(profileData.getFileName())){
			AdditionalInfoDialog dialogFragment = AdditionalInfoDialog.create();
			dialogFragment.show(getHostActivity(),getChildFragmentManager(), AdditionalInfoDialog.DialogPreset.ADDITION_INFO,profileData.getRoomId(),profileData.getFileName(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
	}

	// True unless one of the given permissions is not granted.
	public final boolean hasPermissions(String... permissions) {
		// With no host activity or a null array the loop is skipped and true is returned, as it is
		// for an empty array.
		if (getHostActivity() != null && permissions != null) {
			for (String permission : permissions) {
				if (ColorUtil.checkSelfPermission(getHostActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * Creates the listener once and reuses it, so the single unregister in onDestroy removes the
	 * same object that was registered.
	 */
	public final void registerPresenceListener() {
		if(presenceListener == null){
			presenceListener = new PresenceEventListener(this);
		}
		MessagingEvents.getSharedHelper().register(presenceListener);
	}




	@Override
	public void updateMessageId(final int userCategory, final long updateTime){
		// Posts handlePresenceResponse to the UI thread, since it touches the view model and sends
		// a bus message.
		RunOnUiThread.runOnUiThread(() -> handlePresenceResponse(userCategory, updateTime));
	}


	@Override
	public void applyBatch2(ArrayList<ContentProviderOperation> operations) {
		// Runs all operations as one batch against the contacts provider. Both failure types are
		// printed and swallowed, so the caller always sees a normal return.
		try {
			getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives every profile the observed view model emits. A profile that is null or has an empty
	 * user id only logs an error and leaves the screen as it is, shimmer included.
	 */
	public void loadData4(ContactProfile profile) {
		Logger2.logWarning("loadData()", TAG42);
		if (profile != null && !TextUtils.isEmpty(profile.getUserId())) {
			profileData = new ChatMessageData(
					profile.getChargeBiz(),
					profile.getNickName(),
					(TextUtils.isEmpty(profile.getEmail()) ? "" : profile.getEmail()),
					profile.getFormattedBizNumbers(),
					profile.getFormattedPhoneNumbers(),
					profile.getVoipNumber(),
					profile.getFax(),
					profile.getCompanyAddress(),
					profile.getCompanyZipCode(),
					profile.getByname(),
					profile.getUserCategory()
			);

			// The profile is mapped onto generic fields. read holds isContact(), deleted holds
			// isMyProfile(), and important holds whether ContactUtils.isBuddyOrPartnerCode accepts
			// the user type code. setData2 turns these into showMeetingInfo, showPresenceInfo and
			// isInMeeting.
			profileData.setRead(profile.isContact());
			profileData.setQuoteText(profile.getLocalName());
			profileData.setExtra(profile.getGlobalName());
			profileData.setSenderName(profile.getCompanyName());
			profileData.setDeleted(isMyProfile());

			profileData.setReaderList(profile.getBizNumberList());
			profileData.setMentionList(profile.getPhoneNumberList());
			profileData.setContentType(profile.getVoipNumber());
			// The type code is read from the view model's current value, not from the profile
			// argument.
			profileData.setImportant(ContactUtils.isBuddyOrPartnerCode(getCurrentItem().getUserTypeCode()));
			profileData.setLinkUrl(profile.getDepartment());
			profileData.setQuoteId(profile.getPosition());
			profileData.setRoomId(profile.getUserId());

			// The order matters: setData2 fills the flags that setView2 reads, and
			// updateMarginsForVisibility needs the row visibilities that setView2 has just set.
			setData2(profileData);
			setView2(profileData);
			updateMarginsForVisibility();
			binding.shimmerLayout.stopShimmer();

			binding.footerLayout.setVisibility(View.VISIBLE);
			binding.muteIcon.setImageResource(PresenceHelper.getPresenceIcon(profile.getUserCategory()));
			binding.muteText.setText(PresenceHelper.getPresenceStatusLabelOut(profile.getUserCategory()));
			// The time line under the presence label shows only when PresenceHelper reports this
			// state; otherwise it is hidden.
			if(PresenceHelper.isTcpOnAndAvailableOut()){
				binding.countText.setText(getString(R.string.presence_in_meeting_end_time, DateFormatUtil.formatRoundedTime(profile.getUpdateTime())));
				binding.countText.setVisibility(View.VISIBLE);
			}else{
				binding.countText.setVisibility(View.GONE);
			}
			binding.footerIcon.setEnabled(true);
			binding.muteRow.setOnClickListener(this);
		} else {
			Logger2.logError("PROFILE DATA NULL!!!", TAG42);
		}
	}

	/**
	 * Returns the view model's current profile, or null before any value is published;
	 * handlePresenceResponse checks for null, but requestPresenceFetch does not.
	 */
	@Override
	public ContactProfile getCurrentItem(){
		return viewModel2.getResults().getValue();
	}

	public final void setData2(ChatMessageData data){
		Logger2.logWarning("setData()", TAG42);
		showMeetingInfo = data.isRead();
		showPresenceInfo = data.isDeleted();
		isInMeeting = data.isImportant();
	}

	/**
	 * Fills each section from the data object. The contact buttons come first, then the office,
	 * VoIP and mobile phone rows, then the status, address, additional-info and presence rows. An
	 * optional row shows only when presenter.isBlank rejects its value.
	 */
	public void setView2(ChatMessageData profile){
			Logger2.logWarning("setView()" + showMeetingInfo + "_" + showPresenceInfo + "_" +isInMeeting, TAG42);
			setContactButtons(profile);
			populateOfficePhones(profile);
			populateVoip(profile);
			populateMobilePhones(profile);

			if(!presenter.isBlank(profile.getContent())) {
				SpannableString contentUnderline = new SpannableString(profile.getContent());
				contentUnderline.setSpan(new UnderlineSpan(), 0, contentUnderline.length(), 0);
			}

			if(!presenter.isBlank(profile.getSendTime())) {
				binding.statusText.setText(profile.getSendTime());
				binding.statusRow.setVisibility(View.VISIBLE);
			}else{
				binding.statusRow.setVisibility(View.GONE);
			}

			//update timer text
			String ZipCodeAddressValue = presenter.joinName(profile.getThumbnailUrl(), profile.getFileUrl());
			if (!presenter.isBlank(ZipCodeAddressValue)) {
				binding.timerText.setText(ZipCodeAddressValue);
				binding.leftPanel.setVisibility(View.VISIBLE);
			} else
				binding.leftPanel.setVisibility(View.GONE);

		/*additional info*/
			if(!showMeetingInfo){
				binding.rightPanel.setVisibility(View.GONE);
			}else{
				binding.rightPanel.setVisibility(View.VISIBLE);
				if(!presenter.isBlank(profile.getFileName())){
					binding.nameText.setText(profile.getFileName());
				}else{
					binding.nameText.setText(R.string.contact_profile_additional_info_hint);
					binding.rightPanel.setVisibility(View.GONE);
				}
			}


		/*presence menu*/
			if(!showPresenceInfo){
				binding.footerIcon.setVisibility(View.GONE);
				binding.muteRow.setVisibility(View.GONE);
			}else{
				binding.footerIcon.setVisibility(View.VISIBLE);
				binding.muteRow.setVisibility(View.VISIBLE);
			}

	}


	/**
	 * Earlier rows are cleared first so that reloads do not stack duplicate rows. A non-empty VoIP
	 * number, stored in contentType, adds one row that calls the number when tapped; a null or
	 * empty number hides the container.
	 */
	public final void populateVoip(final ChatMessageData profile){
		binding.shimmerRow.removeAllViews();
		if (profile.getContentType() != null && profile.getContentType().length() > 0) {
			TableRow tableRow = new TableRow(getHostActivity());
			View phoneView = getLayoutInflater().inflate(R.layout.row_phone_number, null);
			TextView phoneTypeText = (TextView) phoneView.findViewById(R.id.phone_text1);
			TextView phoneNumText = (TextView) phoneView.findViewById(R.id.phone_text2);
			phoneTypeText.setText(getHostActivity().getText(R.string.contact_profile_voip));
			phoneNumText.setText(new SpannableString(profile.getContentType()));
			tableRow.addView(phoneView);
			phoneNumText.setOnClickListener(v -> onVoipClick(profile,v));
			binding.shimmerRow.addView(tableRow);
		} else {
			binding.shimmerRow.setVisibility(View.GONE);
		}
	}
	/**
	 * Builds one row per office number from readerList, replacing earlier rows. A single number
	 * gets a plain label; with three numbers the labels end in 1, 2 and 3. Each number view
	 * carries its index as a tag so onOfficePhoneClick can look it up. A null list hides the
	 * container; an empty list leaves it visible with no rows.
	 */
	public final void populateOfficePhones(final ChatMessageData profile){
		binding.footerContainer.removeAllViews();
		if(profile.getReaderList() != null) {
			for(int i=0; i<profile.getReaderList().size(); i++) {
				TableRow tableRow = new TableRow(getHostActivity());
				View phoneView = getLayoutInflater().inflate(R.layout.row_phone_number, null);
				TextView phoneTypeText = (TextView) phoneView.findViewById(R.id.phone_text1);
				TextView phoneNumText =  (TextView) phoneView.findViewById(R.id.phone_text2);
				if(i==0 && profile.getReaderList().size() == 1){
					phoneTypeText.setText((getHostActivity().getText(R.string.contact_profile_office_phone)));
				}else {
					phoneTypeText.setText((getHostActivity().getText(R.string.contact_profile_office_phone)) + " " + (i + 1));
				};
				phoneNumText.setTag(i);
				phoneNumText.setText(new SpannableString(profile.getReaderList().get(i)));
				tableRow.addView(phoneView);
				phoneNumText.setOnClickListener(v->onOfficePhoneClick(profile,v));
				binding.footerContainer.addView(tableRow, i);
			}
		}else{
			binding.footerContainer.setVisibility(View.GONE);
		}
	}
	/**
	 * headerLayout shows only when isInMeeting and showPresenceInfo are both false; infoRow hides
	 * when isInMeeting is true.
	 */
	public final void setContactButtons(ChatMessageData profile) {
		binding.headerLayout.setVisibility((!isInMeeting && !showPresenceInfo) ? View.VISIBLE : View.GONE);
		binding.infoRow.setVisibility(isInMeeting ? View.GONE : View.VISIBLE);

		if(!presenter.isBlank(profile.getMessageId())) {
			binding.actionText.setText(profile.getMessageId());
			binding.actionRow.setVisibility(View.VISIBLE);
		}
		else{
			binding.actionRow.setVisibility(View.GONE);
		}
		if(!presenter.isBlank(profile.getSenderId())) {
			binding.controlText.setText(profile.getSenderId());
			binding.controlRow.setVisibility(View.VISIBLE);
		}
		else{
			binding.controlRow.setVisibility(View.GONE);
		}

		// infoLabel is enabled only for a non-blank receiveTime, the same value
		// updateContactButtonText looks up in the contacts.
		if (!presenter.isBlank(profile.getReceiveTime())) {
			SpannableString contentSpannable = new SpannableString(profile.getReceiveTime());
			binding.infoLabel.setText(contentSpannable);
			binding.infoLabel.setEnabled(true);
		} else {
			binding.infoLabel.setText(profile.getReceiveTime());
			binding.infoLabel.setEnabled(false);
		}

		// From API 23, contact access needs runtime grants. Without both, the result arrives in
		// onRequestPermissionsResult under REQUEST_PERMISSION_READ_CONTACTS. Older versions
		// refresh directly.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if (hasPermissions(contactPermissions)) {
				refreshContactInfo();
			} else {
				requestPermissions(new String[] { Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS }, REQUEST_PERMISSION_READ_CONTACTS);
			}
		}else{
			refreshContactInfo();
		}
	}
	/**
	 * Posts the label update to the UI thread so the permission and activity-result callbacks can
	 * call it directly.
	 */
	public void refreshContactInfo() {
		RunOnUiThread.runOnUiThread(this::updateContactButtonText);
	}

	/**
	 * Builds one row per mobile number from mentionList, each with an SMS icon; the number and the
	 * icon both carry the index tag the click handlers use. One number is labelled as mobile,
	 * several as phones numbered from 1. A null list instead adds a single phonebook row without
	 * an SMS icon, which searches by display name when tapped. An empty list adds nothing.
	 */
	public final void populateMobilePhones(final ChatMessageData profile){
		binding.footerRow.removeAllViews();
		if(profile.getMentionList() != null) {
			for (int i =0; i < profile.getMentionList().size(); i++) {
				TableRow tableRow = new TableRow(getHostActivity());
				View phoneView = getLayoutInflater().inflate(R.layout.row_view_mobile_phone, null);
				TextView phoneTypeText = (TextView) phoneView.findViewById(R.id.phone_text1);
				TextView phoneNumText =  (TextView) phoneView.findViewById(R.id.phone_text2);
				ImageView smsImage = (ImageView)phoneView.findViewById(R.id.contact_mobile_sms_image);
				if(profile.getMentionList().size() == 1){
					phoneTypeText.setText((getHostActivity().getText(R.string.mobile)));
				}else {
					phoneTypeText.setText((getHostActivity().getText(R.string.contact_profile_phone)) + " " + (i + 1));
				}
				phoneNumText.setTag(i);
				smsImage.setTag(i);
				phoneNumText.setText(new SpannableString(profile.getMentionList().get(i)));
				tableRow.addView(phoneView);
				smsImage.setOnClickListener( v-> onSmsClick(profile,v));
				phoneNumText.setOnClickListener(v->onMobilePhoneClick(profile,v));
				binding.footerRow.addView(tableRow, i);
			}
		}else{
			TableRow tableRow = new TableRow(getHostActivity());
			View phoneView = getLayoutInflater().inflate(R.layout.row_view_mobile_phone, null);
			TextView phoneTypeText = (TextView) phoneView.findViewById(R.id.phone_text1);
			TextView phoneNumText =  (TextView) phoneView.findViewById(R.id.phone_text2);
			ImageView smsImage = (ImageView)phoneView.findViewById(R.id.contact_mobile_sms_image);
			smsImage.setVisibility(View.GONE);
			phoneTypeText.setText((getHostActivity().getText(R.string.contact_profile_phone)));
			phoneNumText.setText(R.string.contact_phonebook);
			tableRow.addView(phoneView);
			binding.footerRow.addView(tableRow);
			phoneNumText.setOnClickListener(v->onPhonebookClick(v));
		}
	}

	/**
	 * When ClickGuard.tryPost() returns true the click is dropped; each row click handler below
	 * checks it before logging and acting.
	 */
	private void onVoipClick(ChatMessageData profile, View v) {
		if(ClickGuard.tryPost())
			return;
		MigratoryUtils.logVchatEvent("m_pfscrn_dtl_office_cbpv");
		callNumber(profile.getContentType());
	}

	private void onPhonebookClick(View v) {
		if(ClickGuard.tryPost())
			return;
		MigratoryUtils.logVchatEvent("m_pfscrn_dtl_mbl_cbpv");
		addToPhonebook(getDisplayName());
	}

	private void onMobilePhoneClick(ChatMessageData profile, View v) {
		if(ClickGuard.tryPost())
			return;
		// The index comes from the tag set in populateMobilePhones and selects from the same list
		// the row was built from.
		int position = (Integer) v.getTag();
		MigratoryUtils.logVchatEvent("m_pfscrn_dtl_mbl_cbpv");
		callNumber(profile.getMentionList().get(position));
	}

	private void onSmsClick(ChatMessageData profile, View v) {
		if(ClickGuard.tryPost())
			return;
		int position = (Integer) v.getTag();
		MigratoryUtils.uploadAnalyticsLog("Vc", "3PrfSMS");
		sendSms(profile.getMentionList().get(position));
	}

	private void onOfficePhoneClick(ChatMessageData profile, View v) {
		if(ClickGuard.tryPost())
			return;
		int position = (Integer) v.getTag();
		MigratoryUtils.logVchatEvent("m_pfscrn_dtl_office_cbpv");
		callNumber(profile.getReaderList().get(position));
	}

	/**
	 * Searches only when the name is non-empty and grantPermission2 returns true; the permission
	 * result for code 3 does not rerun the search.
	 */
	public final void addToPhonebook(String name) {
		if(!TextUtils.isEmpty(name)
				&& PermissionHelper.grantPermission2(getHostActivity(), PermissionHelper.PermissionType.READ_CONTACTS, REQUEST_PERMISSION_READ_CONTACTS_FOR_SEARCH_PHONEBOOK))
			presenter.searchContacts(name);
	}
	/**
	 * ContactUtils normalizes the number before the smsto: URI is built. When no app can take the
	 * intent, setState shows a toast instead.
	 */
	public void sendSms(String number) {
		String content = ContactUtils.normalizePhoneNumber(number);
		Intent msgIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:"+ content));
		if (ContactUtils.isIntentResolvable(CommonApplication.getAppContext(), msgIntent))
			startActivity(msgIntent);
		else
			setState(R.string.intent_no_proper_application_exist);
	}
	/**
	 * Works from the address text in timerText, not from profileData. The normalized address
	 * becomes the query of a geo URI with 0,0 coordinates; an empty address does nothing.
	 */
	public final void openMap() {
		Logger2.logWarning("actionMap()", TAG42);
		if(!TextUtils.isEmpty(binding.timerText.getText().toString())) {
			String uri = "geo:0,0?q=" + ContactUtils.normalizeAddress(binding.timerText.getText().toString(), useGlobalDisplayName);
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (ContactUtils.isIntentResolvable(CommonApplication.getAppContext(), mapIntent)) {
				startActivity(mapIntent);
			} else {
				setState(R.string.intent_no_proper_application_exist);
			}
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		Logger2.logWarning("onActivityResult()", TAG42);
		// Refreshes the add/update label after the insert screen returns, whatever the result
		// code, because the contact may now exist.
		super.onActivityResult(reqCode, resultCode, data);
		if(reqCode == REQUEST_ADD_TO_CONTACTS)
			refreshContactInfo();
	}

	@Override
	public void setState(int res){
		RunOnUiThread.runOnUiThread(()->showLongToastResource(res));
	}

	@Override
	public void onClick(View v) {
		Logger2.logWarning("onClick()", TAG42);

		if(!ClickGuard.tryPostDelayed(500L)) {
			switch (v.getId()) {
				case R.id.addToContactRl: {

					// The add-or-update choice comes from channelTitle's text, set in
					// updateContactButtonText, so both places must use the same string resources.
					if (getString(R.string.add_contact).equals(binding.channelTitle.getText().toString())) {
						refresh();
						MigratoryUtils.uploadAnalyticsLog("Vc", "3PrfAdCn");
					} else if (getString(R.string.update_contact).equals(binding.channelTitle.getText().toString())) {
						presenter.syncCard(profileData);
					}
					break;
				}

				case R.id.contact_detail_addtional_info_layout:
				case R.id.contact_mobile_addtional_info_image:
				case R.id.contact_mobile_addtional_info_text2:
					MigratoryUtils.logVchatEvent("m_pfscrn_dtl_addinfo");
					showAdditionalInfo();
					break;

				case R.id.contact_detail_email_text2:
					MigratoryUtils.logVchatEvent("m_pfscrn_dtl_email");
					sendEmail();
					break;

				case R.id.contact_mobile_address_image:
				case R.id.contact_mobile_address_text2:
					MigratoryUtils.uploadAnalyticsLog("Vc", "3PrfMap");
					MigratoryUtils.logVchatEvent("m_pfscrn_dtl_comadr");
					openMap();
					break;

				case R.id.contact_presence_setting_layout:
					MigratoryUtils.uploadAnalyticsLog("Vc", "3PrfmePrs");
					showPresenceSetting();
					break;
			}
		}
	}

	/**
	 * Opens the presence setting dialog only when DeviceUtils reports a good Wi-Fi signal;
	 * otherwise a toast is shown. The dialog dismisses itself on its change callback.
	 */
	public void showPresenceSetting() {
		
		  if(!DeviceUtils.isWifiSignalGood()){
	        	ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
	        	return;
	        }
		  
		PresenceSettingDialog presenceSettingDialog = PresenceSettingDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.NONE);
		presenceSettingDialog.setChangeListener(() -> {
			presenceSettingDialog.dismiss();
		});
		presenceSettingDialog.show(getParentFragmentManager(), "presence_setting");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger2.logWarning("onCreate()", TAG42);
		super.onCreate(savedInstanceState);
		// Scoping the view model to the parent fragment shares the profile with it, so this
		// fragment must be nested. The bus subscription below is removed in onDestroy.
		viewModel2 = new ViewModelProvider(getParentFragment()).get(ResultViewModel.class);
		presenter = new ContactPresenter(this, ContactPresenceRepositoryImpl.getInstance());
		MessageBus2.subscribe(this,uiEventHandler);

	}
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		if(viewModel2.getResults() != null){
			// Observing with the view lifecycle owner stops updates once the view is destroyed, so
			// loadData4 only runs while binding's views exist.
			viewModel2.getResults().observe(getViewLifecycleOwner(), this::onProfileLoaded);
		}
	}


	@Override
	public View onCreateView(LayoutInflater i, ViewGroup vg, Bundle savedInstanceState) {
		Logger2.logWarning("onCreateView()", TAG42);
		// binding must be assigned before initView5, which uses it.
		binding = DataBindingUtil.inflate(i, R.layout.layout_contact_profile_detail_v2, vg, false);
		initView5();
		return binding.getRoot();
	}



	@Override
	public void onPause() {
		Logger2.logWarning("onPause()", TAG42);
		super.onPause();
	}

	@Override
	public void onResume() {
		Logger2.logWarning("onResume()", TAG42);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Logger2.logWarning("onDestroy()", TAG42);
		// Undoes the bus subscription from onCreate and the presence registration from initView5.
		MessageBus2.unsubscribe(this);

		if (presenceListener != null) {
			MessagingEvents.getSharedHelper().unregister(presenceListener);
			presenceListener = null;
		}

		super.onDestroy();
	}


	/**
	 * Sets the update label when presenter.hasContact finds a contact for receiveTime, and the add
	 * label otherwise; without profileData nothing changes.
	 */
	private void updateContactButtonText() {
		if (profileData != null) {
			if (presenter.hasContact(profileData.getReceiveTime())) {
				binding.channelTitle.setText(getString(R.string.update_contact));
			} else {
				binding.channelTitle.setText(getString(R.string.add_contact));
			}
		}
	}

	@Override
	public boolean isAttached() {
		return !isRemoving() && getHostActivity() != null && !isDetached();
	}

	@Override
	public void refresh() {
		MigratoryUtils.logVchatEvent("m_pfscrn_pf_addmblct");
		Account[] accounts = AccountManager.get(CommonApplication.getAppContext()).getAccounts();
		boolean isInstalled = false;
		String cardPushAccountString = "";
		for(Account account : accounts) {
			if(account.type.equalsIgnoreCase("com.lansabex.mms.agent.emmpush")) {
				isInstalled = true;
				cardPushAccountString = account.name;
			}
		}

		if(isInstalled) {
			BottomSheetHelper.showOptionsSheet(getFragmentManager(), cardPushAccountString,
					new ArrayList<>(java.util.Arrays.asList(getString(R.string.account_knox_portal), getString(R.string.account_device))),
					new ArrayList<>(java.util.Arrays.asList(R.drawable.ic_chat_contact, R.drawable.contact_icon_user_phone_selector)),
					new AddContactCallback());
		} else {
			saveContact2(0);
		}
	}

	/**
	 * Opens the contacts insert screen, preset with quoteText as the name and the data rows built
	 * by the presenter. The result returns under REQUEST_ADD_TO_CONTACTS. Flag 1 targets an
	 * account named by the user's e-mail, and any other flag a fixed phone account. From Android P
	 * the account goes as two string extras; below P it goes as an Account in EXTRA_ACCOUNT.
	 */
	public final void saveContact2(int cardPushFlag) {
		Logger2.logWarning("saveContact() - type : " + cardPushFlag, TAG42);
		if(accountInfo == null)
			accountInfo = ModuleManager.getInstance().getBuddyModule();

		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
		if(cardPushFlag == 1){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				intent.putExtra("EXTRA_SELECT_ACCOUNT_NAME", accountInfo.getMyEmail());
				intent.putExtra("EXTRA_SELECT_ACCOUNT_TYPE", "com.lansabex.mms.agent.emmpush");
			} else {
				intent.putExtra(ContactsContract.Intents.Insert.EXTRA_ACCOUNT, new Account(accountInfo.getMyEmail(), "com.lansabex.mms.agent.emmpush"));
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				intent.putExtra("EXTRA_SELECT_ACCOUNT_NAME", "vnd.sec.contact.phone");
		      	intent.putExtra("EXTRA_SELECT_ACCOUNT_TYPE", "vnd.sec.contact.phone");
			} else {
		      	intent.putExtra(ContactsContract.Intents.Insert.EXTRA_ACCOUNT, new Account("vnd.sec.contact.phone", "vnd.sec.contact.phone"));
			}
		}

		intent.putExtra(ContactsContract.Intents.Insert.NAME, profileData.getQuoteText());
		intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, presenter.buildContentValues(profileData));
		startActivityForResult(intent, REQUEST_ADD_TO_CONTACTS);
	}

    /**
     * Compares the tapped option's tag text with the two labels shown in refresh: the first maps
     * to flag 1, the second to flag 0, and anything else does nothing.
     */
    class AddContactCallback implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String accountName = v.getTag().toString();
			if(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.account_knox_portal).equals(accountName)) {
				saveContactOfType(ContactProfileFragment2.this, 1);
			} else if(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.account_device).equals(accountName)) {
				saveContactOfType(ContactProfileFragment2.this, 0);
			}
		}
	}

	@Override
	public void updateList(ArrayList<StringPair> list) {
		String name = useGlobalDisplayName?profileData.getQuoteText():profileData.getExtra();
		ContactNumberSheets.showNumbers(getFragmentManager(), name, list, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callNumber(v.getTag().toString());
			}
		});
	}

	@Override
	public void updatePresenceStatus(String roomId, String message) {
		// Matches roomId against the profile's user id, ignoring case; a match shows the message
		// in the additional-info panel, and any other room hides the panel.
		if(roomId.equalsIgnoreCase(profileData.getRoomId())) {
			binding.rightPanel.setVisibility(View.VISIBLE);
			binding.nameText.setText(message);
		} else
			binding.rightPanel.setVisibility(View.GONE);
	}

	/**
	 * Writes the new category and time into the view model's current profile and republishes it
	 * through viewModel2.publish. Message 10026 is sent even when there is no current profile.
	 */
	private void handlePresenceResponse(int userCategory, long updateTime){
		Logger2.logWarning("httpResponsePresence()", TAG42);

		if (getCurrentItem() != null) {
			getCurrentItem().setUserCategory(userCategory);
			getCurrentItem().setUpdateTime(updateTime);
			viewModel2.publish(getCurrentItem());
		}

		MessageBus2.sendEmpty(10026);
	}

	@Override
	public void showMessage(final int resId) {
		RunOnUiThread.runOnUiThread(() -> showToastResource(resId));

	}

	private void showToastResource(int resId){
		ToastUtil.showStringResToast(getContext(), resId);
	}

	private void showLongToastResource(int resId){
		ToastUtil.showResToastDedup(getContext(), resId);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION_REFRESH_CONTACTS:
				if (hasPermissions(contactPermissions)) {
					presenter.saveContact(profileData);
				}
				break;
			case REQUEST_PERMISSION_READ_CONTACTS:
				if (hasPermissions(contactPermissions)) {
					refreshContactInfo();
				} else {
					binding.headerLayout.setVisibility(View.GONE);
				}
				break;
			case REQUEST_PERMISSION_READ_CONTACTS_FOR_SEARCH_PHONEBOOK:
				try{
					if(grantResults != null && grantResults.length > 0) {
						Logger2.logWarning("REQUEST_PERMISSION_READ_CONTACTS_FOR_SEARCH_PHONEBOOK Result:"+grantResults[0], TAG42);
						if (grantResults[0] == PackageManager.PERMISSION_GRANTED)  //permission granted!
							ToastUtil.showStringResToast(getContext(), R.string.contacts_access_permission);
					}
				}catch(Exception e){
					Logger2.logException(e, TAG42);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void onProfileLoaded(ContactProfile profile) {
		loadData4(profile);
	}

	/**
	 * Sends a list holding the current profile's user id, or an empty list when that id is null;
	 * getCurrentItem() must not be null here.
	 */
	public final void requestPresenceFetch() {
		ArrayList<String> userIds = new ArrayList<>();
		if(getCurrentItem().getUserId() != null) {
			userIds.add(getCurrentItem().getUserId());
		}
		presenter.queryPresence(userIds);
	}

	@Override
	public void onMessage(Message message) {
		Logger2.logWarning("handleUiEvent : "+message.what, TAG42);
		switch(message.what) {
			case 10038:
				requestPresenceFetch();
				break;
		}

	}




}
