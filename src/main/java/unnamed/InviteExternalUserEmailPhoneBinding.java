/*
 * Data binding for an invite screen that ties three text inputs and several clickable views to a
 * ChatInviteViewModel presenter and an InviteExternalUserEmailPhoneLayout. Text edits flow out
 * through SimpleCallback watchers into the presenter's LiveData. Changes in that LiveData, or in
 * the presenter's ChipInputBinding, set bits in mDirtyFlags and schedule executeBindings, which
 * reruns only the blocks whose bits are set. Clicks, editor actions and after-text events come
 * back through listener objects that carry a source id, and a switch on that id reaches the layout
 * or the presenter. Until a presenter is set, the watchers do nothing and the bound values are
 * null.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.info.view.layout.InviteExternalUserEmailPhoneLayout;
import com.lansabex.teams.main.phonebook.view.MaxHeightRecyclerView;
import com.lansabex.teams.appmessage.view.CleanableEditText;

/**
 * Implements the three dispatch interfaces itself, so each listener field below forwards into one
 * shared switch.
 */
public class InviteExternalUserEmailPhoneBinding extends InviteExternalUserBinding implements CallbackListener.ClickCallback, PositionedTextWatcher.TextChangeListener, EditorActionForwarder.EditorActionHandler {

    /**
     * No included layouts are mapped, so mapBindings gets null for them.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view resource ids to slots 7 to 26 of the bindings array. Slots 0 to 6 have no entry
     * here, and they are the views whose tags the constructor clears.
     */
    public static final SparseIntArray sViewsWithIds;
    public final TextViewUtils.AfterTextChangedListener emailTextListener;
    public final TextView.OnEditorActionListener emailEditorListener;
    public final TextView.OnEditorActionListener phoneEditorListener;
    public final TextViewUtils.AfterTextChangedListener phoneTextListener;
    public final View.OnClickListener addContactClickListener;
    public final View.OnClickListener inviteClickListener;
    public final View.OnClickListener radioClickListener;
    /**
     * Attached to emailInput in executeBindings. It copies that view's text into the presenter's
     * phone LiveData, and is skipped when the presenter or that LiveData is null.
     */
    public SimpleCallback phoneWatcher = new SimpleCallback() {
        @Override
        public void onChange() {
            String text = TextViewUtils.getText(InviteExternalUserEmailPhoneBinding.this.emailInput);
            ChatInviteViewModel presenter = InviteExternalUserEmailPhoneBinding.this.presenter;
            if (presenter != null) {
                ObservableLiveData<String> phoneInput = presenter.getPhoneInput();
                if (phoneInput != null) {
                    phoneInput.setValue(text);
                }
            }
        }
    };
    /**
     * Attached to nameInput. It writes that view's text into the presenter's name LiveData.
     */
    public SimpleCallback emailWatcher = new SimpleCallback() {
        @Override
        public void onChange() {
            String text = TextViewUtils.getText(InviteExternalUserEmailPhoneBinding.this.nameInput);
            ChatInviteViewModel presenter = InviteExternalUserEmailPhoneBinding.this.presenter;
            if (presenter != null) {
                ObservableLiveData<String> nameInput = presenter.getNameInput();
                if (nameInput != null) {
                    nameInput.setValue(text);
                }
            }
        }
    };
    /**
     * Attached to addButtonView. It writes that view's text into the presenter's email LiveData,
     * the same value that is bound back into addButtonView when bit 8 is set.
     */
    public SimpleCallback displayNameWatcher = new SimpleCallback() {
        @Override
        public void onChange() {
            String text = TextViewUtils.getText(InviteExternalUserEmailPhoneBinding.this.addButtonView);
            ChatInviteViewModel presenter = InviteExternalUserEmailPhoneBinding.this.presenter;
            if (presenter != null) {
                ObservableLiveData<String> emailInput = presenter.getEmailInput();
                if (emailInput != null) {
                    emailInput.setValue(text);
                }
            }
        }
    };

    /**
     * Pending-work bits: 1 chip object, 2 name, 4 phone, 8 email, 16 presenter, 32 layout,
     * 256/512/1024/2048 chip properties 35/15/12/33, and 4096 full rebind. The initial -1 is
     * replaced by invalidateAll in the constructor. Reads and writes happen under the lock on
     * this.
     */
    public long mDirtyFlags = -1L;

