/*
 * Data-binding implementation for the external-user invite screen. setVariable routes three
 * variables by id to setters; each setter stores its value, ORs a bit into mDirtyFlags and
 * requests a rebind. executeBindings then snapshots and clears the flags and pushes only the
 * affected values into the child layouts. The date model's chip input is observed as local field
 * 0, so its changes set bits through onFieldChange. Two CallbackListener instances send clicks to
 * onClick, which forwards them to the email model. Every read and write of mDirtyFlags is
 * synchronized on the binding.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.info.view.layout.InviteExternalUserApproverLayout;
import com.lansabex.teams.main.channel.info.view.layout.InviteExternalUserDateRange;
import com.lansabex.teams.main.channel.info.view.layout.InviteExternalUserEmailLayout;
import com.lansabex.teams.main.channel.info.view.layout.InviteExternalUserEmailPhoneLayout;

public class InviteExternalUserPolicyBinding extends InviteExternalUserBinding2 implements CallbackListener.ClickCallback {

    public final View.OnClickListener firstClickListener;
    public final View.OnClickListener secondClickListener;
    /**
     * Bit meanings: 1 means the chip input object changed, 2 the date model, 4 the approver model,
     * 8 the email model, 32 chip input field 17, and 64 a full invalidation.
     */
    public long mDirtyFlags;
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 7 to 14 of the bindings array; slots 0 to 6 are the tagged views the
     * constructor clears tags on.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar_header, 7);
        sViewsWithIds.put(R.id.divider_view, 8);
        sViewsWithIds.put(R.id.parentScrollView, 9);
        sViewsWithIds.put(R.id.compliance_view, 10);
        sViewsWithIds.put(R.id.compliance_text, 11);
        sViewsWithIds.put(R.id.ll_user_data_input_view, 12);
        sViewsWithIds.put(R.id.max_comment_error_view, 13);
        sViewsWithIds.put(R.id.loading_view, 14);
        sIncludes = null;
    }

    public InviteExternalUserPolicyBinding(DataBindingComponent bindingComponent, View view) {

        // 15 is the number of view slots, one past the highest index 14.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 15, sIncludes, sViewsWithIds));

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 64 falls within all three masks in executeBindings (99, 66 and 68), and it is
            // the only bit that rewires the click listeners, so a full invalidation refreshes
            // everything.
            this.mDirtyFlags = 64;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {

            case 0:
                return this.onChangeModel((ChipInputBinding) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public void setApproverModel(CountryCodeView contract) {
        this.approverModel = contract;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }

        // 21 is the same variable id that setVariable maps to this setter.
        this.notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setEmailModel(InviteExternalUserFragment callbackHandler) {
        this.emailModel = callbackHandler;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }

        // Bit 8 matches none of the masks in executeBindings, because the email model is read only
        // in onClick when a click arrives.
        this.notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public void setDateModel(ChatInviteViewModel viewModel) {
        this.dateModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }

        this.notifyPropertyChanged(25);
        super.requestRebind();
    }

    public final boolean onChangeModel(ChipInputBinding model, int fieldId) {
        // Field 0 means the chip input object itself changed (bit 1), and field 17 sets bit 32;
        // other fields return false, so they cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 17) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onClick(int id, View view) {
        InviteExternalUserFragment callbackHandler;
        switch (id) {

            case 1:
                callbackHandler = this.emailModel;
                boolean callbackNotNull = callbackHandler != null;
                if (callbackNotNull) {
                    callbackHandler.submitInvite();
                }

                return;
            case 2:
                callbackHandler = this.emailModel;
                boolean handlerNotNull = callbackHandler != null;
                if (handlerNotNull) {
                    callbackHandler.clearSearchFocus();
                }

                return;
            default:
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        ChatInviteViewModel viewModel = null;
        boolean chipEditing = false;
        ChipInputBinding _modelChatInput = null;
        CountryCodeView inviteViewModel;

        synchronized (this) {
            // The flags are copied and cleared under the lock, so changes that arrive during this
            // pass set fresh bits for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        viewModel = this.dateModel;
        inviteViewModel = this.approverModel;
        // 99 covers bits 1, 2, 32 and 64. Setting only the date model gives 2 & 99 = 2, so the
        // chip input is fetched again, its registration is renewed, and its state is reapplied.
        long dirtyFlagMask = 99; // 1100011
        if ((dirtyFlags & dirtyFlagMask) != 0) {
            if (viewModel != null) {
                _modelChatInput = viewModel.getChipInput();
            }

            // This re-points the observer for local field 0 to the current chip input, so
            // replacing the date model moves observation to its chip input; null removes it.
            this.updateRegistration(0, _modelChatInput);
            if (_modelChatInput != null) {
                chipEditing = _modelChatInput.isChipEditing();
            }

        }

        // 68 covers bit 4 (approver model) and bit 64; the check above uses 66, which covers bit 2
        // (date model) and bit 64.
        long approverModelMask = 68; // 01000100
        if ((dirtyFlags & 66) != 0) {
            this.inviteApproverLayout.setInviteExternalUserViewModel(viewModel);
            this.dateRangeLayout.setInviteExternalUserViewModel(viewModel);
            this.emailLayout.setInviteExternalUserViewModel(viewModel);
            this.emailPhoneLayout.setInviteExternalUserViewModel(viewModel);
        }

        if ((dirtyFlags & approverModelMask) != 0) {
            this.inviteApproverLayout.setInviteExternalUserContractView(inviteViewModel);
            this.emailLayout.setInviteExternalUserContractView(inviteViewModel);
            this.emailPhoneLayout.setInviteExternalUserContractView(inviteViewModel);
        }

        if ((dirtyFlags & dirtyFlagMask) != 0) {
            // The label's chip state follows isChipEditing, and stays false when there is no date
            // model or no chip input.
            ChipInputBinding.setChipEnabledState(this.emailLabel, chipEditing);
        }

        // Listeners are attached only on a full invalidation, which the constructor triggers once.
        if ((dirtyFlags & 64) != 0) {
            this.emailLabel.setOnClickListener(this.firstClickListener);
            this.contentContainer.setOnClickListener(this.secondClickListener);
        }

    }

    public InviteExternalUserPolicyBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        super(bindingComponent, view, 1, (InviteExternalUserApproverLayout) objects[6], (TextView) objects[11], (View) objects[10], (View) objects[8], (TextView) objects[1], (InviteExternalUserDateRange) objects[5], (InviteExternalUserEmailLayout) objects[4], (InviteExternalUserEmailPhoneLayout) objects[3], (ConstraintLayout) objects[2], (LinearLayout) objects[12], (CustomLoadingView) objects[14], (View) objects[13], (ConstraintLayout) objects[0], (NestedScrollView) objects[9], (CommonToolbar) objects[7]);
        // invalidateAll below overwrites this -1, leaving only bit 64 set for the first pass.
        this.mDirtyFlags = -1;
        this.inviteApproverLayout.setTag(null);
        this.emailLabel.setTag(null);
        this.dateRangeLayout.setTag(null);
        this.emailLayout.setTag(null);
        this.emailPhoneLayout.setTag(null);
        this.contentContainer.setTag(null);
        this.footerContainer.setTag(null);
        this.setRootTag(view);
        this.secondClickListener = new CallbackListener(this, 2);
        this.firstClickListener = new CallbackListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 21, 24 and 25 match the ids the setters notify; any other id returns false to signal
        // the variable is not handled here.
        if (21 == variableId) {
            setApproverModel((CountryCodeView) variable);
            return true;
        }
        if (24 == variableId) {
            setEmailModel((InviteExternalUserFragment) variable);
            return true;
        }
        if (25 == variableId) {
            setDateModel((ChatInviteViewModel) variable);
            return true;
        }
        return false;
    }
}
