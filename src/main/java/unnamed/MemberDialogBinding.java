/*
 * Holds direct references to the views of one bound layout: a check box, two buttons, search and
 * prompt text fields, a clear button, a loading view, a scroll view, two layouts, and the image
 * and text views of the share sections. A subclass passes every view into the constructor. The
 * constructor forwards the binding component, root view and local field count to ViewDataBinding
 * and keeps the exposed views in public final fields, so callers reach them without a lookup.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.widget.NonePasteEditText;

/**
 * Abstract, so only a subclass can be instantiated; each field is final and assigned once in the
 * constructor.
 */
public abstract class MemberDialogBinding extends ViewDataBinding {
    public final CheckBox checkBox;
    public final ConstraintLayout contentLayout;
    public final AppCompatImageButton mnChecklistClearBtn;
    public final AppCompatEditText mnMemberSearch;
    public final NonePasteEditText mnPromptContentEt;
    public final Button negativeBtn;
    public final ConstraintLayout parentLayout;
    public final Button positiveBtn;
    public final CustomLoadingView progressBar;
    public final ScrollView scrollView;
    public final ImageView shareWay1ShareWayIv2;
    public final ImageView shareWay1ShareWayUserPhoto;
    public final TextView shareWay1ShareWayUserTv;
    public final TextView shareWay1ShareWayUserTvPosition;
    public final TextView shareWay1ShareWayUserTvUserEmail;
    public final TextView shareWay1ShareWayUserTvUserId;
    public final TextView shareWay1ShareWayUserTvUserName;
    /**
     * Typed as TextView, like the other shareWay2 and shareWay3 fields, so text setters apply here
     * even though the name ends in Iv.
     */
    public final TextView shareWay2ShareWayAddressIv;
    public final TextView shareWay2ShareWayAddressTv;
    public final TextView shareWay3ShareWayFaxIv;

    /**
     * Parameters come in a different order from the field declarations, so callers must match
     * views to this list position by position. Several parameters share the ImageView, TextView or
     * ConstraintLayout type, so a swapped argument still compiles.
     */
    public MemberDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox checkBox, Button negativeBtn, Button positiveBtn, ConstraintLayout parentLayout, ConstraintLayout contentLayout, AppCompatEditText mnMemberSearch, NonePasteEditText mnPromptContentEt, ImageView shareWay1ShareWayIv, AppCompatImageButton mnChecklistClearBtn, ConstraintLayout promptContentLayout, CustomLoadingView progressBar, ConstraintLayout parentLayout2, ScrollView scrollView, ImageView shareWay1ShareWayUserPhoto, ImageView shareWay1ShareWayIv2, TextView shareWay1ShareWayUserTv, TextView shareWay1ShareWayUserTvUserName, TextView shareWay1ShareWayUserTvPosition, TextView shareWay1ShareWayUserTvUserId, TextView shareWay1ShareWayUserTvUserEmail, TextView shareWay2ShareWayAddressIv, TextView shareWay2ShareWayAddressTv, TextView shareWay3ShareWayFaxIv, TextView shareWay3ShareWayFaxTv, TextView shareWay4ShareWayPhoneIv) {
        // The base class is set up first; it records the root view and the count of observable
        // local fields the binding tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.contentLayout = contentLayout;
        this.mnChecklistClearBtn = mnChecklistClearBtn;
        this.mnMemberSearch = mnMemberSearch;
        this.mnPromptContentEt = mnPromptContentEt;
        this.negativeBtn = negativeBtn;
        this.parentLayout = parentLayout;
        this.positiveBtn = positiveBtn;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.shareWay1ShareWayIv2 = shareWay1ShareWayIv2;
        this.shareWay1ShareWayUserPhoto = shareWay1ShareWayUserPhoto;
        this.shareWay1ShareWayUserTv = shareWay1ShareWayUserTv;
        this.shareWay1ShareWayUserTvPosition = shareWay1ShareWayUserTvPosition;
        this.shareWay1ShareWayUserTvUserEmail = shareWay1ShareWayUserTvUserEmail;
        this.shareWay1ShareWayUserTvUserId = shareWay1ShareWayUserTvUserId;
        this.shareWay1ShareWayUserTvUserName = shareWay1ShareWayUserTvUserName;
        this.shareWay2ShareWayAddressIv = shareWay2ShareWayAddressIv;
        this.shareWay2ShareWayAddressTv = shareWay2ShareWayAddressTv;
        this.shareWay3ShareWayFaxIv = shareWay3ShareWayFaxIv;
    }
}
