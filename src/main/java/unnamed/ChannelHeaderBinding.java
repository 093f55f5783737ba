/*
 * Binds a channel header layout to a ChannelViewModel and a ChannelHeaderHandler. Setters record
 * dirty bits in mDirtyFlags under the object's lock and request a rebind. executeBindings later
 * takes and clears those bits, reads the model's channel info LiveData, and writes the workspace
 * name, channel title, icon or initials, and border tint into the views. Four button clicks arrive
 * through CallbackListener instances by id and are forwarded to the current handler. The two
 * included bindings, channelExtHeaderBinding and toolbar, share this binding's lifecycle owner,
 * invalidation and pending checks, and are executed at the end of each pass.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.lansabex.common.widget.profile.CustomIcon;
import com.lansabex.teams.main.models.ChannelInfoModel;

public class ChannelHeaderBinding extends BindingBase implements CallbackListener.ClickCallback {
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bits of pending work: 1 channel info value, 2 ext header, 4 toolbar, 8 handler, 16 model, 64
     * full invalidate. Bits from 128 up are only set on the local copy inside executeBindings to
     * pick branches. The field starts at -1, which sets every bit, until the constructor's
     * invalidateAll replaces it with 64.
     */
    public long mDirtyFlags = -1L;
    /**
     * The four listeners carry ids 1 to 4, and onClick maps those ids to the leading button and
     * the first, second and third trailing buttons.
     */
    public final View.OnClickListener mCallback1;
    public final View.OnClickListener mCallback2;
    public final View.OnClickListener mCallback3;
    public final View.OnClickListener mCallback4;

    static {
        // The bindings array has 14 slots, and the two included layouts fill slots 10 and 11 under
        // the root at slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, new String[]{"channel_ext_header_info", "layout_fragment_dialog_toolbar"}, new int[]{10, 11}, new int[]{com.lansabex.squaremessenger.R.layout.channel_ext_header_info, com.lansabex.squaremessenger.R.layout.layout_fragment_dialog_toolbar});
        sViewsWithIds = new SparseIntArray();
        // These views have ids but no expressions, and they take slots 12 and 13.
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.channel_chat_header_top, 12);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.work_space_profile, 13);
    }

    public ChannelHeaderBinding(DataBindingComponent locator, View view) {
        this(locator, view, ViewDataBinding.mapBindings(locator, view, 14, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Own flags are read under the lock, and the included bindings are asked only after
            // that lock is released.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.channelExtHeaderBinding.hasPendingBindings()) {
            return true;
        } else if (this.toolbar.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR, so earlier bits are dropped. 64 alone is enough
            // because every group check in executeBindings uses mask 81, which contains it.
            this.mDirtyFlags = 64;
        }
        this.channelExtHeaderBinding.invalidateAll();
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Id 0 matches the updateLiveDataRegistration(0, ...) call in executeBindings.
            case 0:
                return onChangeChannelInfo((ObservableLiveData) object, fieldId);
            case 1:
                return onChangeChannelExtHeader((ChannelExtHeaderBinding) object, fieldId);
            case 2:
                return onChangeToolbar((DeptItemBinding) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.channelExtHeaderBinding.setLifecycleOwner(lifecycleOwner);
        this.toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setVariable(ChannelChatFragment variable) {
    }

    @Override
    public void setViewModel(ChannelHeaderHandler viewModel) {
        this.handler = viewModel;
        synchronized (this) {
            // Bit 8 sits outside mask 81, so no view is rewritten for it. onClick reads
            // this.handler at click time instead. The id passed to notifyPropertyChanged equals
            // the id setVariable accepts for the handler.
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setModel(ChannelViewModel model) {
        this.model = model;
        synchronized (this) {
            // Bit 16 falls in mask 81, so the next pass fetches the new model's channel info and
            // re-registers it.
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public final boolean onChangeToolbar(DeptItemBinding toolbar, int fieldId) {
        // Only fieldId 0, a change of the whole object, marks the toolbar dirty. Any other id
        // returns false.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int pageId, View view) {
        ChannelHeaderHandler channelHeaderHandler;
        // Each case copies the handler into a local once, so the null check and the call use the
        // same reference. With no handler set, a click does nothing.
        switch (pageId) {
            case 1:
                boolean z;
                channelHeaderHandler = this.handler;
                if (channelHeaderHandler != null) {
                    z = true;
                } else {
                    z = false;
                }
                if (z) {
                    channelHeaderHandler.onLeadingButtonClick();
                    return;
                }
                return;
            case 2:
                boolean z2;
                channelHeaderHandler = this.handler;
                if (channelHeaderHandler != null) {
                    z2 = true;
                } else {
                    z2 = false;
                }
                if (z2) {
                    channelHeaderHandler.onFirstTrailingButtonClick();
                    return;
                }
                return;
            case 3:
                boolean z3;
                channelHeaderHandler = this.handler;
                if (channelHeaderHandler != null) {
                    z3 = true;
                } else {
                    z3 = false;
                }
                if (z3) {
                    channelHeaderHandler.onSecondTrailingButtonClick();
                    return;
                }
                return;
            case 4:
                boolean z4;
                channelHeaderHandler = this.handler;
                if (channelHeaderHandler != null) {
                    z4 = true;
                } else {
                    z4 = false;
                }
                if (z4) {
                    channelHeaderHandler.onThirdTrailingButtonClick();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final boolean onChangeChannelExtHeader(ChannelExtHeaderBinding channelExtHeader, int fieldId) {
        // Only fieldId 0 sets bit 2. Other ids report no change.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeChannelInfo(ObservableLiveData<ChannelInfoModel> channelInfo, int fieldId) {
        // The LiveData value changing arrives here as fieldId 0 and sets bit 1, which mask 81
        // picks up on the next pass.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are taken and cleared in one locked step. A change made during the pass
            // therefore sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ChannelViewModel channelViewModel = this.model;
        String workspaceAbb;
        String workspaceIcon;
        String workspaceName;
        String channelTitleName;
        int tintColor;
        boolean isWorkspaceIconEmpty;
        boolean hasWorkspaceAbb;
        int workspaceIconVisibility;
        int workspaceInitialsVisibility;
        // 81 is 1 | 16 | 64: a channel info value change, a model change, or a full invalidate.
        // For example, setModel sets 16, and 16 & 81 = 16, so this branch runs.
        if ((81 & dirtyFlags) != 0) {
            LiveData channelInfo;
            if (channelViewModel != null) {
                channelInfo = channelViewModel.getChannelInfo();
            } else {
                channelInfo = null;
            }
            // Registering in slot 0 moves observation to the current model's LiveData, or stops it
            // when there is no model.
            updateLiveDataRegistration(0, channelInfo);
            ChannelInfoModel channelInfoModel = channelInfo != null ? (ChannelInfoModel) channelInfo.getValue() : null;
            String workspaceColor;
            if (channelInfoModel != null) {
                workspaceColor = channelInfoModel.getChannelWorkspaceColor();
                workspaceIcon = channelInfoModel.getWorkspaceIcon();
                channelTitleName = channelInfoModel.getChannelTitleName();
                workspaceName = channelInfoModel.getWorkspaceName();
                workspaceAbb = channelInfoModel.getWorkspaceAbbreviation();
            } else {
                workspaceAbb = null;
                workspaceColor = null;
                workspaceIcon = null;
                channelTitleName = null;
                workspaceName = null;
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. A
            // null color gives 0, a fully transparent tint.
            tintColor = workspaceColor != null ? Color.parseColor(workspaceColor) : 0;
            isWorkspaceIconEmpty = TextUtils.isEmpty(workspaceIcon);
            boolean isWorkspaceAbbEmpty = TextUtils.isEmpty(workspaceAbb);
            // An empty icon sets 1024, 4096 and 16384, and otherwise 512, 2048 and 8192 are set.
            // Of these, only 8192 is read later, to resolve the custom icon.
            if ((81 & dirtyFlags) != 0) {
                if (isWorkspaceIconEmpty) {
                    dirtyFlags = dirtyFlags | 1024 | 4096 | 16384;
                } else {
                    dirtyFlags = dirtyFlags | 512 | 2048 | 8192;
                }
            }
            // 8 is View.GONE and 0 is View.VISIBLE, so exactly one of the icon and the initials
            // view is shown.
            workspaceIconVisibility = isWorkspaceIconEmpty ? 8 : 0;
            workspaceInitialsVisibility = isWorkspaceIconEmpty ? 0 : 8;
            hasWorkspaceAbb = !isWorkspaceAbbEmpty;
            if ((81 & dirtyFlags) != 0) {
                // Bit 128 marks a missing abbreviation, and that makes the initials be computed
                // below.
                if (hasWorkspaceAbb) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
        } else {
            // These defaults are never written, since every view write below sits behind the same
            // mask 81.
            workspaceAbb = null;
            tintColor = 0;
            workspaceIcon = null;
            workspaceIconVisibility = 0;
            channelTitleName = null;
            workspaceName = null;
            isWorkspaceIconEmpty = false;
            hasWorkspaceAbb = false;
            workspaceInitialsVisibility = 0;
        }
        // Initials are computed only when the abbreviation is empty, taken from the workspace
        // name.
        String initial = (128 & dirtyFlags) != 0 ? MemberUtils.getInitials(workspaceName) : null;
        int customIconRes = 0;
        // The icon is parsed only when the icon string is non-empty. A string that fromString does
        // not recognise leaves resource 0.
        if ((8192 & dirtyFlags) != 0) {
            CustomIcon workspaceCustomIcon = CustomIcon.fromString(workspaceIcon);
            if (workspaceCustomIcon != null) {
                customIconRes = workspaceCustomIcon.getIconRes();
            }
        }
        int workspaceIconRes;
        if ((81 & dirtyFlags) != 0) {
            // Without an abbreviation, fall back to the initials of the workspace name
            if (!hasWorkspaceAbb) {
                workspaceAbb = initial;
            }
            // An empty icon falls back to the default group drawable. Otherwise the resolved
            // custom icon resource is used, which may be 0.
            if (isWorkspaceIconEmpty) {
                workspaceIconRes = com.lansabex.docviewer.R.drawable.ic_custom_group;
            } else {
                workspaceIconRes = customIconRes;
            }
        } else {
            workspaceAbb = null;
            workspaceIconRes = 0;
        }
        // Listeners are attached only on a full invalidate, because the four callbacks are final
        // and never change.
        if ((dirtyFlags & 64) != 0) {
            this.leadingButton.setOnClickListener(this.mCallback1);
            this.thirdTrailingButton.setOnClickListener(this.mCallback4);
            this.secondTrailingButton.setOnClickListener(this.mCallback3);
            this.firstTrailingButton.setOnClickListener(this.mCallback2);
        }
        if ((dirtyFlags & 81) != 0) {
            TextViewUtils.setTextIfChanged(this.workspaceNameView, workspaceName);
            TextViewUtils.setTextIfChanged(this.channelTitleView, channelTitleName);
            this.workspaceIconView.setVisibility(workspaceIconVisibility);
            this.workspaceIconView.setImageResource(workspaceIconRes);
            this.workspaceInitialsView.setVisibility(workspaceInitialsVisibility);
            TextViewUtils.setTextIfChanged(this.workspaceInitialsView, workspaceAbb);
            // setImageTintList exists on ImageView only from API level 21. On older devices the
            // border keeps its untinted image.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.workspaceProfileBorder.setImageTintList(ColorStateUtils.fromColor(tintColor));
            }
        }
        // The included bindings run after this binding's own views are updated.
        ViewDataBinding.executeBindingsOn(this.channelExtHeaderBinding);
        ViewDataBinding.executeBindingsOn(this.toolbar);
    }

    public ChannelHeaderBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The count 3 is the number of observed local fields, matching onFieldChange ids 0 to 2.
        // Array indices map views to slots, for example the root at 0, the leading button at 1,
        // and the included layouts at 10 and 11.
        super(bindingComponent, view, 3, (DeptItemBinding) bindings[11], (ConstraintLayout) bindings[0], (ConstraintLayout) bindings[12], (ChannelExtHeaderBinding) bindings[10], (ImageButton) bindings[1], (ImageButton) bindings[9], (ImageButton) bindings[8], (ImageButton) bindings[7], (TextView) bindings[5], (TextView) bindings[6], (FrameLayout) bindings[13], (ImageView) bindings[2], (ImageView) bindings[3], (TextView) bindings[4]);
        // setContainedBinding links each included binding to this one as its parent.
        setContainedBinding(this.toolbar);
        // Clearing the tags removes the layout markers that mapBindings used to find the views.
        this.channelHeaderView.setTag(null);
        setContainedBinding(this.channelExtHeaderBinding);
        this.leadingButton.setTag(null);
        this.thirdTrailingButton.setTag(null);
        this.secondTrailingButton.setTag(null);
        this.firstTrailingButton.setTag(null);
        this.workspaceNameView.setTag(null);
        this.channelTitleView.setTag(null);
        this.workspaceProfileBorder.setTag(null);
        this.workspaceIconView.setTag(null);
        this.workspaceInitialsView.setTag(null);
        setRootTag(view);
        // The callbacks are created after the view fields are set, and their ids match the cases
        // in onClick.
        this.mCallback1 = new CallbackListener(this, 1);
        this.mCallback2 = new CallbackListener(this, 2);
        this.mCallback3 = new CallbackListener(this, 3);
        this.mCallback4 = new CallbackListener(this, 4);
        // This schedules the first full pass with bit 64, which also attaches the click listeners.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 3 and 4 match the ids the setters pass to notifyPropertyChanged. Any other id
        // returns false and sets nothing.
        if (3 == variableId) {
            setViewModel((ChannelHeaderHandler) variable);
            return true;
        }
        if (4 == variableId) {
            setModel((ChannelViewModel) variable);
            return true;
        }
        return false;
    }
}