    static {
        SparseIntArray ids = new SparseIntArray();
        sViewsWithIds = ids;
        ids.put(R.id.tv_contact_type, 7);
        ids.put(R.id.tv_add_from_contact, 8);
        ids.put(R.id.detail_icon, 9);
        ids.put(R.id.radio_group_input_external_type, 10);
        ids.put(R.id.radio_btn_email, 11);
        ids.put(R.id.radio_btn_phone_number, 12);
        ids.put(R.id.email_view, 13);
        ids.put(R.id.email_text, 14);
        ids.put(R.id.country_text, 15);
        ids.put(R.id.phone_divider, 16);
        ids.put(R.id.ll_input_phone_num_view, 17);
        ids.put(R.id.tv_email_phone_num_input_error_view, 18);
        ids.put(R.id.rl_input_email_and_phone_num_root_view, 19);
        ids.put(R.id.list_of_contact_view, 20);
        ids.put(R.id.list_of_contact_text, 21);
        ids.put(R.id.tv_input_email_and_phone_num_guide_view, 22);
        ids.put(R.id.rv_email_phone_num_view, 23);
        ids.put(R.id.tv_email_and_phone_book_chip_result_error, 24);
        ids.put(R.id.sms_info_Tv, 25);
        ids.put(R.id.invitation_info_Tv, 26);
    }

