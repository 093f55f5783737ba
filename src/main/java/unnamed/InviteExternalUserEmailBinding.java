/*
 * Binds an invite layout's views to a ChatInviteViewModel and an InviteExternalUserEmailLayout
 * using dirty bits. Setters and observed-field callbacks OR bits into mDirtyFlags and request a
 * rebind. executeBindings takes and clears those bits under the lock, rereads only the view-model
 * values whose bits are set, and pushes them into the views. View listeners are forwarder objects
 * created in the constructor, and the handler methods they reach delegate to whichever view model
 * or layout is set at event time.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.info.view.layout.InviteExternalUserEmailLayout;
import com.lansabex.teams.main.widget.MaxHeightScrollView;
import com.lansabex.teams.main.widget.PasteEditText;

public class InviteExternalUserEmailBinding extends InviteExternalUserEmailBindingBase
    implements FocusForwarder.FocusHandler, EditorActionForwarder.EditorActionHandler, KeyEventForwarder.KeyHandler,
    CallbackListener.ClickCallback, PositionedTextWatcher.TextChangeListener {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps five view ids to slots 4 to 8 of the nine-entry bindings array that the constructor
     * gets from mapBindings.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_email_address, 4);
        sViewsWithIds.put(R.id.editTextEmailAddress, 5);
        sViewsWithIds.put(R.id.childScrollView, 6);
        sViewsWithIds.put(R.id.chipGroupLinearLayout, 7);
        sViewsWithIds.put(R.id.security_info_Tv, 8);
    }
    // listeners
    public final View.OnFocusChangeListener mOldBindingControllerEmailViewOnFocusChangeAndroi;
    public final TextView.OnEditorActionListener mOldCallBindingModelConstraints;
    public final View.OnKeyListener mOldBindingControllerEmailViewOnKeyAndroi;
    public final View.OnClickListener mBindingControllerClearOnClickCom;
    public final TextViewUtils.AfterTextChangedListener mOldBindingControllerEmailViewOnKeyAndroi1;
    // writes the edited text back into the view model's input
    public SimpleCallback mEmailTextListener = new SimpleCallback() {
        @Override
        public void onChange() {
            String text = TextViewUtils.getText(emailInputView);
            ChatInviteViewModel viewModel = mViewModel;
            if (viewModel != null) {
                ObservableLiveData<String> domainInput = viewModel.getDomainInput();
                if (domainInput != null) {
                    domainInput.setValue(text);
                }
            }
        }
    };
    /**
     * Starts with every bit set, then the constructor's invalidateAll replaces it with 0x4000.
     * Bits 0x1, 0x2 and 0x4 track the three observed fields, 0x8 the view model and 0x20 the
     * layout. Bits 0x100 to 0x2000 track single properties of the chip-input object, and 0x4000
     * means a full rebind. Higher bits are set only on the local copy inside executeBindings, to
     * record which branch was taken.
     */
    public long mDirtyFlags = -1L;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by the slot passed to updateRegistration or updateLiveDataRegistration in
     * executeBindings: 0 is the domain input LiveData, 1 the chip-input object and 2 the invite
     * code LiveData. A true result reports that a bit was set.
     */
    @Override
    public boolean onFieldChange(
        int localFieldId,
        Object object,
        int fieldId
    ) {
        switch (localFieldId) {
            case 0:
                return onChangeEmailText(
                    (ObservableLiveData) object, fieldId
                );
            case 1:
                return onChangeViewModelState(
                    (ChipInputBinding) object, fieldId
                );
            case 2:
                return onChangeEmailAddress(
                    (ObservableLiveData) object, fieldId
                );
        }
        return false;
    }

    /**
     * Only fieldId 0, the whole-value notification, marks bit 0x1; other ids are ignored.
     */
    public final boolean onChangeEmailText(
        ObservableLiveData<String> emailText,
        int leftField
    ) {
        switch (leftField) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Gives each watched chip-input property its own bit so executeBindings rereads only what
     * changed. 35 sets 0x100 (restrict type), 30 sets 0x200 (event index and text), 31 sets 0x400
     * (emailSubmitted). 1 and 32 set 0x800 and 0x1000 (key event and email input), 16 sets 0x2000
     * (phoneSubmitted), and 0 sets 0x2, which rereads them all.
     */
    public final boolean onChangeViewModelState(
        ChipInputBinding object,
        int leftField
    ) {
        switch (leftField) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 35:
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            case 30:
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            case 31:
                synchronized (this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            case 1:
                synchronized (this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            case 32:
                synchronized (this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            case 16:
                synchronized (this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Watches the LiveData registered in slot 2, the invite code. fieldId 0 marks bit 0x4, which
     * rereads it and sets inviteCodeText.
     */
    public final boolean onChangeEmailAddress(
        ObservableLiveData<String> emailAddress,
        int leftField
    ) {
        switch (leftField) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Stores the presenter with no dirty bit or rebind; nothing in executeBindings reads it.
     */
    @Override
    public void setPresenter(
        CountryCodeView validValue
    ) {
        this.mPresenter = validValue;
    }

    /**
     * Bit 0x20 is not tested in executeBindings; the layout matters only when the clear button's
     * click handler reads mLayout. Id 22 matches the one setVariable accepts.
     */
    @Override
    public void setLayout(
        InviteExternalUserEmailLayout validValue
    ) {
        this.mLayout = validValue;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    /**
     * Bit 0x8 is in every read mask, so a new view model rereads every value and moves all three
     * registrations to its objects.
     */
    @Override
    public void setViewModel(
        ChatInviteViewModel validValue
    ) {
        this.mViewModel = validValue;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    /**
     * Assigns 0x4000 rather than OR-ing it. That bit is in every mask, so the next bind rereads
     * everything and reattaches the view listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so a change arriving mid-bind sets fresh bits and
        // causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        int chatInputEventIndexGet0 = 0;
        String domainInputTypeGet0 = null;
        int viewModelChatInputPhoneSubmittedViewGone10 = 0;
        String emailText = null;
        boolean stateErrorMessageEqualsBlacklist1 = false;
        int stateErrorMessageEqualsBlacklistViewGoneViewVisib4 = 0;
        LiveData<String> inviteCodeState = null;
        boolean stateErrorMessageEqualsWhitelist2 = false;
        boolean clearButtonVisible = false;
        String emailAddressGet0 = null;
        LiveData<String> emailAddress = null;
        boolean emailSubmitted = false;
        boolean phoneSubmitted = false;
        String inviteCodeStateGet0 = null;
        KeyEvent keyEvent = null;
        ChatInviteViewModel viewModel = mViewModel;
        Editable emailInputGet0 = null;
        ChipInputBinding component = null;
        // 0x7f0f is the union of every read mask below.
        if ((dirtyFlags & 0x7f0fL) != 0) {
            if ((dirtyFlags & 0x4009L) != 0) {
                if (viewModel != null) {
                    emailAddress = viewModel.getDomainInput();
                }
                // Registers slot 0 to whatever the view model returns, null included, so a new
                // view model replaces the old observer.
                updateLiveDataRegistration(0, emailAddress);
                if (emailAddress != null) {
                    emailAddressGet0 = emailAddress.getValue();
                }
            }
            if ((dirtyFlags & 0x7f0aL) != 0) {
                if (viewModel != null) {
                    component = viewModel.getChipInput();
                }
                updateRegistration(1, component);
                if ((dirtyFlags & 0x440aL) != 0) {
                    if (component != null) {
                        emailSubmitted = component.isEmailSubmitted();
                    }
                }
                if ((dirtyFlags & 0x580aL) != 0) {
                    if (component != null) {
                        keyEvent = component.getKeyEvent();
                        emailInputGet0 = component.getEmailInput();
                    }
                }
                if ((dirtyFlags & 0x420aL) != 0) {
                    if (component != null) {
                        chatInputEventIndexGet0 = component.getEventIndex();
                    }
                }
                if ((dirtyFlags & 0x600aL) != 0) {
                    if (component != null) {
                        phoneSubmitted = component.isPhoneSubmitted();
                    }
                    // The 0x400000 or 0x200000 bit only records the branch on the local copy.
                    // Visibility is VISIBLE when phoneSubmitted is true, else GONE, which includes
                    // a null chip-input object.
                    if ((dirtyFlags & 0x600aL) != 0) {
                        dirtyFlags |= phoneSubmitted ? 0x400000L : 0x200000L;
                    }
                    viewModelChatInputPhoneSubmittedViewGone10 = phoneSubmitted ? View.VISIBLE : View.GONE;
                }
                if ((dirtyFlags & 0x410aL) != 0) {
                    if (component != null) {
                        domainInputTypeGet0 = component.getDomainRestrictType();
                    }
                    if (domainInputTypeGet0 != null) {
                        stateErrorMessageEqualsBlacklist1 = (domainInputTypeGet0).equalsIgnoreCase("Blacklist");
                    }
                    if ((dirtyFlags & 0x410aL) != 0) {
                        dirtyFlags |= stateErrorMessageEqualsBlacklist1 ? 0x40000L : 0x20000L;
                    }
                }
            }
            if ((dirtyFlags & 0x400cL) != 0) {
                if (viewModel != null) {
                    inviteCodeState = viewModel.getInviteCode();
                }
                updateLiveDataRegistration(2, inviteCodeState);
                if (inviteCodeState != null) {
                    inviteCodeStateGet0 = inviteCodeState.getValue();
                }
            }
            if ((dirtyFlags & 0x420aL) != 0) {
                if (viewModel != null) {
                    emailText = viewModel.getDomainInputText();
                }
            }
        }
        // The clear button ends up VISIBLE when the restrict type equals "Blacklist" or
        // "Whitelist" ignoring case, and GONE otherwise. For "whitelist", the blacklist test
        // fails, so bit 0x20000 runs the whitelist test, the combined flag is true, and the
        // "NoDomainRestrict" check passes. For null or "NoDomainRestrict", the combined flag is
        // false and the result is forced to false.
        if ((dirtyFlags & 0x20000L) != 0) {
            if (domainInputTypeGet0 != null) {
                stateErrorMessageEqualsWhitelist2 = (domainInputTypeGet0).equalsIgnoreCase("Whitelist");
            }
        }
        if ((dirtyFlags & 0x410aL) != 0) {
            stateErrorMessageEqualsWhitelist2 = stateErrorMessageEqualsBlacklist1 ? true : stateErrorMessageEqualsWhitelist2;
            if ((dirtyFlags & 0x410aL) != 0) {
                dirtyFlags |= stateErrorMessageEqualsWhitelist2 ? 0x100000L : 0x80000L;
            }
        }
        if ((dirtyFlags & 0x100000L) != 0) {
            clearButtonVisible = domainInputTypeGet0 == null || !(domainInputTypeGet0).equalsIgnoreCase("NoDomainRestrict");
        }
        if ((dirtyFlags & 0x410aL) != 0) {
            clearButtonVisible = stateErrorMessageEqualsWhitelist2 ? clearButtonVisible : false;
            if ((dirtyFlags & 0x410aL) != 0) {
                dirtyFlags |= clearButtonVisible ? 0x10000L : 0x8000L;
            }
            stateErrorMessageEqualsBlacklistViewGoneViewVisib4 = clearButtonVisible ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x400cL) != 0) {
            TextViewUtils
                    .setTextIfChanged(this.inviteCodeText, inviteCodeStateGet0);
        }
        // inviteCodeText takes its text from the invite code but its visibility from
        // phoneSubmitted.
        if ((dirtyFlags & 0x600aL) != 0) {
            this.inviteCodeText.setVisibility(viewModelChatInputPhoneSubmittedViewGone10);
        }
        if ((dirtyFlags & 0x4009L) != 0) {
            TextViewUtils
                    .setTextIfChanged(this.emailInputView, emailAddressGet0);
        }
        // Listeners are attached on a full rebind only. They are final fields built in the
        // constructor before its invalidateAll, so they are non-null here, and mEmailTextListener
        // is wired in the same step.
        if ((dirtyFlags & 0x4000L) != 0) {
            this.emailInputView.setOnEditorActionListener(this.mOldCallBindingModelConstraints);
            this.emailInputView.setOnFocusChangeListener(this.mOldBindingControllerEmailViewOnFocusChangeAndroi);
            this.emailInputView.setOnKeyListener(this.mOldBindingControllerEmailViewOnKeyAndroi);
            TextViewUtils
                    .bindTextWatcher(this.emailInputView, null, null, 
                    this.mOldBindingControllerEmailViewOnKeyAndroi1, this.mEmailTextListener);
            this.clearButton.setOnClickListener(this.mBindingControllerClearOnClickCom);
        }
        // Reapplied when property 30, the chip-input object, the view model or a full rebind
        // changes. If the view model or chip input is null, the values passed are the defaults 0
        // and null.
        if ((dirtyFlags & 0x420aL) != 0) {
            ChipInputBinding
                    .onEditorAction(this.emailInputView, chatInputEventIndexGet0, emailText, viewModel, 
                    null, ChipInputBinding.ChipInputType.EMAIL_ONLY);
        }
        // The key event and email input are read together under 0x580a, so a change to property 1
        // or 32 resends both.
        if ((dirtyFlags & 0x580aL) != 0) {
            ChipInputBinding
                    .onKeyAddOrRemove(this.emailInputView, emailInputGet0, keyEvent, viewModel);
        }
        if ((dirtyFlags & 0x440aL) != 0) {
            ChipInputBinding
                    .onFocusChanged(this.emailInputView, emailSubmitted, viewModel);
        }
        if ((dirtyFlags & 0x410aL) != 0) {
            this.clearButton.setVisibility(stateErrorMessageEqualsBlacklistViewGoneViewVisib4);
        }
    }

    /**
     * The click handler ignores the id and reads the layout at click time, so a click before
     * setLayout does nothing.
     */
    @Override
    public final void onClick(
        int positionX,
        View eventTarget
    ) {
        // listener source variables
        InviteExternalUserEmailLayout leftValue = mLayout;

        if ((leftValue) != null) {
            leftValue.openUserSelector();
        }
    }

    /**
     * Passes the focus flag to the view model; nothing happens while it is null.
     */
    @Override
    public final void onFocusChanged(
        int positionX,
        View eventTarget,
        boolean nullableRef
    ) {
        // listener source variables
        ChatInviteViewModel leftValue = mViewModel;

        if ((leftValue) != null) {
            leftValue.onChipFlagChanged(nullableRef);
        }
    }

    /**
     * Passes the action code to the view model and returns false when there is none.
     */
    @Override
    public final boolean onActionRequested(
        int positionX,
        TextView eventTarget,
        int viewModelInputType,
        KeyEvent keyEvent
    ) {
        // listener source variables
        ChatInviteViewModel leftValue = mViewModel;

        return ((leftValue) != null) ? leftValue.onChipIndexChanged(viewModelInputType) : false;
    }

    /**
     * Only the KeyEvent is passed on; the int argument is not used.
     */
    @Override
    public final boolean onKeyEvent(
        int positionX,
        View eventTarget,
        int newContent,
        KeyEvent observable
    ) {
        // listener source variables
        ChatInviteViewModel leftValue = mViewModel;

        return ((leftValue) != null) ? leftValue.onChipKeyEvent(observable) : false;
    }

    /**
     * Hands the Editable to the view model, or drops it if none is set.
     */
    @Override
    public final void onTextChangedAt(
        int positionX,
        Editable nullableRef
    ) {
        // listener source variables
        ChatInviteViewModel leftValue = mViewModel;

        if ((leftValue) != null) {
            leftValue.onChipInputChanged(nullableRef);
        }
    }

    public InviteExternalUserEmailBinding(
        DataBindingComponent bindingComponent,
        View root
    ) {
        // mapBindings walks the root for nine views, using sViewsWithIds for slots 4 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public InviteExternalUserEmailBinding(
        DataBindingComponent bindingComponent,
        View root,
        Object[] bindings
    ) {
        super(bindingComponent, root, 3
            , (TextView) bindings[3]
            , (MaxHeightScrollView) bindings[6]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[5]
            , (PasteEditText) bindings[2]
            , (ImageView) bindings[1]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[8]
            , (TextView) bindings[4]
        );
        // Clears the tags on the four views bound without ids, then tags the root with this
        // binding.
        this.inviteCodeText.setTag(null);
        this.emailInputView.setTag(null);
        this.clearButton.setTag(null);
        this.rootLayout.setTag(null);
        super.setRootTag(root);
        // listeners
        mOldBindingControllerEmailViewOnFocusChangeAndroi = new FocusForwarder(this, 3);
        mOldCallBindingModelConstraints = new EditorActionForwarder(this, 2);
        mOldBindingControllerEmailViewOnKeyAndroi = new KeyEventForwarder(this, 5);
        mBindingControllerClearOnClickCom = new CallbackListener(this, 1);
        mOldBindingControllerEmailViewOnKeyAndroi1 = new PositionedTextWatcher(this, 4);
        invalidateAll();
    }

    /**
     * Accepts ids 22 and 25, the same ids the two setters notify; any other id is refused with
     * false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (22 == variableId) {
            setLayout((InviteExternalUserEmailLayout) variable);
            return true;
        }
        if (25 == variableId) {
            setViewModel((ChatInviteViewModel) variable);
            return true;
        }
        return false;
    }
}
