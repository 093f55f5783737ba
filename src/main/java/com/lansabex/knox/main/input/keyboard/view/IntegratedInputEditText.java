/*
 * Composes chat messages in an abstract ConstraintLayout. It inflates the input layout and keeps a
 * shared ComposerState (inputStatus) that refreshUiState() repaints into enabled flags,
 * visibility, hints, margins and padding. Typing flows through textWatcher, which updates the
 * state, starts or cancels translation and repaints. Translation results return through
 * setMetadata into transEdit. Message-bus codes, received only while the view is attached, drive
 * layout and state refreshes. Subclasses supply send-button state, translation requests, the
 * attach-menu items and resource release. Most callbacks from helper objects hop onto the UI
 * thread through RunOnUiThread before touching views.
 */
package com.lansabex.knox.main.input.keyboard.view;

import androidx.databinding.DataBindingUtil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.TranslateType;
import com.lansabex.knox.main.emoticon.EmoticonDetailItem;
import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;
import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;
import com.lansabex.knox.main.input.keyboard.view.gallery.ImageTakeActivity;
import com.lansabex.knox.main.input.keyboard.view.gallery.VideoTakeActivity;
import com.lansabex.mysinglesquare.main.call.qrreader.view.QRReaderActivity;
import com.lansabex.mysinglesquare.main.call.vchat.view.VChatReserveActivity;
import com.lansabex.mysinglesquare.main.media.audioexplorer.AudioBrowerActivity;
import com.lansabex.mysinglesquare.main.media.fileexplorer.FileExplorerActivity;
import com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog;
import com.lansabex.mysinglesquare.util.PermissionHelper;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AnimatedDrawableBase;
import unnamed.AppCommandHelper;
import unnamed.BaseFragment2;
import unnamed.ChannelLifecycleListener;
import unnamed.ChannelListFragmentBinding;
import unnamed.ChatAttachmentHelper;
import unnamed.ChatInputView;
import unnamed.ChatTrayItem;
import unnamed.ChatroomEventListener;
import unnamed.ColorUtil;
import unnamed.ComposerState;
import unnamed.ComposerView;
import unnamed.ConferenceActionTask;
import unnamed.ContactUtils;
import unnamed.CopyPasteInputHandler;
import unnamed.ClickGuard;
import unnamed.DeviceUtils;
import unnamed.EmoticonParser;
import unnamed.EmoticonSelectionView;
import unnamed.AppConstants2;
import unnamed.AppVariant;
import unnamed.FontSizeUtil;
import unnamed.InputLengthFilter;
import unnamed.KeyboardHeightProvider;
import unnamed.LanguagePickerSheet;
import unnamed.LengthFilterWithListener;
import unnamed.Logger2;
import unnamed.MediaActionListener;
import unnamed.MediaControlCallback;
import unnamed.MentionPopupController;
import unnamed.MentionSuggestionHandler;
import unnamed.MessageBus2;
import unnamed.MigratoryUtils;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ProgressView;
import unnamed.QuickReplyUtils;
import unnamed.ToastUtil;
import unnamed.TranslateRequestPresenter;
import unnamed.TranslateUtils;

/**
 * 키보드 및 입력창 관련 View
 */