    public InviteExternalUserEmailPhoneBinding(DataBindingComponent bindingComponent, View root) {
        // 27 is the size of the bindings array, covering slots 0 to 26.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    public InviteExternalUserEmailPhoneBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observed local fields, matching onFieldChange cases 0 to 3. Each slot
        // is cast in the parent's parameter order.
        super(bindingComponent, root, 4
                , (TextView) bindings[15]
                , (ImageView) bindings[9]
                , (TextView) bindings[14]
                , (View) bindings[13]
                , (CleanableEditText) bindings[3]
                , (CleanableEditText) bindings[6]
                , (ImageView) bindings[2]
                , (TextView) bindings[26]
                , (TextView) bindings[21]
                , (View) bindings[20]
                , (View) bindings[4]
                , (ConstraintLayout) bindings[0]
                , (Group) bindings[17]
                , (View) bindings[1]
                , (View) bindings[16]
                , (RadioButton) bindings[11]
                , (RadioButton) bindings[12]
                , (RadioGroup) bindings[10]
                , (View) bindings[19]
                , (MaxHeightRecyclerView) bindings[23]
                , (TextView) bindings[25]
                , (TextView) bindings[8]
                , (TextView) bindings[7]
                , (TextView) bindings[5]
                , (TextView) bindings[24]
                , (TextView) bindings[18]
                , (TextView) bindings[22]
        );
        // Clears the tags on slots 0 to 6, the views that executeBindings writes to.
        this.nameInput.setTag(null);
        this.emailInput.setTag(null);
        this.clearIcon.setTag(null);
        this.bottomDividerView.setTag(null);
        this.contentLayout.setTag(null);
        this.leftDividerView.setTag(null);
        this.addButtonView.setTag(null);
        this.setRootTag(root);
        // Source ids 1 to 7 are each used by exactly one listener, so the three dispatch methods
        // can tell them apart. Ids 1, 2 and 5 are clicks, 4 and 7 are text watchers, and 3 and 6
        // are editor actions.
        this.inviteClickListener = new CallbackListener(this, 1);
        this.emailTextListener = new PositionedTextWatcher(this, 4);
        this.addContactClickListener = new CallbackListener(this, 2);
        this.radioClickListener = new CallbackListener(this, 5);
        this.emailEditorListener = new EditorActionForwarder(this, 3);
        this.phoneEditorListener = new EditorActionForwarder(this, 6);
        this.phoneTextListener = new PositionedTextWatcher(this, 7);
        // Sets bit 4096 in place of -1, so the first pass attaches all listeners and evaluates
        // every block.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit counts, so setting a variable makes this true until the next pass.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4096;
        }
        // The rebind is requested after the lock is released.
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slots given to updateRegistration (0) and
        // updateLiveDataRegistration (1 to 3) in executeBindings.
        switch (localFieldId) {
            case 0:
                return this.onChangeContactModel((ChipInputBinding) object, fieldId);
            case 1:
                return this.onChangeDisplayName((ObservableLiveData<String>) object, fieldId);
            case 2:
                return this.onChangePhoneInput((ObservableLiveData<String>) object, fieldId);
            case 3:
                return this.onChangeEmailInput((ObservableLiveData<String>) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public void setListener(CountryCodeView listener) {
        // Only stores the value; no dirty bit is set and no rebind is requested.
        this.listener = listener;
    }

    @Override
    public void setEmailPhoneLayout(InviteExternalUserEmailPhoneLayout emailPhoneLayout) {
        // The layout is read only at click time in onClick, so no block in executeBindings tests
        // bit 32.
        this.emailPhoneLayout = emailPhoneLayout;
        synchronized (this) {
            this.mDirtyFlags |= 32L;
        }
        this.notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void setPresenter(ChatInviteViewModel presenter) {
        // Bit 16 is in every block mask. A new presenter therefore makes the next pass re-read all
        // its values and move every registration to its objects.
        this.presenter = presenter;
        synchronized (this) {
            this.mDirtyFlags |= 16L;
        }
        this.notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        boolean hasPresenter;
        switch (sourceId) {
            case 1: {
                hasPresenter = this.emailPhoneLayout != null;
                if (hasPresenter) this.emailPhoneLayout.showPhonePopup();
                break;
            }
            case 2: {
                hasPresenter = this.emailPhoneLayout != null;
                if (hasPresenter) this.emailPhoneLayout.showMemberSelectionDialog();
                break;
            }
            case 5: {
                hasPresenter = this.emailPhoneLayout != null;
                if (hasPresenter) this.emailPhoneLayout.showCountryCodePopup();
                break;
            }
        }
    }

    public final boolean onChangeEmailInput(ObservableLiveData<String> data, int fieldId) {
        // fieldId 0 means the whole value changed. Only that case sets bit 8, and returning true
        // asks for a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeContactModel(ChipInputBinding binding, int fieldId) {
        // Each watched property id sets its own bit, so only the blocks that use it rerun. For
        // example, id 33 sets 2048, which of the inner masks only 6169 contains. The next pass
        // then recomputes just the action code, phone text and email value, and reruns
        // onEditorAction on emailInput.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }

        if (fieldId == 35) {
            synchronized (this) {
                this.mDirtyFlags |= 256L;
            }
            return true;
        }

        if (fieldId == 15) {
            synchronized (this) {
                this.mDirtyFlags |= 512L;
            }
            return true;
        }

        if (fieldId == 12) {
            synchronized (this) {
                this.mDirtyFlags |= 1024L;
            }
            return true;
        }

        if (fieldId == 33) {
            synchronized (this) {
                this.mDirtyFlags |= 2048L;
            }
            return true;
        }

        // Unknown property ids return false, so they cause no rebind.
        return false;
    }

    @Override
    public final boolean onActionRequested(int actionId, TextView view, int source, KeyEvent keyEvent) {
        boolean hasPresenter;
        switch (actionId) {
            case 3: {
                hasPresenter = this.presenter != null;
                return hasPresenter && this.presenter.onChipSelectionChanged(source);
            }
            case 6: {
                hasPresenter = this.presenter != null;
                return hasPresenter && this.presenter.onChipActionChanged(source);
            }
        }
        return false;
    }

    public final boolean onChangeDisplayName(ObservableLiveData<String> data, int localFieldId) {
        switch (localFieldId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 2L;
                }
                return true;
            }
            default:
                return false;
        }
    }

    public final boolean onChangePhoneInput(ObservableLiveData<String> phoneInput, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onTextChangedAt(int sourceId, Editable text) {
        boolean hasPresenter;
        switch (sourceId) {
            case 4:
                hasPresenter = this.presenter != null;
                if (hasPresenter) this.presenter.onChipInputAfterChange(text);
                break;
            case 7:
                hasPresenter = this.presenter != null;
                if (hasPresenter) this.presenter.onChipInputAfterChange(text);
                break;
        }
    }

    @Override
    public void executeBindings() {
        long flag;
        String errorMessage;
        boolean isDarkTheme;
        boolean isWhiteTheme;
        int deleterVisibility;
        int pureInputVisibility;
        ChipInputBinding chipInputBinding;
        String nameText;
        String phoneText;
        int action;
        String name;
        String phoneInput;
        String emailInput;
        Editable phoneInputText;

        // Takes and clears the flags together under the lock, so changes arriving mid-pass set
        // fresh bits for a later pass.
        synchronized (this) {
            flag = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read once, so every block in this pass uses the same presenter.
        ChatInviteViewModel presenter = this.presenter;

        boolean inviteViewVisibility = false;
        errorMessage = null;
        isDarkTheme = false;
        isWhiteTheme = false;
        nameText = null;
        phoneText = null;
        deleterVisibility = 0;
        pureInputVisibility = 0;
        chipInputBinding = null;
        action = 0;
        name = null;
        phoneInput = null;
        emailInput = null;
        phoneInputText = null;

        // 7967 is bits 1, 2, 4, 8, 16 and 256 to 4096. With none of them set, no value is fetched.
        if ((flag & 7967L) != 0) {
            // 7961 drops bits 2 and 4, which concern only the name and phone LiveData and not the
            // chip.
            if ((flag & 7961L) != 0) {
                chipInputBinding = presenter != null ? presenter.getChipInput() : null;
                // Moves slot 0's observer to the current chip object, so its property changes
                // reach onChangeContactModel.
                this.updateRegistration(0, chipInputBinding);
                if ((flag & 6169L) != 0 && chipInputBinding != null) {
                    action = chipInputBinding.getActionCode();
                }
                if ((flag & 4369L) != 0) {
                    errorMessage = chipInputBinding != null ? chipInputBinding.getErrorMessage() : null;
                    inviteViewVisibility = false;
                    if (errorMessage != null) {
                        // Bits 65536 and 32768 record which way this test went, so later steps can
                        // branch on the flag alone.
                        inviteViewVisibility = errorMessage.equalsIgnoreCase("Blacklist");
                    }

                    if ((flag & 4369L) != 0) {
                        if (inviteViewVisibility) {
                            flag = flag | 65536L;
                        } else {
                            flag = flag | 32768L;
                        }
                    }
                } else {
                    errorMessage = null;
                }

                if ((flag & 4625L) != 0 && chipInputBinding != null) {
                    pureInputVisibility = chipInputBinding.getInputCursor();
                }
                if ((flag & 5137L) != 0L && chipInputBinding != null) {
                    phoneInputText = chipInputBinding.getChipInput();
                }
            }
            // Bit 512 drives nameInput's chip editor binding, which pairs the chip's cursor value
            // with the presenter's name text.
            if ((flag & 4625L) != 0 && presenter != null) {
                nameText = presenter.getNameInputText();
            }
            // 4114 is bits 2, 16 and 4096: the name LiveData, the presenter or a full rebind.
            if ((flag & 4114L) != 0) {
                LiveData<String> nameInputModel = presenter != null ? presenter.getNameInput() : null;
                this.updateLiveDataRegistration(1, nameInputModel);

                if (nameInputModel != null) {
                    name = nameInputModel.getValue();
                }
            }
            if ((flag & 4116L) != 0) {
                LiveData<String> phoneInputModel = presenter != null ? presenter.getPhoneInput() : null;
                this.updateLiveDataRegistration(2, phoneInputModel);

                if (phoneInputModel != null) {
                    phoneInput = phoneInputModel.getValue();
                }
            }
            // Phone text and the email value are fetched here because the emailInput editor call
            // at the end uses both with the action code.
            if ((flag & 6169L) != 0) {
                LiveData<String> emailInputModel = null;
                if (presenter != null) {
                    phoneText = presenter.getPhoneInputText();
                    emailInputModel = presenter.getEmailInput();
                }
                this.updateLiveDataRegistration(3, emailInputModel);

                if (emailInputModel != null) {
                    emailInput = emailInputModel.getValue();
                }
            }
        }

        if ((flag & 32768L) != 0) {
            if (errorMessage != null) {
                // Reached only when the message was not Blacklist. A Whitelist match also takes
                // the dark branch.
                isDarkTheme = errorMessage.equalsIgnoreCase("Whitelist");
            }
        }

        if ((flag & 4369L) != 0) {
            if (inviteViewVisibility) {
                isDarkTheme = true;
            }

            if ((flag & 4369L) != 0) {
                if (isDarkTheme) {
                    flag = flag | 262144L;
                } else {
                    flag = flag | 131072L;
                }
            }
        } else {
            isDarkTheme = false;
        }

        if ((flag & 262144L) != 0) {
            if (errorMessage != null) {
                // Here the message already matched Blacklist or Whitelist, so this test is false
                // and isWhiteTheme ends true.
                isWhiteTheme = errorMessage.equalsIgnoreCase("NoDomainRestrict");
                isWhiteTheme = !isWhiteTheme;
            } else {
                isWhiteTheme = true;
            }
        }

        if ((flag & 4369L) != 0) {
            if (!isDarkTheme) {
                isWhiteTheme = false;
            }

            if ((flag & 4369L) != 0) {
                if (isWhiteTheme) {
                    flag = flag | 16384L;
                } else {
                    flag = flag | 8192L;
                }
            }

            // Net effect: clearIcon is VISIBLE only when the error message is Blacklist or
            // Whitelist, ignoring case. Otherwise it is GONE. For example, "WHITELIST" shows
            // it, while null or any other text hides it.
            deleterVisibility = isWhiteTheme ? View.VISIBLE : View.GONE;
        }

        if ((flag & 4114L) != 0) {
            TextViewUtils.setTextIfChanged(this.nameInput, name);
        }
        // Only invalidateAll sets bit 4096, so listeners and watchers are attached once per full
        // rebind, not on every value change.
        if ((flag & 4096L) != 0) {
            this.nameInput.setOnEditorActionListener(this.emailEditorListener);
            TextViewUtils.bindTextWatcher(this.nameInput, null, null, this.emailTextListener, this.emailWatcher);

            this.emailInput.setOnEditorActionListener(this.phoneEditorListener);
            TextViewUtils.bindTextWatcher(this.emailInput, null, null, this.phoneTextListener, this.phoneWatcher);

            this.clearIcon.setOnClickListener(this.addContactClickListener);
            this.bottomDividerView.setOnClickListener(this.radioClickListener);
            this.leftDividerView.setOnClickListener(this.inviteClickListener);

            TextViewUtils.bindTextWatcher(this.addButtonView, null, null, null, this.displayNameWatcher);
        }
        if ((flag & 4625L) != 0) {
            ChipInputBinding.onEditorAction(this.nameInput, pureInputVisibility, nameText, presenter, null, ChipInputBinding.ChipInputType.EMAIL);
        }
        if ((flag & 5137L) != 0) {
            // Both inputs are checked against the same chip input text.
            ChipInputBinding.onTextEmptyReset(this.nameInput, phoneInputText, presenter);
            ChipInputBinding.onTextEmptyReset(this.emailInput, phoneInputText, presenter);
        }
        if ((flag & 4116L) != 0) {
            TextViewUtils.setTextIfChanged(this.emailInput, phoneInput);
        }
        if ((flag & 6169L) != 0) {
            // Passes the email LiveData value, where the nameInput call passes null.
            ChipInputBinding.onEditorAction(this.emailInput, action, phoneText, presenter, emailInput, ChipInputBinding.ChipInputType.PHONE);
        }
        if ((flag & 4369L) != 0) {
            // Refreshed only when bits 1, 16, 256 or 4096 are set: the chip, the presenter, the
            // error property or a full rebind.
            this.clearIcon.setVisibility(deleterVisibility);
        }
        if ((flag & 4120L) != 0) {
            // displayNameWatcher writes this view's edits back to the same email LiveData.
            TextViewUtils.setTextIfChanged(this.addButtonView, emailInput);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 23 and 25 are the ones the two setters notify. Any other id returns false, telling
        // the caller the variable was not taken.
        if (23 == variableId) {
            setEmailPhoneLayout((InviteExternalUserEmailPhoneLayout) variable);
            return true;
        }
        if (25 == variableId) {
            setPresenter((ChatInviteViewModel) variable);
            return true;
        }
        return false;
    }
}
