/*
 * Casts sixteen views of the approver picker into InviteExternalUserApproverBinding and keeps the
 * root ConstraintLayout in this class as rootView. Three setters only store what they are given:
 * setLayout into approverLayout here, and setPresenter and setViewState into inherited fields.
 * None of them requests a rebind, and executeBindings reads none of them. So the flag cycle of 1
 * from invalidateAll and 0 from executeBindings does not depend on these values.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.info.view.layout.InviteExternalUserApproverLayout;

/**
 * Binding for layout_invite_external_user_approver: the approver picker of the external user
 * invitation, with its title, inputs, state groups and the cancel and confirm actions. It binds no
 * variables, so a rebind only clears the dirty flags.
 */
public class LayoutInviteExternalUserApproverBinding extends InviteExternalUserApproverBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * Every bit stays set until the constructor's invalidateAll writes 1.
     */
    public long mDirtyFlags = -1L;

    public final ConstraintLayout rootView;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 1 to 16; slot 0 is the root.
        sViewsWithIds.put(R.id.grouping, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.description, 3);
        sViewsWithIds.put(R.id.email_text, 4);
        sViewsWithIds.put(R.id.groups, 5);
        sViewsWithIds.put(R.id.empty_image, 6);
        sViewsWithIds.put(R.id.search_view, 7);
        sViewsWithIds.put(R.id.group_divider, 8);
        sViewsWithIds.put(R.id.status_txt, 9);
        sViewsWithIds.put(R.id.group_header_parent, 10);
        sViewsWithIds.put(R.id.divider, 11);
        sViewsWithIds.put(R.id.cancel, 12);
        sViewsWithIds.put(R.id.confirm_button, 13);
        sViewsWithIds.put(R.id.invite_text, 14);
        sViewsWithIds.put(R.id.hint, 15);
        sViewsWithIds.put(R.id.consenter_group, 16);
    }

    public LayoutInviteExternalUserApproverBinding(DataBindingComponent bindingComponent, View root) {
        // 17 slots: the root plus sixteen ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    public LayoutInviteExternalUserApproverBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five slots are Group, two are EditText and one is a plain View. The superclass
        // parameters follow slot order 1 to 16, so if a slot changes in the map, the matching cast
        // here must move with it.
        super(bindingComponent, root, 0
            , (Group) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (EditText) bindings[4]
            , (Group) bindings[5]
            , (ImageView) bindings[6]
            , (EditText) bindings[7]
            , (Group) bindings[8]
            , (TextView) bindings[9]
            , (Group) bindings[10]
            , (View) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (Group) bindings[16]
            );
        // The root is not a superclass parameter, so it is held here.
        this.rootView = (ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        // Makes this binding retrievable from the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Filled only by setLayout; null until then.
     */
    public InviteExternalUserApproverLayout approverLayout;

    @Override
    public void setLayout(InviteExternalUserApproverLayout approverLayout) {
        this.approverLayout = approverLayout;
    }

    @Override
    public void setPresenter(CountryCodeView countryCodeView) {
        // Stores the CountryCodeView in the inherited presenter field as given, with no rebind.
        this.presenter = countryCodeView;
    }

    @Override
    public void setViewState(ChatInviteViewModel chatInviteViewModel) {
        // The ChatInviteViewModel goes into the inherited viewState field; nothing in
        // executeBindings reads it.
        this.viewState = chatInviteViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resets the flag, so hasPendingBindings is false until the next invalidateAll.
            mDirtyFlags = 0L;
        }
    }
}
