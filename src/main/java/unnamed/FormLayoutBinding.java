/*
 * Holds references to the views of a form screen for Android data binding. The constructor
 * receives every view in a fixed positional order and passes the binding component, root view and
 * observed-field count to ViewDataBinding. It keeps a chosen set of those views in public final
 * fields that callers read directly. The class has no methods, so it carries no behaviour beyond
 * this wiring, and being abstract it is only created through a concrete subclass that supplies the
 * views.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.mysinglesquare.widget.NonePasteEditText;

/**
 * Every field is public and final, so each one is assigned exactly once in the constructor and
 * cannot be pointed at another view afterwards.
 */
public abstract class FormLayoutBinding extends ViewDataBinding {

    public final ImageButton backButton;
    public final TextView titleText;
    /**
     * The sixteen inputs are typed as NonePasteEditText, so callers use that class's API on them
     * without casting.
     */
    public final NonePasteEditText inputField1;
    public final NonePasteEditText inputField2;
    public final NonePasteEditText inputField3;
    public final NonePasteEditText inputField4;
    public final NonePasteEditText inputField5;
    public final NonePasteEditText inputField6;
    public final NonePasteEditText inputField7;
    public final NonePasteEditText inputField8;
    public final NonePasteEditText inputField9;
    public final NonePasteEditText inputField10;
    public final NonePasteEditText inputField11;
    public final NonePasteEditText inputField12;
    public final NonePasteEditText inputField13;
    public final NonePasteEditText inputField14;
    public final NonePasteEditText inputField15;
    public final NonePasteEditText inputField16;
    /**
     * Icons 1 to 10 are plain ImageView fields, but in the constructor their parameters are spread
     * among other ImageView parameters, so their argument positions do not run in sequence.
     */
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;
    public final ImageView icon6;
    public final ImageView icon7;
    public final ImageView icon8;
    public final ImageView icon9;
    public final ImageView icon10;
    /**
     * The four selectors are held as ChatroomItemBinding objects rather than as views, so callers
     * reach the views inside them through those bindings.
     */
    public final ChatroomItemBinding selector1;
    public final ChatroomItemBinding selector2;
    public final ChatroomItemBinding selector3;
    public final ChatroomItemBinding selector4;
    /**
     * Icons 11 to 13 are declared apart from the first ten and are also spread among other
     * ImageView parameters in the constructor.
     */
    public final ImageView icon11;
    public final ImageView icon12;
    public final TextView label1;
    public final ImageView icon13;
    /**
     * Action texts are AppCompatTextView while the labels are plain TextView, so a caller cannot
     * swap one kind for the other without a type change here.
     */
    public final AppCompatTextView actionText1;
    public final AppCompatTextView actionText2;
    /**
     * The divider fields are typed as plain View, so only View methods such as visibility changes
     * apply to them without a cast.
     */
    public final View divider1;
    public final TextView label2;
    public final TextView label3;
    public final AppCompatTextView actionText3;
    public final TextView label4;
    public final AppCompatTextView actionText4;
    public final TextView label5;
    public final AppCompatTextView actionText5;
    public final AppCompatTextView actionText6;
    public final AppCompatTextView actionText7;
    public final AppCompatTextView actionText8;
    public final TextView label6;
    public final TextView label7;
    public final AppCompatTextView actionText9;
    public final TextView label8;
    public final AppCompatTextView actionText10;
    public final AppCompatTextView actionText11;
    public final AppCompatTextView actionText12;
    public final TextView label9;
    public final AppCompatTextView actionText13;
    public final View divider2;
    public final View divider3;
    public final View divider4;
    public final View divider5;
    public final View divider6;
    /**
     * Only these two ConstraintLayout parameters are kept as fields, although the constructor
     * receives many more ConstraintLayout arguments.
     */
    public final ConstraintLayout contentLayout;
    public final ConstraintLayout footerLayout;