public abstract class IntegratedInputEditText extends ConstraintLayout implements ChatInputView, ProgressView, MediaActionListener, MediaControlCallback,
        MessageBus2.MessageReceiver, View.OnClickListener, MentionSuggestionHandler.MentionListener, View.OnTouchListener {

    public static final String TAG = IntegratedInputEditText.class.getSimpleName();

    /**
     * Bound in initView: inputEdit is the field the user types in, and transEdit holds the
     * translation of it; refreshUiState shows transEdit only while inputStatus is locked.
     */
    public CopyPasteEditText transEdit, inputEdit;
    public BaseFragment2 fragment;

    /**
     * Field initializers run before the constructor body, so these three objects receive this
     * before initView has inflated any view or created inputStatus.
     */
    public final TranslateRequestPresenter translator = new TranslateRequestPresenter(this);
    public final ChatroomEventListener uiEventListener = new ConferenceActionTask(this);
    public final CopyPasteInputHandler inputConnectListener = new CopyPasteInputHandler(this);
    /**
     * Created first in initView and never replaced afterwards; every UI decision in refreshUiState
     * reads it, and getInputStatusModel hands the same instance out.
     */
    public ComposerState inputStatus;
    /**
     * Stays null until showSuggestion first runs, so each other use checks for null before calling
     * it.
     */
    public ComposerView suggestionPopup;

    /**
     * Set by openGallery(long); onDetachedFromWindow cancels and dismisses it, and stopRecording
     * dismisses it only while it is showing.
     */
    public VoiceRecordDialog galleryDialog;

    /**
     * Added once to binding.toolbarLayout, which acts as the bottom panel that showBottomContainer
     * opens and toggleBottomForType switches between "attachMenu" and "emoticon".
     */
    public EmoticonSelectionView attachMenuView;

    public LinearLayout replyLayout;
    public ChannelListFragmentBinding binding;

    /**
     * Only the keyboard observer callbacks write keyboardShown; requestFocusIfKeyboardShown and
     * onHeightChanged read it.
     */
    public boolean keyboardShown;
    public int keyboardHeight = -1;
    /**
     * No Configuration orientation constant equals -99, so the first height reported after the
     * keyboard appears always differs from lastOrientation and is stored.
     */
    public int lastOrientation = -99;

    /**
     * The same listener goes to the length filters of both fields, so either one overflowing shows
     * the toast built by buildMaxLengthMessage.
     */
    public final LengthFilterWithListener.LengthListener maxLengthListener = this::showMaxLengthToast;
    /**
     * Cached by checkAndShowTextlength and reset to 0 by bus code 60001; refreshUiState reads this
     * cached value instead of asking inputEdit again.
     */
    public int lineCount = 0;

    public KeyboardHeightProvider keyboardObserver;
    /**
     * Set by the host through setInputAreaClickListener; textWatcher, notifyInputClosed and
     * updateInputHeight call it without a null check, so it has to be set before any text is
     * typed.
     */
    public ChannelLifecycleListener inputAreaListener;
    public ImageView liveMsgImageView;
    /**
     * Stays null until setMentionInputListener creates it; later calls only replace its member
     * list.
     */
    public MentionPopupController mentionInput;

    public TextView stickerText;
    public ImageView stickerImageView;

    // UI event codes this view receives from the message bus
    public final MessageBus2.MessageCodes keyboardListener = new MessageBus2.MessageCodes(
            Arrays.asList(new Integer[]{60000, 60001, 60002, 60003, 60004, 60006, 60007}));

    /**
     * Cast to Activity throughout (window soft-input mode, startActivityForResult, keyboard
     * observer), so the view has to be created with an Activity context.
     */
    public final Context context;

    /**
     * Calls initView right away, so every binding field is valid once construction returns.
     */
    public IntegratedInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView();
    }

    /**
     * Order matters: inputStatus must exist before the bindings and listeners that read it, and
     * updateMaxLengths runs last because it reads both fields and the state.
     */
    private void initView() {

        inputStatus = new ComposerState();

        // The third argument (attach to root) is true, so the inflated layout becomes this view's
        // child and the binding's views live inside it.
        binding = (ChannelListFragmentBinding) DataBindingUtil.inflate((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.integrated_input_edit_text, this, true);
        replyLayout = binding.footerLayout;
        transEdit = binding.renameEditText;
        inputEdit = binding.searchEditText;
        // The send button starts disabled; only refreshUiState enables it later, from
        // inputStatus.isSendEnabled().
        binding.channelMenuButton.setEnabled(false);

        // attachMenuView is null here on the first run; the menu is placed in toolbarLayout at
        // full width and its own height.
        if (attachMenuView == null)
            attachMenuView = new EmoticonSelectionView(context, this);
        binding.toolbarLayout.addView(attachMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        stickerText = binding.errorTextView;
        stickerImageView = binding.iconImageView;
        liveMsgImageView = binding.closeImageView;

        // Needs the Activity context; the observer is detached again in onDetachedFromWindow.
        setupKeyboardObserver();

        // Every wired view, and this layout itself, reports clicks to the single onClick switch,
        // which dispatches on the view id.
        setOnClickListener(this);
        binding.searchButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this); // EditText
        binding.channelSearchButton.setOnClickListener(this);
        binding.closeButton.setOnClickListener(this);
        binding.channelAddButton.setOnClickListener(this);
        binding.channelFilterButton.setOnClickListener(this);
        binding.channelMenuButton.setOnClickListener(this); // send button
        binding.clearSearchButton.setOnClickListener(this); // emoticon button
        binding.titleTextView.setOnClickListener(this); // trans source language button
        binding.subtitleTextView.setOnClickListener(this); // trans target language button
        binding.channelSortButton.setOnClickListener(this); // 입력창 전체 화면 버튼
        binding.channelMoreButton.setOnClickListener(this); // 번역창 전체 화면 버튼
        binding.backButton.setOnClickListener(this);
        binding.leadingImageView.setOnClickListener(this); // 실시간메시지 닫기 버튼
        binding.trailingImageView.setOnClickListener(this);
        binding.channelRefreshButton.setOnClickListener(this); // 번역창 언어 교체 버튼
        binding.channelEditButton.setOnClickListener(this);

        // One CopyPasteInputHandler serves as input-connection, key and copy/paste listener, so
        // its state is shared across these three roles.
        inputEdit.setOnInputConnectListener(inputConnectListener);
        inputEdit.setOnKeyListener(inputConnectListener);
        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setOnMaxLengthListener(maxLengthListener);
        inputEdit.setOnFocusChangeListener(this::onInputFocusChanged);
        inputEdit.setOnEditTextCopyPasteListener(inputConnectListener);

        transEdit.setOnMaxLengthListener(maxLengthListener);
        // Applies the starting limits to both fields and fills the counter before any text exists.
        updateMaxLengths();
    }

    public abstract void onSubmitCompleted();

    /**
     * Called from the language-switch button, the language picker, retranslate and
     * openTranslation, each passing the languages and flags drawn from inputStatus.
     */
    public abstract void requestTranslation(boolean isRetranslate, String sourceLanguage, String targetLanguage, boolean hasMedia);

    public abstract boolean isSecureMode();

    public abstract boolean isSecureForAttach();

    public abstract boolean canShowSendButton();

    public abstract void onTextEdited(Editable s);

    public abstract ArrayList<ChatTrayItem> getAttachMenuList();

    public abstract void releaseResources();

    public abstract boolean isMentionPickerShown();

    /**
     * Creates the popup on first use and attaches it to inputEdit and the root view; later calls
     * only forward the arguments to showProgress.
     */
    public void showSuggestion(boolean hasContent, long sendBtnTopMargin, long sendBtnRightMargin, String triggerText) {

        if (suggestionPopup == null) {
            suggestionPopup = new AppCommandHelper(getContext());
            suggestionPopup.attachInput(inputEdit, binding.getRoot());
        }

        suggestionPopup.showProgress(hasContent, sendBtnTopMargin, sendBtnRightMargin, triggerText);
    }

    /**
     * Mirrors inputEdit's focus into inputStatus so the rest of the code reads focus from the
     * state rather than from the view.
     */
    private void onInputFocusChanged(View v, boolean hasFocus) {
        inputStatus.setInputFocused(hasFocus);
    }

    public final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // The counter and line-count check are posted to inputEdit's queue, so they run after this
        // change returns and read the field as it is then; onTextEdited still runs at once.
        @Override
        public void afterTextChanged(Editable s) {

            if (inputEdit != null) {
                final Editable editableText = s;
                inputEdit.post(() -> checkAndShowTextlength(editableText));
            }

            onTextEdited(s);
        }

        // Runs on every edit. It deactivates the input area, copies the text into the state,
        // translates or cancels translation, sets the slash-command and send flags, and repaints
        // last.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String text = s.toString();
            inputAreaListener.setInputActive(false);
            inputStatus.setText(text);

            // In sticky mode every keystroke translates the whole text again; otherwise requests
            // still waiting in the translator are flushed.
            if (inputStatus.isSticky()) {
                translateCurrentText();
            } else {
                cancelTranslateRequests();
            }

            if (suggestionPopup != null) {
                // Loading is forced on while in edit mode, locked, in translation full screen or
                // while the mention picker is open.
                suggestionPopup.setLoading(isInEditMode() || inputStatus.isLocked() || inputStatus.isTranslating() || isMentionPickerShown());
            }

            // Examples: "   " trims to empty, so the slash flag and send button go off; "/" alone
            // sets the slash flag but leaves the send button untouched; "/help" enables send and
            // sets the slash flag when none of the four blockers hold. charAt(0) is reached only
            // when the trimmed text is not empty, so length is at least 1.
            if (!TextUtils.isEmpty(text.trim())) {
                if (!(s.length() == 1 && s.charAt(0) == '/')) {
                    setSendButtonState(true);
                }
                inputStatus.setSlashCommand(s.charAt(0) == '/' &&
                        !inputStatus.isReplyList() && // Reply:Reply List 일 경우, 커맨드 Send 버튼 비 활성화
                        !inputStatus.isTranslating() &&
                        !inputStatus.isLocked() && // 번역창이 열려있을 경우, 커맨드 Send 버튼 비 활성화
                        !isMentionPickerShown());
            } else {
                inputStatus.setSlashCommand(false);
                setSendButtonState(false);
            }

            if (suggestionPopup != null) {
                suggestionPopup.setHint(s);
            }

            // Repaints after every state change above, so the buttons follow the new text on each
            // keystroke.
            refreshUiState();
        }
    };

    /**
     * Example: three or more lines shows the full-screen button unless the view is translating or
     * locked. Empty text resets the counter to 0 and hides that button; lineCount is still
     * refreshed in both branches.
     */
    private void checkAndShowTextlength(Editable s) {
        Logger2.logWarning("checkAndShowTextlength show height " + inputEdit.getHeight(), TAG);
        if (!TextUtils.isEmpty(s)) {
            int length = s.length();
            updateCounter(length);

            // 입력박스 3 라인이상이면 전체화면 버튼 표시.
            lineCount = inputEdit.getLineCount();
            binding.channelSortButton.setVisibility(lineCount >= 3 && !inputStatus.isTranslating() && !inputStatus.isLocked() ? View.VISIBLE : View.GONE);
        } else {
            lineCount = inputEdit.getLineCount();
            updateCounter(0);
            binding.channelSortButton.setVisibility(View.GONE);
        }
    }

    public abstract boolean isKeyboardPhone();

    /**
     * Opens the quick-reply sheet through fragment's child FragmentManager, so fragment has to be
     * set first.
     */
    @Override
    public void hidePanels() {
        QuickReplyUtils.showQuickReplySheet(context, fragment.getChildFragmentManager(), context.getString(R.string.quick_reply), this::onQuickReplyClicked);
    }

    /**
     * The chosen reply's text travels in the clicked view's tag.
     */
    private void onQuickReplyClicked(View v) {
        insertText((String) v.getTag());
    }

    /**
     * ADJUST_NOTHING keeps the window from resizing for the keyboard while the panel hides;
     * showKeyboardAndFocus restores ADJUST_RESIZE 500 ms later.
     */
    public final void hideBottomAndFocus() {
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        binding.toolbarLayout.setVisibility(GONE);
        inputStatus.setAttachMenuOpen(false);
        new Handler().postDelayed(this::showKeyboardAndFocus, 500L);
    }

    private void showKeyboardAndFocus() {
        inputEdit.requestFocus();
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ChatAttachmentHelper.showSoftKeyboard(inputEdit);
        inputStatus.setInputFocused(true);
    }

    /**
     * The keyboard is requested first and the panel is hidden 100 ms later, where ADJUST_RESIZE
     * returns. getHandler() returns null while the view is detached, so this needs an attached
     * view.
     */
    public void showKeyboardAndHideBottom() {
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        ChatAttachmentHelper.showSoftKeyboard(inputEdit);
        inputStatus.setAttachMenuOpen(false);
        notifyInputClosed();
        getHandler().postDelayed(this::hideBottomLayout, 100L);
    }

    private void setLiveMsgLayoutVisible(final int visible) {
        binding.listContainer.setVisibility(visible);
        inputStatus.setLiveMsgLayoutVisibility(visible);
    }

    /**
     * Appends msg to any existing text and moves the cursor to the end. setText fires textWatcher,
     * so send state and translation follow. The policy option then decides: 0 only fills the field
     * and focuses it, any other value sends at once.
     */
    public final void insertText(final String msg) {
        if (inputEdit.getText().toString().length() > 0) {
            inputEdit.setText(
                    inputEdit.getText()
                            .toString()
                            .concat(msg));
        } else {
            inputEdit.setText(msg);
        }

        inputEdit.setSelection(inputEdit.getText().toString().length());

        int option = (int) PolicyManager.getInstance().get(PreferenceKey.QUICK_REPLY_SENDING_OPTION);
        if (option == 0) { // 0: 텍스트만 입력 , 1: 보내기
            hideBottomAndFocus();
        } else {
            sendMessage();
        }
    }

    /**
     * Closes the bottom panel, then binds the reserve bar's views. Listeners are bound again on
     * each call, and the time text changes only for a positive reserve time.
     */
    public final void showReserveMessage() {

        hideBottomAndFocus();

        LinearLayout linearLayout = (LinearLayout) binding.actionLayout.findViewById(R.id.reserve_linear_layout);
        TextView reserveTextView = (TextView) binding.actionLayout.findViewById(R.id.reserve_time_text);
        ImageView deleteReserveImageView = (ImageView) binding.actionLayout.findViewById(R.id.reserve_time_delete_btn);

        linearLayout.setOnClickListener(v -> onReserveClicked(v));
        deleteReserveImageView.setOnClickListener(v -> onReserveDeleteClicked(v));

        if (0L < inputStatus.getReserveTime()) {
            reserveTextView.setText(ChatAttachmentHelper.formatTimestamp(inputStatus.getReserveTime()));
        }
    }

    private void onReserveClicked(final View v) {
        // When ClickGuard reports true the click falls inside its 2000 ms window and is dropped.
        if (ClickGuard.tryPostDelayed(2000L)) {
            return;
        }
        if (inputAreaListener != null) {
            inputAreaListener.onReserveTimeClicked(inputStatus.getReserveTime());
        }
    }

    /**
     * X icon click 시
     *
     * @param v View
     */
    private void onReserveDeleteClicked(final View v) {
        inputStatus.setReserved(false);
    }

    /**
     * -1 marks no reservation; showReserveMessage formats only times above 0.
     */
    public final void hideReserveMessage() {
        Logger2.logWarning("hideReserveMsgView ", TAG);
        inputStatus.setReserveTime(-1L);
    }

    /**
     * Clears the image and the tag that commitContent set, so a closed live message leaves no
     * content behind, then repaints.
     */
    private void hideLiveMsg() {
        setLiveMsgLayoutVisible(GONE);

        setLiveMsgImage(null, GONE);
        liveMsgImageView.setTag(null);

        refreshUiState();
    }

    /**
     * Clears both the sticker text and the image, and records GONE in the state through each
     * setter.
     */
    private void hideSticker() {
        setStickerLayoutVisible(GONE);

        setStickerText("", GONE);
        setStickerImage(null, GONE);

        refreshUiState();
    }

    private void setStickerLayoutVisible(final int visible) {
        binding.progressLayout.setVisibility(visible);
        inputStatus.setStickerLayoutVisibility(visible);
    }

    /**
     * Empty or null text is cleared as plain "", and other text is kept SPANNABLE so emoticon
     * spans survive; the state receives the same text and visibility.
     */
    public final void setStickerText(CharSequence emoticonText, final int visible) {
        if (TextUtils.isEmpty(emoticonText)) {
            stickerText.setText("");
        } else {
            stickerText.setText(emoticonText, TextView.BufferType.SPANNABLE);
        }
        stickerText.setVisibility(visible);
        inputStatus.setStickerText(emoticonText, visible);
    }

    public final void setStickerImage(final Drawable drawable, final int visible) {
        stickerImageView.setImageDrawable(drawable);
        stickerImageView.setVisibility(visible);
        inputStatus.setStickerImageVisibility(visible);
    }

    public final void setLiveMsgImage(final Drawable draw, final int visible) {
        liveMsgImageView.setImageDrawable(draw);
        liveMsgImageView.setVisibility(visible);
        inputStatus.setLiveMsgImageVisibility(visible);
    }

    public static void handleFileList(List<String> filePathList) {
        AppConstants2.getLoader().loadFiles(filePathList, true);
    }

    private void showServiceError() {
        ToastUtil.showStringResToast(context, R.string.service_error_information_message);
    }

    private void showToast(final int resId) {
        ToastUtil.showStringResToast(getContext(), resId);
    }

    private void showMaxLengthToast(int maxLength) {
        showMaxLengthMessage(maxLength);
    }

    /**
     * Switches the bar between the full-screen translation layout and the normal one.
     * frameLayoutThree moves between frameLayoutOne and frameLayoutTwo. Both frames are emptied
     * first because addView throws when the child still has a parent.
     */
    public final void updateInputLayoutForMode() {

        ViewGroup.LayoutParams params = getLayoutParams();
        ConstraintLayout.LayoutParams translateContainerParams = (ConstraintLayout.LayoutParams) binding.bottomLayout.getLayoutParams();
        ConstraintLayout.LayoutParams messageBarParams = (ConstraintLayout.LayoutParams) binding.rootConstraintLayout.getLayoutParams();
        ConstraintLayout.LayoutParams inputParams = (ConstraintLayout.LayoutParams) inputEdit.getLayoutParams();
        ConstraintLayout.LayoutParams transParams = (ConstraintLayout.LayoutParams) transEdit.getLayoutParams();

        if (inputStatus.isTranslating()) {

            binding.frameLayoutOne.removeAllViews();
            binding.frameLayoutTwo.removeAllViews();
            binding.frameLayoutTwo.addView(binding.frameLayoutThree);

            // In full screen this view and the translate container fill the parent, and the
            // message bar takes the weighted remainder.
            params.height = LayoutParams.MATCH_PARENT;

            translateContainerParams.height = LayoutParams.MATCH_PARENT;
            messageBarParams.height = 0;
            messageBarParams.verticalWeight = 1.0f;

            // input container
            inputParams.height = 0;
            // With height 0 and both weights 0.5, the input and translation fields split the
            // available height equally.
            inputParams.verticalWeight = 0.5f;
            inputParams.setMarginEnd(MigratoryUtils.dpToPx(context, 10));
            inputEdit.setBackground(null);
            inputEdit.setPaddingRelative(MigratoryUtils.dpToPx(context, 6), MigratoryUtils.dpToPx(context, 9), MigratoryUtils.dpToPx(context, 6), MigratoryUtils.dpToPx(context, 9));

            // translate container
            transParams.height = 0;
            transParams.verticalWeight = 0.5f;

            binding.contentLayout.setVisibility(VISIBLE);
            binding.headerLayout.setVisibility(VISIBLE);

        } else {

            binding.frameLayoutTwo.removeAllViews();
            binding.frameLayoutOne.removeAllViews();
            binding.frameLayoutOne.addView(binding.frameLayoutThree);

            // Back to normal mode: every height wraps its content again, and the field regains its
            // rounded background and the 45 dp end margin that leaves room for the buttons beside
            // it.
            params.height = LayoutParams.WRAP_CONTENT;
            translateContainerParams.height = LayoutParams.WRAP_CONTENT;
            messageBarParams.height = LayoutParams.WRAP_CONTENT;

            inputParams.height = LayoutParams.WRAP_CONTENT;
            inputParams.setMarginEnd(MigratoryUtils.dpToPx(context, 45));
            inputEdit.setBackground(ColorUtil.getDrawable(context, com.lansabex.docviewer.R.drawable.chat_edittext_shape));
            inputEdit.setPaddingRelative(MigratoryUtils.dpToPx(context, 10), MigratoryUtils.dpToPx(context, 9), MigratoryUtils.dpToPx(context, 40), MigratoryUtils.dpToPx(context, 9));

            transParams.height = LayoutParams.WRAP_CONTENT;

            binding.contentLayout.setVisibility(GONE);
            binding.headerLayout.setVisibility(GONE);

            // The keyboard is hidden only when the field is empty and translation is not locked,
            // so typed text keeps its keyboard.
            if (TextUtils.isEmpty(inputEdit.getText()) && !inputStatus.isLocked()) {
                hideKeyboard2();
            }
        }

        // Each changed LayoutParams is set back on its view so the new sizes are applied.
        setLayoutParams(params);
        binding.bottomLayout.setLayoutParams(translateContainerParams);
        binding.rootConstraintLayout.setLayoutParams(messageBarParams);
        inputEdit.setLayoutParams(inputParams);
        transEdit.setLayoutParams(transParams);
    }

    /**
     * Repaints the whole bar from inputStatus plus the subclass answers isKeyboardPhone,
     * isSecureMode and canShowSendButton. It is called after almost every state change and does
     * not change the state itself, except through updateMaxLengths in locked mode.
     */
    public void refreshUiState() {

        inputEdit.setEnabled(inputStatus.isInputEnabled());
        binding.channelMenuButton.setEnabled(inputStatus.isSendEnabled());
        binding.closeButton.setEnabled(inputStatus.isGalleryEnabled());
        binding.channelSearchButton.setEnabled(inputStatus.isMenuEnabled());
        binding.channelAddButton.setEnabled(inputStatus.isExpandEnabled());
        binding.clearSearchButton.setEnabled(inputStatus.isMenuEnabled());
        binding.channelFilterButton.setEnabled(inputStatus.isMenuEnabled());

        if (!inputStatus.isExpandEnabled()) {
            binding.channelAddButton.setImageResource(R.drawable.ic_chat_arrow_disable);
        } else {
            binding.channelAddButton.setImageResource(com.lansabex.docviewer.R.drawable.ic_chat_arrow_expand_collapse);
        }

        // Secure mode hides the emoticon, menu and expand buttons whatever the state says.
        binding.clearSearchButton.setVisibility(inputStatus.isEmoticonVisible() && isKeyboardPhone() && !isSecureMode() ? View.VISIBLE : View.GONE);
        binding.channelSearchButton.setVisibility(inputStatus.isMenuVisible() && !isSecureMode() ? View.VISIBLE : View.GONE);
        binding.channelSearchButton.setImageResource(inputStatus.isAttachMenuOpen() ? R.drawable.topbar_ic_delete_nor : com.lansabex.docviewer.R.drawable.ic_chat_menu_nor);
        binding.channelAddButton.setVisibility(inputStatus.isExpandVisible() && !isSecureMode() ? View.VISIBLE : View.GONE);
        binding.overlayLayout.setVisibility(inputStatus.isLocked() && !inputStatus.isInputHidden() ? View.VISIBLE : View.GONE);

        // 번역창 변경
        binding.contentLayout.setVisibility(inputStatus.isLocked() || inputStatus.isTranslating() ? View.VISIBLE : View.GONE);
        transEdit.setVisibility(inputStatus.isLocked() ? View.VISIBLE : View.GONE);
        binding.secondDivider.setVisibility(inputStatus.isLocked() || inputStatus.isTranslating() ? View.VISIBLE : View.GONE);
        binding.headerLayout.setVisibility(inputStatus.isLocked() || inputStatus.isTranslating() ? View.VISIBLE : View.GONE);

        // The send button hides only when it is not locked, not a reply list, send is disabled,
        // not translating and the subclass refuses it; channelFilterButton shows in that same
        // case.
        binding.channelMenuButton.setVisibility(!inputStatus.isLocked() && !inputStatus.isReplyList() && !inputStatus.isSendEnabled() && !inputStatus.isTranslating() && !inputStatus.isSendEnabled() && !canShowSendButton() ? View.GONE : View.VISIBLE);
        binding.channelFilterButton.setVisibility(!inputStatus.isLocked() && !inputStatus.isReplyList() && !inputStatus.isSendEnabled() && !inputStatus.isTranslating() && !canShowSendButton() ? View.VISIBLE : View.GONE);
        binding.searchButton.setVisibility(inputStatus.isInputClearVisible() ? View.VISIBLE : View.GONE);

        ConstraintLayout.LayoutParams inputEditParams = (ConstraintLayout.LayoutParams) inputEdit.getLayoutParams();

        // While locked, both language labels follow the state and the padding is symmetric. The
        // limits are recomputed because computeSizeLimit and computeRemainingLimit take the locked
        // flag.
        if (inputStatus.isLocked()) {
            setLanguageLabel(true, ChatAttachmentHelper.toTranslateLanguage(inputStatus.getSourceLanguage()));
            setLanguageLabel(false, ChatAttachmentHelper.toTranslateLanguage(inputStatus.getTargetLanguage()));

            inputEditParams.setMarginEnd(MigratoryUtils.dpToPx(context, 10));
            inputEdit.setBackground(null);
            inputEdit.setPaddingRelative(MigratoryUtils.dpToPx(context, 14), MigratoryUtils.dpToPx(context, 9), MigratoryUtils.dpToPx(context, 14), MigratoryUtils.dpToPx(context, 9));
            transEdit.setPaddingRelative(MigratoryUtils.dpToPx(context, 14), MigratoryUtils.dpToPx(context, 9), MigratoryUtils.dpToPx(context, 14), MigratoryUtils.dpToPx(context, 9));
            inputEdit.setHint(context.getString(R.string.chat_enter_message_hint_in_trans_mode));

            updateMaxLengths();
        } else {
            if (inputStatus.isTranslating()) {
                inputEdit.setPaddingRelative(MigratoryUtils.dpToPx(context, 14), MigratoryUtils.dpToPx(context, 9), MigratoryUtils.dpToPx(context, 14), MigratoryUtils.dpToPx(context, 9));
            } else {
                inputEditParams.setMarginEnd(MigratoryUtils.dpToPx(context, 45));
                inputEdit.setBackground(ColorUtil.getDrawable(context, com.lansabex.docviewer.R.drawable.chat_edittext_shape));
                inputEdit.setPaddingRelative(MigratoryUtils.dpToPx(context, 14), MigratoryUtils.dpToPx(context, 9), MigratoryUtils.dpToPx(context, 40), MigratoryUtils.dpToPx(context, 9));
            }

            // Hint priority: channel chat first, then reply or reply list, then the default hint.
            if (inputStatus.isChannelChat()) {
                inputEdit.setHint(context.getString(R.string.channel_chat_hint));
            } else if (inputStatus.isReplyList() || inputStatus.isReply()) {
                inputEdit.setHint(context.getString(R.string.channel_reply_enter_message_hint));
            } else {
                inputEdit.setHint(context.getString(R.string.channel_enter_message_hint));
            }
        }

        inputEdit.setLayoutParams(inputEditParams);

        // 입력창 전체 화면 버튼
        binding.channelSortButton.setVisibility(lineCount >= 3 && !inputStatus.isTranslating() && !inputStatus.isLocked() ? View.VISIBLE : View.GONE);
        binding.reserveButton.setVisibility(inputStatus.isReserveReceiveVisible() ? View.VISIBLE : View.GONE); // 예약메시지수신버튼 노출 플래그
        binding.actionLayout.setVisibility(inputStatus.isReserveVisible() ? View.VISIBLE : View.GONE); // 예약메시지버튼 노출 플래그

        binding.channelMoreButton.setImageDrawable(inputStatus.isTranslating() ? ColorUtil.getDrawable(context, com.lansabex.docviewer.R.drawable.ic_topbar_ic_min_nor) : ColorUtil.getDrawable(context, com.lansabex.docviewer.R.drawable.ic_topbar_ic_max_nor));
    }

    /**
     * Keys are consumed only while the mention popup is showing and the popup itself accepts the
     * key.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        return mentionInput != null && mentionInput.isShowing() && mentionInput.shouldInterceptKeyEvent(keyEvent);
    }

    /**
     * The panel is hidden 100 ms later in hideBottomContainer, which also restores ADJUST_RESIZE.
     */
    public void hideBottomPanel() {
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getHandler().postDelayed(this::hideBottomContainer, 100L);
    }

    private void hideBottomContainer() {
        binding.toolbarLayout.setVisibility(GONE);
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * The keyboard is hidden only when inputEdit holds focus; otherwise nothing happens.
     */
    public void hideKeyboard2() {
        if (inputEdit.hasFocus()) {
            ChatAttachmentHelper.hideKeyboard(inputEdit, false);
        }
    }

    private void hideBottomLayout() {
        binding.toolbarLayout.setVisibility(GONE);
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Does nothing when the panel is already hidden; otherwise it hides the panel, clears the
     * attach-menu flag and repaints.
     */
    public void hideBottomPanelIfShown() {
        if (binding.toolbarLayout.getVisibility() == VISIBLE) {
            hideBottomPanel();

            inputStatus.setAttachMenuOpen(false);
            refreshUiState();
        }
    }

    /**
     * Back-like behavior: an open panel is closed first, and only without one is the keyboard
     * hidden.
     */
    public void hideBottomPanelOrKeyboard() {
        if (binding.toolbarLayout.getVisibility() == VISIBLE) {
            hideBottomPanel();
            inputStatus.setAttachMenuOpen(false);
            refreshUiState();
        } else {
            hideKeyboard2();
        }
    }

    public final void hideSuggestions() {
        if (suggestionPopup != null) {
            suggestionPopup.clearInput();
        }
    }

    public final void resetMentionInput() {
        if (mentionInput != null) {
            mentionInput.hide();
            mentionInput.clear();
        }
    }

    /**
     * Runs on the UI thread from onMentionClosed; it clears the popup flag in the state and
     * empties the mention handler without hiding it.
     */
    private void resetMentionSelection() {
        inputStatus.setPopupShown(false);
        if (mentionInput != null) {
            mentionInput.clear();
        }
    }

    /**
     * Handles only the codes listed in keyboardListener and ignores any other code.
     */
    @Override
    public void onMessage(Message message) {

        Logger2.logWarning("handleUiEvent : " + message.what, TAG);
        switch (message.what) {
            case 60000: {
                // When the state hides input, both the overlay and the message bar go away;
                // otherwise the keyboard drops, the bar shows, and the overlay shows only when
                // locked.
                if (inputStatus.isInputHidden()) {
                    binding.overlayLayout.setVisibility(View.GONE);
                    binding.rootConstraintLayout.setVisibility(View.GONE);
                    break;
                }
                hideKeyboard2();
                binding.overlayLayout.setVisibility(inputStatus.isLocked() ? View.VISIBLE : View.GONE);
                binding.rootConstraintLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 60001: {
                // Inside a reply, the reply, reservation and lock flags are cleared, translation
                // is requested again and the subclass resets its translation input; outside a
                // reply, resetReply empties the bar.
                lineCount = 0;
                if (inputStatus.isReply()) {
                    inputStatus.setReply(false);
                    inputStatus.setReserved(false);
                    inputStatus.setLocked(false);

                    retranslate();

                    resetTransInput();
                    break;
                }
                resetReply();
                break;
            }
            case 60002: {
                refreshUiState();
                break;
            }
            case 60003: {
                // Locked mode translates the typed text now; otherwise only the translation
                // request is repeated with the current languages.
                if (inputStatus.isLocked()) {
                    translateCurrentText();
                } else {
                    retranslate();
                }
                refreshUiState();
                break;
            }
            case 60004: {
                if (inputStatus.isReserveVisible()) {
                    showReserveMessage();
                } else {
                    hideReserveMessage();
                }

                refreshUiState();
                break;
            }
            case 60006: {
                updateInputLayoutForMode();
                refreshUiState();
                break;
            }
            case 60007: {
                // The subclass finishes the submit first, then the keyboard reappears after 100
                // ms.
                onSubmitCompleted();
                showKeyboardDelayed();
                break;
            }
            default:
                break;
        }
    }

    /**
     * setText("") fires textWatcher, which repaints again with the empty text.
     */
    public final void resetReply() {
        inputStatus.setQuoteTarget(null);
        inputStatus.setReply(false);
        replyLayout.setVisibility(GONE);
        refreshUiState();
        inputEdit.setText("");
    }

    /**
     * 최대길이에 따라 글자수 표시부분을 처리한다.
     *
     * @param length 현재입력된 글자수
     */
    public final void updateCounter(int length) {
        // Example: if the limit is 500 and length is 12, the views read "12" and "/500"; at 501
        // the counter keeps its old text and the max-length toast shows instead.
        int maxLength = ChatAttachmentHelper.computeSizeLimit(inputStatus.isLocked(), inputStatus.isReply(), inputStatus.getQuoteTarget());
        if (length <= maxLength) {
            binding.countTextView.setText(String.valueOf(length));
            binding.emptyTextView.setText("/" + maxLength);
            return;
        }
        showMaxLengthMessage(maxLength);
    }

    /**
     * 키보드표시를 지연시켜 구현된다.
     */
    public void showKeyboardDelayed() {
        // Posted through getHandler(), so it needs an attached view; showKeyboardForInput also
        // marks the field focused and the attach menu closed.
        getHandler().postDelayed(this::showKeyboardForInput, 100L);
    }

    private void showKeyboardForInput() {
        ChatAttachmentHelper.showSoftKeyboard(inputEdit);
        inputStatus.setInputFocused(true);
        inputStatus.setAttachMenuOpen(false);
    }

    /**
     * Opens the bottom panel at the keyboard height saved for the current orientation, so the
     * panel takes the keyboard's place. Only the tag "attachMenu" (case ignored) sets the
     * attach-menu flag; "emoticon" clears it.
     */
    public final void showBottomContainer(String tag) {

        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.toolbarLayout.getLayoutParams();

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.height = (int) PolicyManager.getInstance().get(PreferenceKey.SOFT_KEYBOARD_VERTICAL_HEIGHT);
        } else {
            params.height = (int) PolicyManager.getInstance().get(PreferenceKey.SOFT_KEYBOARD_HORIZONTAL_HEIGHT);
        }

        binding.toolbarLayout.setLayoutParams(params);

        attachMenuView.setIsSecureForAttach(isSecureForAttach());
        attachMenuView.setAttachMenuList(getAttachMenuList());
        attachMenuView.showView(tag);
        attachMenuView.refreshAttachMenu();

        inputStatus.setAttachMenuOpen(tag.equalsIgnoreCase("attachMenu"));
        binding.toolbarLayout.setVisibility(VISIBLE);
        hideKeyboard2();

        refreshUiState();
        notifyInputClosed();
    }

    /**
     * The keyboard is hidden first; 100 ms later the listener is told to open the gallery with the
     * message bar's measured height, never below 0.
     */
    public void updateInputHeightDelayed() {
        hideKeyboard2();
        getHandler().postDelayed(this::updateInputHeight, 100L);
    }

    private void updateInputHeight() {
        inputAreaListener.setInputActive(false);
        inputAreaListener.openGallery(Math.max(binding.rootConstraintLayout.getMeasuredHeight(), 0));
    }

    /**
     * With the panel open, tapping "attachMenu" again while the attach menu shows brings the
     * keyboard back; any other tag switches the panel's content. With the panel closed,
     * showBottomContainer opens it.
     */
    public final void toggleBottomForType(String tag) {

        if (binding.toolbarLayout.getVisibility() == VISIBLE) {
            if (inputStatus.isAttachMenuOpen() && tag.equalsIgnoreCase("attachMenu")) {
                Logger2.logError("attach bottom container VISIBLE", TAG);
                showKeyboardAndHideBottom();
            } else {
                Logger2.logError("bottom container VISIBLE", TAG);
                hideKeyboard2();
                inputStatus.setAttachMenuOpen(tag.equalsIgnoreCase("attachMenu"));
                attachMenuView.setIsSecureForAttach(isSecureForAttach());
                attachMenuView.setAttachMenuList(getAttachMenuList());
                attachMenuView.showView(tag);
                attachMenuView.refreshAttachMenu();
            }
            refreshUiState();
        } else {
            Logger2.logError("bottom container GONE", TAG);
            showBottomContainer(tag);
        }
    }

    /**
     * True means storage is unavailable, and every caller stops then.
     */
    public boolean ensureStoragePermission() {
        return ChatAttachmentHelper.checkStorageUnavailable((Activity) context, fragment);
    }

    /**
     * 사진 단추 눌렀을때
     *
     * @param threadId long threadId
     */
    public void openGallery(long threadId) {

        if (context == null) {
            return;
        }

        MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrPtVr");

        galleryDialog = new VoiceRecordDialog((Activity) context, this, null, threadId, true);
        galleryDialog.show();
    }

    /**
     * Both branches use request code 105, so the Activity's result handler sees one code whatever
     * picker ran.
     */
    public void openDocPicker() {

        MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrPtdoc");
        MigratoryUtils.logVchatEvent("m_chat_cr_atch_doc");

        if (ChatAttachmentHelper.isAndroid10OrLater()) {
            Intent intent = ChatAttachmentHelper.createDocumentPickerIntent();
            ((Activity) context).startActivityForResult(intent, 105);
        } else {
            Intent intent = new Intent(context, FileExplorerActivity.class);
            ((Activity) context).startActivityForResult(intent, 105);
        }
    }

    /**
     * Stops when storage is unavailable; otherwise the audio browser answers under request code
     * 106.
     */
    public void openAudioPicker() {

        MigratoryUtils.logVchatEvent("m_chat_cr_atch_aud");

        if (ensureStoragePermission())
            return;

        Intent intent = new Intent(context, AudioBrowerActivity.class);
        ((Activity) context).startActivityForResult(intent, 106);
    }

    /**
     * emoticon layout에서 기본, 북마크된 emoticon들 사용시
     *
     * @param item emoticon item
     */
    @Override
    public void showEmoticonDetail(EmoticonDetailItem item) {

        setStickerText("", GONE);
        closeLiveMessage();

        stickerImageView.setTag(item);
        setStickerLayoutVisible(VISIBLE);

        if (item.getEmoticonUrl() != null && !item.getEmoticonUrl().isEmpty()) {
            String imageUri = item.getEmoticonUrl() + "?os=Android&size=large";
            ChatAttachmentHelper.loadAuthenticatedImage(context, imageUri, this);
        } else {
            setStickerImage(ColorUtil.getDrawable(context, com.lansabex.docviewer.R.drawable.chat_image_thum_error), VISIBLE);
            refreshUiState();
            Logger2.logError("emoticonUrl is null", TAG);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activeInputButton:
                inputStatus.setInputFocused(false);
                inputStatus.setAttachMenuOpen(false);
                refreshUiState();
                break;
            case R.id.attachButton:
                toggleBottomForType("attachMenu");
                break;
            case R.id.btnChatSend:
                sendMessage();
                break;
            case R.id.btnChatSendSlashCommand:
                insertSlashCommand();
                break;
            case R.id.btnInputFullScreen:
            case R.id.btn_trans_full_screen:
            case R.id.expand_header_minimize_btn:
                // The three full-screen buttons share one toggle, and the limits are recomputed
                // right after.
                inputStatus.setTranslating(!inputStatus.isTranslating());
                updateMaxLengths();
                break;
            case R.id.btn_switch_language:
                // Source and target are passed in swapped order, so the languages trade places
                // before the text is translated again.
                requestTranslation(true, inputStatus.getTargetLanguage(), inputStatus.getSourceLanguage(), inputStatus.isOriginal());
                translateCurrentText();
                break;
            case R.id.btn_trans_close:
                // Closing translation unlocks the state and recomputes the limits; focus returns
                // after 300 ms, and only if the keyboard is showing.
                inputStatus.setLocked(false);
                updateMaxLengths();
                requestFocusDelayed();
                break;
            case R.id.btn_trans_source:
            case R.id.btn_trans_target:

                // A second tap inside ClickGuard's window is ignored, so the picker cannot open
                // twice.
                if (ClickGuard.tryPost()) {
                    return;
                }

                showLanguagePicker(
                        inputStatus.getSourceLanguage(),
                        inputStatus.getTargetLanguage(),
                        inputStatus.isOriginal());
                break;
            case R.id.close_live_message_image_view: // 실시간 메시지
                closeLiveMessage();
                break;
            case R.id.close_sticker_image_view: // 스티커
                closeSticker();
                break;
            case R.id.editChatMsg:
                inputStatus.setInputFocused(true);
                break;
            case R.id.emoticonButton:
                toggleBottomForType("emoticon");
                break;
            case R.id.galleryButton:
                updateInputHeightDelayed();
                break;
            case R.id.input_clear:
                clearInputText();
                inputStatus.setSlashCommand(false);
                refreshUiState();
                break;
            default:
                break;
        }
    }

    public void clearInputText() {
        inputEdit.setText("");
    }

    public final void insertSlashCommand() {
        inputEdit.setEditText("/");
        notifyInputClosed();
    }

    /**
     * Replaces the current selection with the emoticon span and puts the cursor after it. Example:
     * with 995 characters, a 10-character span and a limit of 1000, 1005 exceeds the limit, so the
     * toast shows and nothing is inserted.
     */
    private void insertEmoticon(String view, int width) {
        int cursor_start = inputEdit.getSelectionStart();
        int cursor_end = inputEdit.getSelectionEnd();

        CharSequence charSequence = EmoticonParser.buildSpannable(context, view, AppConstants2.iconSizeSmall);
        int maxLength = ChatAttachmentHelper.computeSizeLimit(inputStatus.isLocked(), inputStatus.isReply(), inputStatus.getQuoteTarget());
        if (inputEdit.getText().length() + charSequence.length() > maxLength) {
            showMaxLengthMessage(maxLength);
            return;
        }

        if (inputEdit.getEditableText() != null) {
            inputEdit.getEditableText().replace(cursor_start, cursor_end, charSequence, 0, charSequence.length());
        }
        inputEdit.setSelection(charSequence.length() + cursor_start, cursor_start + charSequence.length());
    }

    public void notifyInputClosed() {
        inputAreaListener.setInputActive(false);
    }

    /**
     * 글자길이 제한을 초과했을때 오유보시를 띄우는 부분
     *
     * @param maxLength 이 입력창에서 허용되는 최대길이
     */
    public void showMaxLengthMessage(int maxLength) {

        String msg = buildMaxLengthMessage(maxLength);
        ToastUtil.showTextToast(context, msg);
    }

    /**
     * Checks run in order: reply, then translation-field focus, then locked, then default. The
     * first two report the global maximum, and the last two the passed limit.
     */
    public final String buildMaxLengthMessage(int maxLength) {
        if (inputStatus.isReply()) {
            return String.format(context.getString(R.string.st_reply_can_contain_up_to_characters_including_original), ChatAttachmentHelper.getMaximumMessageLength());
        } else if (transEdit.hasFocus()) {
            return String.format(context.getString(R.string.toast_trans_text_max_Length_max_d), ChatAttachmentHelper.getMaximumMessageLength());
        } else if (inputStatus.isLocked()) {
            return String.format(context.getString(R.string.toast_origin_text_max_Length_max_d), maxLength);
        } else {
            return String.format(context.getString(R.string.toast_text_max_Length_max_d), maxLength);
        }
    }

    public boolean canShowKeyboard() {
        return ChatAttachmentHelper.canShowKeyboard(context);
    }

    /**
     * Returns true when it consumed the back press, closing in order the reply bar, then the
     * bottom panel, then full-screen translation; false lets the caller handle it.
     */
    public boolean handleBackPress() {

        if (inputStatus.isReply() && replyLayout.getVisibility() == VISIBLE) {
            replyLayout.setVisibility(GONE);
            inputStatus.setPopupShown(false);
            return true;
        }

        if (binding.toolbarLayout.getVisibility() == VISIBLE) {
            hideBottomPanel();
            inputStatus.setAttachMenuOpen(false);
            refreshUiState();
            return true;
        }

        if (inputStatus.isTranslating()) {
            // Reuses backButton's own click handling instead of repeating it here.
            binding.backButton.performClick();
            return true;
        }

        return false;
    }

    /**
     * Taps within 600 ms are dropped, and offline sends stop with a toast; only then is the host
     * asked to send.
     */
    public void sendMessage() {

        if (ClickGuard.tryPostDelayed(600L)) {
            return;
        }

        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtil.showStringResToast(context, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }

        if (inputAreaListener != null) {
            inputAreaListener.onSendRequested();
        }
    }

    @Override
    public void showEmoticonPanel() {
        // Sends only while the send button is visible, so this does nothing when the bar shows the
        // other button.
        if (binding.channelMenuButton.getVisibility() == VISIBLE) {
            sendMessage();
        }
    }

    /**
     * Example: a 12-character text with a limit of 10 keeps its first 10 characters, rebuilt as
     * emoticon spans because substring on toString drops spans. A limit of 0 or below empties the
     * field. setFilters replaces the whole filter array with one length filter.
     */
    public final void applyInputMaxLength(int maxLength) {
        if (inputEdit != null) {
            if (inputEdit.getText().toString().length() > maxLength) {
                if (maxLength <= 0) {
                    inputEdit.setText("", TextView.BufferType.SPANNABLE);
                } else {
                    String text = inputEdit.getText().toString().substring(0, maxLength);
                    CharSequence charSequence = EmoticonParser.buildEmoticonSpannable(context, text, AppConstants2.iconSizeSmall);
                    inputEdit.setText(charSequence, TextView.BufferType.SPANNABLE);
                }
            }
            inputEdit.setMaxLength(maxLength);
            inputEdit.setFilters(new InputFilter[]{new InputLengthFilter(context, maxLength, maxLengthListener)});
        }
    }

    /**
     * Applies only while locked, since transEdit is shown only then; the cutting rules match
     * applyInputMaxLength.
     */
    public final void applyTransMaxLength(int maxLength) {
        if (inputStatus.isLocked()) {
            if (transEdit.getText().toString().length() > maxLength) {
                String text = transEdit.getText().toString();
                if (maxLength <= 0) {
                    transEdit.setText("", TextView.BufferType.SPANNABLE);
                } else {
                    String cut = text.substring(0, maxLength);
                    CharSequence charSequence = EmoticonParser.buildEmoticonSpannable(context, cut, AppConstants2.iconSizeSmall);
                    transEdit.setText(charSequence, TextView.BufferType.SPANNABLE);
                }
            }
            transEdit.setMaxLength(maxLength);
            transEdit.setFilters(new InputFilter[]{new InputLengthFilter(context, maxLength, maxLengthListener)});
        }
    }

    /**
     * Both limits come from the same three inputs (locked, reply, quote target), so call this
     * whenever any of them changes.
     */
    public void updateMaxLengths() {
        int inputMaxLength = ChatAttachmentHelper.computeSizeLimit(inputStatus.isLocked(), inputStatus.isReply(), inputStatus.getQuoteTarget());
        int transMaxLength = ChatAttachmentHelper.computeRemainingLimit(inputStatus.isLocked(), inputStatus.isReply(), inputStatus.getQuoteTarget());
        applyInputMaxLength(inputMaxLength);
        applyTransMaxLength(transMaxLength);
        if (inputEdit != null) {
            updateCounter(inputEdit.getText().length());
        }
    }

    /**
     * Needs an attached view for getHandler(); after 300 ms focus moves to inputEdit only if the
     * keyboard is showing.
     */
    public final void requestFocusDelayed() {
        getHandler().postDelayed(this::requestFocusIfKeyboardShown, 300L);
    }

    private void requestFocusIfKeyboardShown() {
        if (keyboardShown) {
            inputEdit.requestFocus();
        }
    }

    /**
     * Members whose user type is not mentionable are left out. The first call creates and attaches
     * the handler, and later calls replace its members and show them at once.
     */
    public void setMentionInputListener(ArrayList<MentionMemberItem> members) {

        ArrayList<MentionMemberItem> availableSet = new ArrayList<>();
        for (MentionMemberItem item : members) {
            if (!ContactUtils.isNotMentionable(item.getUserType()))
                availableSet.add(item);
        }

        if (mentionInput == null) {

            mentionInput = new MentionSuggestionHandler(getContext(), availableSet, this);
            mentionInput.attachInput(inputEdit, binding.getRoot());
        } else {

            mentionInput.setMembers(availableSet);
            mentionInput.showMentions(availableSet, true);
        }
    }

    public void updateTextSize() {

        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        transEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
    }

    /**
     * A reply list always shows the send button; other screens show channelFilterButton instead.
     */
    public void updateSendButton() {

        if (inputStatus.isReplyList()) {
            binding.channelFilterButton.setVisibility(GONE);
            binding.channelMenuButton.setVisibility(VISIBLE);
        } else {
            binding.channelMenuButton.setVisibility(GONE);
            binding.channelFilterButton.setVisibility(VISIBLE);
        }
    }

    public abstract void setSendButtonState(boolean enable);

    @Override
    public boolean isActive() {

        binding.getRoot();
        return true;
    }

    public void showOptionsDialog(FragmentManager fm, String title, CharSequence[] options, View.OnClickListener listener) {
        ChatAttachmentHelper.showSelectionDialog(fm, title, options, listener);
    }

    /**
     * Saves one keyboard height per orientation. Example: the first report after the keyboard
     * opens in portrait is stored as the vertical height; later portrait reports are ignored until
     * a rotation to landscape stores the horizontal height. showBottomContainer and onLayout read
     * these values.
     */
    public final void setupKeyboardObserver() {
        keyboardObserver = new KeyboardHeightProvider((Activity) context);
        keyboardObserver.setListener(new KeyboardHeightProvider.KeyboardListener() {
            @Override
            public void onHeightChanged(int height) {
                if (keyboardShown) {
                    int orientation = context.getResources().getConfiguration().orientation;
                    if (lastOrientation != orientation) {
                        lastOrientation = orientation;
                        keyboardHeight = height;

                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            Logger2.logError("TM_LOG_KB VERTICAL_HEIGHT PUT : " + keyboardHeight, TAG);
                            PolicyManager.getInstance().put(PreferenceKey.SOFT_KEYBOARD_VERTICAL_HEIGHT, keyboardHeight);
                        } else {
                            Logger2.logError("TM_LOG_KB HORIZONTAL_HEIGHT PUT : " + keyboardHeight, TAG);
                            PolicyManager.getInstance().put(PreferenceKey.SOFT_KEYBOARD_HORIZONTAL_HEIGHT, keyboardHeight);
                        }

                        Logger2.logWarning("TM_LOG_KB current orientation : " + lastOrientation
                                + ", orientation : " + orientation
                                + ", vertical : " + PolicyManager.getInstance().get(PreferenceKey.SOFT_KEYBOARD_VERTICAL_HEIGHT)
                                + ", horizontal : " + PolicyManager.getInstance().get(PreferenceKey.SOFT_KEYBOARD_HORIZONTAL_HEIGHT), TAG);
                    }
                }
            }

            @Override
            public void onKeyboardShown() {
                keyboardShown = true;
            }

            @Override
            public void onKeyboardHidden() {
                keyboardShown = false;
            }
        });
    }

    /**
     * Subscribes to the bus codes in keyboardListener and resets the window to ADJUST_RESIZE each
     * time the view is attached.
     */
    @Override
    public void onAttachedToWindow() {
        // message bus
        MessageBus2.subscribe(this, keyboardListener);

        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onAttachedToWindow();
    }

    /**
     * Undoes onAttachedToWindow's subscription, detaches the keyboard observer, closes the popups,
     * lets the subclass release its resources, and closes any gallery dialog.
     */
    @Override
    public void onDetachedFromWindow() {

        MessageBus2.unsubscribe(this);

        keyboardObserver.detach();
        resetMentionInput();
        hideSuggestions();
        releaseResources();

        if (galleryDialog != null) {
            galleryDialog.cancel();
            galleryDialog.dismiss();
        }

        super.onDetachedFromWindow();
    }

    /**
     * A rotation closes mention and suggestion popups and leaves locked translation when landscape
     * is not allowed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        resetMentionInput();
        hideSuggestions();
        exitPreviewIfLandscape();
    }

    /**
     * Only on a phone in landscape while locked: lock and preview are cleared, the bar repaints,
     * the keyboard drops and a toast explains why.
     */
    public final void exitPreviewIfLandscape() {
        if (inputStatus.isLocked() && !ChatAttachmentHelper.isPortraitOrTablet()) {
            inputStatus.setLocked(false);
            inputStatus.setPreview(false);
            refreshUiState();

            hideKeyboard2();

            ToastUtil.showStringResToast(context, R.string.translate_preview_landscape_message);
        }
    }

    /**
     * When the bounds change while the attach menu is visible, the panel height is reset to the
     * stored keyboard height for the current orientation.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            if (attachMenuView.getVisibility() == VISIBLE) {

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.toolbarLayout.getLayoutParams();
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params.height = (int) PolicyManager.getInstance().get(PreferenceKey.SOFT_KEYBOARD_VERTICAL_HEIGHT);
                } else {
                    params.height = (int) PolicyManager.getInstance().get(PreferenceKey.SOFT_KEYBOARD_HORIZONTAL_HEIGHT);
                }

                binding.toolbarLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A finger lift anywhere closes the sticker and live-message previews; returning false
        // lets the touch continue to other handlers.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            closeSticker();
            closeLiveMessage();
        }
        return false;
    }

    /**
     * Opens the contact picker under request code 107, but only when storage is available and the
     * contacts permission check passes.
     */
    @Override
    public void hideKeyboard() {
        MigratoryUtils.logVchatEvent("m_chat_cr_atch_ct");
        MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrPtCn");
        if (ensureStoragePermission()) {
            return;
        }
        if (ChatAttachmentHelper.checkContactsPermission(context)) {
            Intent intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
            ((Activity) context).startActivityForResult(intent, 107);
        }
    }

    /**
     * Both labels get the language name and icon; only the source label's icons are tinted.
     */
    public void setLanguageLabel(boolean isSourceLanguage, TranslateType.LanguageCode langCode) {

        TranslateType.TranslateItem type = TranslateType.TranslateItem.getType(langCode);
        if (isSourceLanguage) {
            binding.titleTextView.setText(CommonApplication.getAppContext().getString(type.getLanguageName()));
            binding.titleTextView.setCompoundDrawablePadding(MigratoryUtils.dpToPx(CommonApplication.getAppContext(), 2));
            binding.titleTextView.setCompoundDrawablesWithIntrinsicBounds(type.getSourceImage(), 0, 0, 0);

            for (Drawable drawable : binding.titleTextView.getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(ColorUtil.getColor(binding.titleTextView.getContext(), com.lansabex.docviewer.R.color.color_767676_959595), PorterDuff.Mode.SRC_IN));
                }
            }
        } else {
            binding.subtitleTextView.setText(CommonApplication.getAppContext().getString(type.getLanguageName()));
            binding.subtitleTextView.setCompoundDrawablePadding(MigratoryUtils.dpToPx(CommonApplication.getAppContext(), 2));
            binding.subtitleTextView.setCompoundDrawablesWithIntrinsicBounds(type.getTargetImage(), 0, 0, 0);
        }
    }

    public void showLanguagePicker(String sourceLang, String targetLang, boolean isTranslationVisible) {
        if (fragment != null) {
            LanguagePickerSheet.showLanguageSheet(sourceLang, targetLang, isTranslationVisible, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker returns a Bundle in the clicked view's tag, with language indexes
                    // under "source" and "target" and a flag under "isOriginal".
                    Bundle languages = (Bundle) view.getTag();
                    requestTranslation(true, TranslateUtils.languageCodeFromIndex(languages.getInt("source")).toString(), TranslateUtils.languageCodeFromIndex(languages.getInt("target")).toString(), languages.getBoolean("isOriginal"));
                    translateCurrentText();
                }
            }, context, fragment.getChildFragmentManager());
        }
    }

    public void retranslate() {
        requestTranslation(false, inputStatus.getSourceLanguage(), inputStatus.getTargetLanguage(), inputStatus.isOriginal());
    }

    /**
     * Example: "" clears the translation and repaints; "  " returns with nothing done; equal
     * source and target languages show an error toast; other text goes to translator.reportError
     * with the remaining limit.
     */
    public final void translateCurrentText() {

        if (inputEdit != null && inputEdit.getText().toString().length() > 0) {

            String origin = inputEdit.getText().toString();
            if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(origin.trim())) {
                return;
            }

            if (TextUtils.equals(inputStatus.getSourceLanguage(), inputStatus.getTargetLanguage())) {
                ToastUtil.showStringResToast(context, R.string.translate_language_settings_error_message);
                return;
            }

            int maxLength = ChatAttachmentHelper.computeRemainingLimit(inputStatus.isLocked(), inputStatus.isReply(), inputStatus.getQuoteTarget());
            translator.reportError(origin, inputStatus.getSourceLanguage(), inputStatus.getTargetLanguage(), maxLength);
        } else {
            transEdit.setText("");
            refreshUiState();
        }
    }

    public final void cancelTranslateRequests() {
        translator.flush();
    }

    @Override
    public void showChannels(final List<String> filePathList, final boolean isParsed) {
        // The file list is loaded on the UI thread whatever thread delivered it; isParsed is not
        // used.
        RunOnUiThread.runOnUiThread(() -> handleFileList(filePathList));
    }

    /**
     * A large emoji replaces any sticker image and live message; it is built at twice the line
     * height, then rebuilt at the size getStickerSize picks for that text.
     */
    @Override
    public void replaceText(String emojiVisual, int emojiType) {

        setStickerImage(null, GONE);
        closeLiveMessage();

        CharSequence msg = EmoticonParser.buildSpannable(context, emojiVisual, (int) (inputEdit.getLineHeight() * 2.0f));
        int size = ChatAttachmentHelper.getStickerSize(msg.toString(), context);
        CharSequence emoticonText = EmoticonParser.buildEmoticonSpannable(context, msg.toString(), size);
        setStickerText(emoticonText, VISIBLE);
        setStickerLayoutVisible(VISIBLE);
        refreshUiState();
    }

    @Override
    public void appendText(String emoticonUrl, int emoticonType) {
        insertEmoticon(emoticonUrl, emoticonType);
    }

    @Override
    public void onDeleteKey() {
        if (inputEdit != null) {
            // Only the down event is dispatched.
            inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
    }

    public void onMentionClosed() {
        RunOnUiThread.runOnUiThread(this::resetMentionSelection);
    }

    @Override
    public abstract void setMentionUsed(boolean mentionUsed);

    public abstract void resetTransInput();

    public void setEditTextInputString(CharSequence str) {
        inputEdit.setText(str, TextView.BufferType.SPANNABLE);
        inputEdit.setSelection(inputEdit.getText().length());
        showKeyboardDelayed();
    }

    public void setTransEditTextInputString(CharSequence str) {
        transEdit.setText(str, TextView.BufferType.SPANNABLE);
    }

    public void setFragment(BaseFragment2 fragmentPrivate) {
        fragment = fragmentPrivate;
    }

    public void setInputAreaClickListener(ChannelLifecycleListener listener) {
        inputAreaListener = listener;
    }

    /**
     * Results may arrive off the UI thread, so views are touched only inside onTranslateResult.
     */
    @Override
    public void setMetadata(final String translated, final String errorCode) {
        RunOnUiThread.runOnUiThread(() -> onTranslateResult(translated, errorCode));
    }

    /**
     * Branch order: translated text wins, then the error codes are matched in turn. A non-empty
     * result with an empty input clears transEdit so a late answer does not reappear. Code "1111"
     * copies the original text into the translation field. logTranslateError true shows the server
     * error toast, and an empty code just clears transEdit. The bar repaints in every case.
     */
    private void onTranslateResult(String translated, String errorCode) {

        if (translated.length() > 0) {
            if (inputEdit != null && inputEdit.getText().toString().length() > 0) {
                CharSequence charSequence = EmoticonParser.buildEmoticonSpannable(context, translated, (int) (inputEdit.getLineHeight() * 2.0f));
                transEdit.setText(charSequence, TextView.BufferType.SPANNABLE);
                transEdit.setEnabled(true);
            } else {
                transEdit.setText("");
            }
        } else if (errorCode.contains("1111")) {
            Logger2.logError("TRANS ERROR: TRANS_ERROR_INPUT_LANGUAGE", TAG);
            if (inputEdit != null && inputEdit.getText().toString().length() > 0) {
                CharSequence charSequence = EmoticonParser.buildEmoticonSpannable(context, this.inputEdit.getText().toString(), AppConstants2.iconSizeSmall);
                transEdit.setText(charSequence, TextView.BufferType.SPANNABLE);
                transEdit.setEnabled(true);
            }
        } else if (TranslateUtils.logTranslateError(errorCode)) {
            if (inputEdit != null && inputEdit.getText().toString().length() > 0) {
                transEdit.setEnabled(true);
            }
            String message = context.getString(R.string.translate_server_error_message, TranslateUtils.extractErrorCode(errorCode));
            ToastUtil.showToastIfNotDuplicate(getContext(), message);
        } else if (errorCode.contains("2002")) {
            Logger2.logError("TRANS ERROR: TRANS_ERROR_TIME_OUT", TAG);
            ToastUtil.showResToastDedup(getContext(), R.string.service_error_information_message);
        } else if (errorCode.length() < 1) {
            if (inputEdit != null && inputEdit.getText().toString().length() > 0) {
                if (transEdit != null) {
                    transEdit.setText("");
                }
            }
        } else {
            Logger2.logError("TRANS ERROR: " + errorCode, TAG);
            ToastUtil.showResToastDedup(getContext(), R.string.service_error_information_message);
        }

        refreshUiState();
    }

    @Override
    public void setSource(String uri) {
        RunOnUiThread.runOnUiThread(() -> callNumber(uri));
    }

    /**
     * Starts a call intent for the given URI on the UI thread.
     */
    private void callNumber(String uri) {
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse(uri));
        context.startActivity(intent);
    }

    @Override
    public void setProgress(int resId) {
        RunOnUiThread.runOnUiThread(() -> showToast(resId));
    }

    @Override
    public void reset() {
        RunOnUiThread.runOnUiThread(this::showServiceError);
    }

    /**
     * Closing always hops to the UI thread, so these can be called from any thread.
     */
    public void closeLiveMessage() {
        RunOnUiThread.runOnUiThread(this::hideLiveMsg);
    }

    public void closeSticker() {
        RunOnUiThread.runOnUiThread(this::hideSticker);
    }

    @Override
    public void clearInput() {
        RunOnUiThread.runOnUiThread(this::clearInputs);
    }

    /**
     * Empties both fields and the mention handler; inputEdit's setText also fires textWatcher.
     */
    private void clearInputs() {
        inputEdit.setText("");
        transEdit.setText("");
        if (mentionInput != null) {
            mentionInput.clear();
        }
    }

    /**
     * Null shows the error thumbnail. An animation whose playback is active but not running starts
     * from frame 4; other drawables are shown as they are.
     */
    @Override
    public void showSticker(AnimatedDrawableBase resource) {
        if (resource == null) {
            setStickerImage(ColorUtil.getDrawable(context, com.lansabex.docviewer.R.drawable.chat_image_thum_error), VISIBLE);
            Logger2.logError("resource is null", TAG);
        } else {
            if (resource.isPlaybackActive() && !resource.isRunning()) {
                setStickerImage(resource, VISIBLE);
                resource.setFrameIndex(4);
                resource.start();
            } else {
                setStickerImage(resource, VISIBLE);
            }
        }
        refreshUiState();
    }

    /**
     * Content from the keyboard becomes the live-message preview; its info is kept in the image
     * tag and any sticker is closed, so only one preview shows at a time.
     */
    @Override
    public void commitContent(InputContentInfoCompat inputContentInfoCompat) {
        liveMsgImageView.setTag(inputContentInfoCompat);
        setLiveMsgLayoutVisible(VISIBLE);
        closeSticker();
        ChatAttachmentHelper.loadImage(inputContentInfoCompat, this);
    }

    /**
     * Same handling as showSticker for the live-message image, except an animation starts from
     * frame 2.
     */
    @Override
    public void addAttachment(AnimatedDrawableBase resource) {
        if (resource == null) {
            setLiveMsgImage(ColorUtil.getDrawable(context, com.lansabex.docviewer.R.drawable.chat_image_thum_error), VISIBLE);
            Logger2.logError("resource is null", TAG);
        } else {
            if (resource.isPlaybackActive() && !resource.isRunning()) {
                setLiveMsgImage(resource, VISIBLE);
                resource.setFrameIndex(2);
                resource.start();
            } else {
                setLiveMsgImage(resource, VISIBLE);
            }
        }
        refreshUiState();
    }

    @Override
    public ComposerState getInputStatusModel() {
        return inputStatus;
    }
    @Override
    public void finishView() {
        closeLiveMessage();
    }

    @Override
    public void showNoNetwork() {
        closeSticker();
    }

    /**
     * The sent message leaves the input: both fields are emptied.
     */
    @Override
    public void dismiss() {
        clearInput();
    }

    /**
     * A reply went out: the reply bar and the text are cleared.
     */
    @Override
    public void showDialog() {
        RunOnUiThread.runOnUiThread(this::resetReply);
    }

    /**
     * The reservation was refused (too many reserved messages): the reserve bar closes and the
     * text stays for an immediate send.
     */
    @Override
    public void showProgress() {
        RunOnUiThread.runOnUiThread(() -> inputStatus.setReserved(false));
    }

    /**
     * Hides the keyboard on the UI thread, and only if inputEdit has focus.
     */
    @Override
    public void hideProgress() {
        RunOnUiThread.runOnUiThread(this::hideKeyboard2);
    }

    @Override
    public void onUpgradeStatus(int resId) {
        setProgress(resId);
    }

    @Override
    public void showMessage(String message) {
        RunOnUiThread.runOnUiThread(() -> ToastUtil.showToastIfNotDuplicate(context, message));
    }

    /**
     * A slash command's answer asks for an action: the bundle's "title" and "message" are shown in
     * a dialog.
     */
    @Override
    public void restoreState(Bundle bundle) {
        // Missing keys fall back to empty strings, and nothing shows without a bundle or a
        // fragment.
        if (bundle == null || fragment == null) {
            return;
        }
        RunOnUiThread.runOnUiThread(() -> ChatAttachmentHelper.showAlertDialog(context, fragment,
                bundle.getString("title", ""), bundle.getString("message", ""), true, false));
    }

    /**
     * A conference request ended with a message: the title and (when not -1) the body resource
     * are shown in a dialog.
     */
    @Override
    public void onSizeChanged(int titleResId, int messageResId) {
        if (fragment == null) {
            return;
        }
        // Any messageResId of 0 or below gives an empty body.
        RunOnUiThread.runOnUiThread(() -> ChatAttachmentHelper.showAlertDialog(context, fragment,
                context.getString(titleResId), messageResId > 0 ? context.getString(messageResId) : "", true, false));
    }

    /**
     * The user lacks the meeting membership: the join dialog (Knox meeting when true) opens.
     */
    @Override
    public void setMuted(boolean isKnoxMeeting) {
        if (fragment == null) {
            return;
        }
        RunOnUiThread.runOnUiThread(() -> ChatAttachmentHelper.showMeetingJoinDialog(isKnoxMeeting, context, fragment.getChildFragmentManager()));
    }

    /**
     * Attach tray "photo": the camera takes a picture, answered under request code 100
     * (ChatFragmentLaunchManager previews it with ImagePreviewListFragment).
     */
    @Override
    public void openGallery() {
        startCapture(ImageTakeActivity.class, 100);
    }

    /**
     * Attach tray "video": the camera records a video, answered under request code 104
     * (ChatFragmentLaunchManager previews it with VideoPreviewFragment).
     */
    @Override
    public void showAttachMenu() {
        startCapture(VideoTakeActivity.class, 104);
    }

    /**
     * Stops without a fragment or when storage is unavailable, and stops when the camera
     * permission is not granted (asked under request code 103). The capture starts from the
     * fragment, so the fragment receives its result.
     */
    public final void startCapture(Class<?> captureActivity, int requestCode) {
        if (fragment == null || ensureStoragePermission()) {
            return;
        }
        if (!PermissionHelper.grantPermission2((Activity) context, PermissionHelper.PermissionType.CAMERA, 103)) {
            return;
        }
        fragment.startActivityForResult(new Intent(context, captureActivity), requestCode);
    }

    /**
     * Attach tray "quick reply".
     */
    @Override
    public void startRecording() {
        hidePanels();
    }

    @Override
    public void stopRecording() {
        // Only a showing dialog is dismissed; a missing or hidden one is left alone.
        if (galleryDialog != null && galleryDialog.isShowing()) {
            galleryDialog.dismiss();
        }
    }

    /**
     * Attach tray "Knox Connect": an instant meeting.
     */
    @Override
    public void scrollToBottom() {
        onStop();
    }

    /**
     * Closes both previews, each on the UI thread.
     */
    @Override
    public void resetAttachments() {
        closeSticker();
        closeLiveMessage();
    }

    /**
     * Attach tray "reserve message": the host opens the reservation time picker.
     */
    @Override
    public void resetInputState() {
        // The bottom panel closes first, and then the host receives the current reserve time.
        hideBottomPanelIfShown();
        if (inputAreaListener != null) {
            inputAreaListener.onReserveTimeClicked(inputStatus.getReserveTime());
        }
    }

    /**
     * Paste of content copied in the mail app: the text goes out to the mail app's paste screen,
     * which answers under request code 129.
     */
    @Override
    public void openCamera() {
        // The typed text is saved and the field emptied before launch. If no activity answers, the
        // outer-paste flag is reset and setPasteResult restores the saved text. The target class
        // and the appID extra depend on the AppVariant flags.
        String originInputText = inputEdit.getText().toString();
        inputEdit.setEditText("");
        Logger2.logError("onPaste go outer", TAG);
        try {
            inputEdit.setOuterPaste(true);
            Intent intent = new Intent("com.lansabex.mms.ui.ACTION_PASTE");
            if(AppVariant.featureFlagI) {
                intent.setClassName("com.lansabex.mms.ui",
                                "com.lansabex.mms.ui.link.LinkAppActivity");
            } else {
                intent.setClassName("com.lansabex.squaremail.ui",
                                "com.lansabex.mms.ui.link.LinkAppActivity");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (AppVariant.knoxMessenger) {
                intent.putExtra("appID", 5);
            } else if (AppVariant.knoxTeams) {
                intent.putExtra("appID", 15);
            } else {
                intent.putExtra("appID", 10);
            }
            fragment.startActivityForResult(intent, 129);
        } catch (ActivityNotFoundException ae) {
            Logger2.logError("onPaste ActivityNotFoundException", TAG);
            inputEdit.setOuterPaste(false);
            inputEdit.setPasteResult(originInputText);
        }
    }

    /**
     * A room made for a reserved video chat: the reservation screen opens.
     */
    @Override
    public void onStart() {
        Intent intent = new Intent(context, VChatReserveActivity.class);
        context.startActivity(intent);
    }

    /**
     * A room made for an instant meeting (Knox Connect): the QR reader starts the meeting now.
     */
    @Override
    public void onStop() {
        // Opens the QR reader under request code 2 with empty start-time and channel extras, and
        // marks the meeting as instant.
        Intent intent = new Intent(context, QRReaderActivity.class);
        intent.putExtra("startTime", "");
        intent.putExtra("mode", "OUT_MEETING_NOW");
        intent.putExtra("channelId", "");
        intent.putExtra("isInstantVc", true);
        ((Activity) context).startActivityForResult(intent, 2);
    }

    @Override
    public void recordVoice() {
        openGallery(-1L);
    }

    /**
     * Attach tray "files": shown when files or voice clips may be sent; with both, the user picks a
     * file or an audio file.
     */
    @Override
    public void openDocs() {
        // With more than one option, a dialog passes the chosen label through the clicked view's
        // tag; with exactly one, that option opens directly; with none, nothing happens.
        ArrayList<String> optionList = ChatAttachmentHelper.getFileOptionLabels();
        if (optionList.size() > 1) {
            showOptionsDialog(fragment.getChildFragmentManager(), context.getString(R.string.document),
                    optionList.toArray(new CharSequence[0]), view -> openFileOption(String.valueOf(view.getTag())));
        } else if (!optionList.isEmpty()) {
            openFileOption(optionList.get(0));
        }
    }

    private void openFileOption(String label) {
        // Only the audio-file label opens the audio browser; any other label opens the document
        // picker.
        if (context.getString(R.string.audio_file).equals(label)) {
            openAudioPicker();
        } else {
            openDocPicker();
        }
    }

    @Override
    public void scheduleMeeting() {
        onStart();
    }

    /**
     * Attach tray "translation": the translation bar opens, translating the text as it is typed (or
     * closes). It opens only in portrait or desktop mode, like the preview it shows.
     */
    @Override
    public void openTranslation() {
        // The toggle's new value is also passed to requestTranslation. Example: when unlocked in
        // portrait, turnOn is true, so translation starts, the state locks and the limits are
        // recomputed. When locked, turnOn is false and translation closes without the orientation
        // check.
        boolean turnOn = !inputStatus.isLocked();
        if (turnOn && !ChatAttachmentHelper.isPortraitOrTablet()) {
            ToastUtil.showStringResToast(context, R.string.translate_preview_landscape_message);
            return;
        }
        hideBottomPanelIfShown();
        requestTranslation(turnOn, inputStatus.getSourceLanguage(), inputStatus.getTargetLanguage(), inputStatus.isOriginal());
        inputStatus.setLocked(turnOn);
        updateMaxLengths();
    }
}
