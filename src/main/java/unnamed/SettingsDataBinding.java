/*
 * Holds typed references to a layout's five radio buttons, text field, header and content
 * containers, icons, labels, close button and footer, so code reaches them through fields rather
 * than view lookups. A subclass passes in views that are already cast; the constructor forwards
 * the component, root and local field count to ViewDataBinding and stores the views under field
 * names of its own.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Left abstract, so a concrete subclass supplies the binding logic that ViewDataBinding declares.
 */
public abstract class SettingsDataBinding extends ViewDataBinding {

    public SettingsDataBinding(Object bindingComponent, View root, int localFieldCount
            , RadioButton radioButton1
            , RadioButton radioButton2
            , RadioButton radioButton3
            , RadioButton radioButton4
            , RadioButton radioButton5
            , EditText editText
            , ConstraintLayout rootMain
            , LinearLayout headerMain
            , LinearLayout contentsMain
            , ImageView layoutFlagBlueMain
            , ImageView layoutFlagRedMain
            , TextView text
            , ImageButton close
            , ConstraintLayout frameLayout8
            , Toolbar toolBar
            , TextView toolBarTitle
            , TextView textView
            , TextView textView2
            , TextView textView3
            , TextView textView4
            , TextView textView5
            , TextView textView6
            , LinearLayout layoutDetail
            , FrameLayout fragmentContainerView2
            , TextView copyRight
            , LinearLayout footerMain
    ) {
        // The super call must come first; every field below is final and assigned exactly once
        // here.
        super(bindingComponent, root, localFieldCount);
        this.radioButton1 = radioButton1;
        this.radioButton2 = radioButton2;
        this.radioButton3 = radioButton3;
        this.radioButton4 = radioButton4;
        this.radioButton5 = radioButton5;
        this.editText = editText;
        // Field names differ from parameter names: headerMain becomes topLayout, contentsMain
        // becomes bottomLayout, and the two flag images become firstIcon and secondIcon.
        this.topLayout = headerMain;
        this.bottomLayout = contentsMain;
        this.firstIcon = layoutFlagBlueMain;
        this.secondIcon = layoutFlagRedMain;
        this.titleText = text;
        this.closeButton = close;
        this.firstLabel = textView;
        this.secondLabel = textView2;
        this.thirdLabel = textView3;
        // fourthLabel takes textView5, not textView4.
        this.fourthLabel = textView5;
        this.contentLayout = layoutDetail;
        this.footerText = copyRight;
        this.footerLayout = footerMain;
    }
    public final RadioButton radioButton1;
    public final RadioButton radioButton2;
    public final RadioButton radioButton3;
    public final RadioButton radioButton4;
    public final RadioButton radioButton5;
    public final EditText editText;
    public final LinearLayout topLayout;
    public final LinearLayout bottomLayout;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final TextView titleText;
    public final ImageButton closeButton;
    public final TextView firstLabel;
    public final TextView secondLabel;
    public final TextView thirdLabel;
    public final TextView fourthLabel;
    public final LinearLayout contentLayout;
    public final TextView footerText;
    public final LinearLayout footerLayout;
}