    /**
     * Arguments are matched only by position, and many neighbours share a type (ImageView,
     * TextView, AppCompatTextView, ConstraintLayout). Passing two of them in swapped order still
     * compiles but binds the wrong view to a field. For example, trading imageView17 and icon1
     * would make icon1 refer to the other image. Any change to this list must be mirrored in every
     * caller.
     */
    public FormLayoutBinding(Object bindingComponent, View root, int localFieldCount,
                             ConstraintLayout constraintLayout1, ConstraintLayout constraintLayout2,
                             ConstraintLayout contentLayout, ConstraintLayout footerLayout,
                             ImageView imageView1, ImageView imageView2, ImageView imageView3,
                             ImageView imageView4, ImageView imageView5, ImageView imageView6,
                             ImageView imageView7, ImageView imageView8, ImageView imageView9,
                             ImageView imageView10, ImageView imageView11, ImageView imageView12,
                             ImageView imageView13, ImageView imageView14, ImageView imageView15,
                             ImageView imageView16,
                             ImageButton backButton,
                             TextView titleText,
                             NonePasteEditText inputField1, NonePasteEditText inputField2,
                             NonePasteEditText inputField3, NonePasteEditText inputField4,
                             NonePasteEditText inputField5, NonePasteEditText inputField6,
                             NonePasteEditText inputField7, NonePasteEditText inputField8,
                             NonePasteEditText inputField9, NonePasteEditText inputField10,
                             NonePasteEditText inputField11, NonePasteEditText inputField12,
                             NonePasteEditText inputField13, NonePasteEditText inputField14,
                             NonePasteEditText inputField15, NonePasteEditText inputField16,
                             ImageView imageView17, ImageView icon1, ImageView imageView18, ImageView icon2,
                             ImageView icon3, ImageView icon4, ImageView imageView19, ImageView icon5,
                             ImageView imageView20, ImageView icon6, ImageView icon7, ImageView icon8,
                             ImageView imageView21, ImageView icon9, ImageView imageView22, ImageView icon10,
                             ChatroomItemBinding selector1, ChatroomItemBinding selector2,
                             ChatroomItemBinding selector3, ChatroomItemBinding selector4,
                             ImageView imageView23, ImageView icon11, ImageView imageView24, ImageView icon12,
                             TextView label1,
                             Toolbar toolbar,
                             ConstraintLayout constraintLayout3, ConstraintLayout constraintLayout4,
                             ConstraintLayout constraintLayout5, ConstraintLayout constraintLayout6,
                             ConstraintLayout constraintLayout7, ConstraintLayout constraintLayout8,
                             ConstraintLayout constraintLayout9, ConstraintLayout constraintLayout10,
                             ConstraintLayout constraintLayout11, ConstraintLayout constraintLayout12,
                             ConstraintLayout constraintLayout13, ConstraintLayout constraintLayout14,
                             ConstraintLayout constraintLayout15, ConstraintLayout constraintLayout16,
                             ConstraintLayout constraintLayout17, ConstraintLayout constraintLayout18,
                             ConstraintLayout constraintLayout19, ConstraintLayout constraintLayout20,
                             ConstraintLayout constraintLayout21,
                             ImageView imageView25, ImageView icon13,
                             AppCompatTextView actionText1, AppCompatTextView actionText2, View divider1,
                             TextView label2,
                             TextView textView1, TextView textView2, TextView textView3, TextView textView4,
                             TextView textView5, TextView textView6, TextView textView7,
                             TextView label3,
                             TextView textView8, TextView textView9,
                             AppCompatTextView actionText3, TextView label4, AppCompatTextView actionText4,
                             TextView label5, AppCompatTextView actionText5, AppCompatTextView actionText6,
                             AppCompatTextView actionText7, AppCompatTextView actionText8,
                             TextView label6, TextView label7, AppCompatTextView actionText9, TextView label8,
                             AppCompatTextView actionText10,
                             TextView textView10, TextView textView11, TextView textView12, TextView textView13,
                             TextView textView14, TextView textView15, TextView textView16,
                             AppCompatTextView actionText11, TextView textView17, TextView textView18,
                             AppCompatTextView actionText12, TextView label9, AppCompatTextView actionText13,
                             TextView textView19,
                             View divider2, View divider3, View divider4, View divider5, View divider6) {
        // localFieldCount is handed to ViewDataBinding, which uses it for the number of observable
        // fields this binding watches. The root is the view the whole binding represents.
        super(bindingComponent, root, localFieldCount);
        // The assignments run in an order different from the declarations, which is harmless
        // because each one targets a distinct field. Because the fields are final, leaving any of
        // them out here fails compilation.
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.backButton = backButton;
        this.titleText = titleText;
        // The inputs are stored one by one in declaration order. Renumbering one means changing
        // the field, the parameter and this line together.
        this.inputField1 = inputField1;
        this.inputField2 = inputField2;
        this.inputField3 = inputField3;
        this.inputField4 = inputField4;
        this.inputField5 = inputField5;
        this.inputField6 = inputField6;
        this.inputField7 = inputField7;
        this.inputField8 = inputField8;
        this.inputField9 = inputField9;
        this.inputField10 = inputField10;
        this.inputField11 = inputField11;
        this.inputField12 = inputField12;
        this.inputField13 = inputField13;
        this.inputField14 = inputField14;
        this.inputField15 = inputField15;
        this.inputField16 = inputField16;
        // The icon fields take the parameters named icon1 to icon10, not the imageView parameters
        // next to them in the argument list.
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
        this.icon6 = icon6;
        this.icon7 = icon7;
        this.icon8 = icon8;
        this.icon9 = icon9;
        this.icon10 = icon10;
        // The selector bindings are kept as received, so their views come from the caller and not
        // from this class.
        this.selector1 = selector1;
        this.selector2 = selector2;
        this.selector3 = selector3;
        this.selector4 = selector4;
        this.icon11 = icon11;
        this.icon12 = icon12;
        this.label1 = label1;
        this.icon13 = icon13;
        // From here on, labels, action texts and dividers are assigned in the order they appear in
        // the parameter list, skipping the textView parameters in between.
        this.actionText1 = actionText1;
        this.actionText2 = actionText2;
        this.divider1 = divider1;
        this.label2 = label2;
        this.label3 = label3;
        this.actionText3 = actionText3;
        this.label4 = label4;
        this.actionText4 = actionText4;
        this.label5 = label5;
        this.actionText5 = actionText5;
        this.actionText6 = actionText6;
        this.actionText7 = actionText7;
        this.actionText8 = actionText8;
        this.label6 = label6;
        this.label7 = label7;
        this.actionText9 = actionText9;
        this.label8 = label8;
        this.actionText10 = actionText10;
        this.actionText11 = actionText11;
        this.actionText12 = actionText12;
        this.label9 = label9;
        this.actionText13 = actionText13;
        // The last five parameters are all dividers, so their order is the only thing that ties
        // each one to its field.
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
        this.divider5 = divider5;
        this.divider6 = divider6;
    }
}
