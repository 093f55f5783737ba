/*
 * Data-binding holder for a page view. It exposes a header image, title and subtitle labels, six
 * numbered labels, dividers, two constraint containers, a loading view, a list, an action image
 * and a footer label. The constructor maps a long positional argument list onto these final
 * fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;

public abstract class PageBinding extends ViewDataBinding {
    @NonNull
    public final ImageView actionImage;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final TextView fifthLabel;

    @NonNull
    public final View firstDivider;

    @NonNull
    public final ConstraintLayout firstContainer;

    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final TextView footerLabel;

    @NonNull
    public final TextView fourthLabel;

    @NonNull
    public final ImageView imageHeader;

    @NonNull
    public final CustomLoadingView loadingView;

    @NonNull
    public final ConstraintLayout secondContainer;

    @NonNull
    public final View secondDivider;

    @NonNull
    public final TextView secondLabel;

    @NonNull
    public final TextView sixthLabel;

    @NonNull
    public final TextView subtitleLabel;

    @NonNull
    public final TextView thirdLabel;

    @NonNull
    public final TextView titleLabel;

    @NonNull
    public final RecyclerView listView;

    /**
     * obj, view and i pass unchanged to ViewDataBinding as the binding component, root view and
     * local field count. Fields are filled by argument position rather than by argument name, so
     * the caller's argument order must match exactly.
     */
    public PageBinding(Object obj, View view, int i, ImageView imageView, ConstraintLayout constraintLayoutGroup, TextView textView, TextView textView2, CustomLoadingView customLoadingView, TextView textView3, TextView textView4, TextView textView5, View view2, View view3, ImageView imageView2, Toolbar toolbar, ConstraintLayout constraintLayoutFifth, ImageView imageView3, TextView textView6, TextView textView7, ConstraintLayout constraintLayoutFifth2, TextView textView8, TextView textView9, View view4, RecyclerView vector, ScrollView scrollView, ImageView imageView4, ConstraintLayout constraintLayoutGroup2, TextView textView10) {
        super(obj, view, i);
        this.imageHeader = imageView;
        this.titleLabel = textView;
        this.subtitleLabel = textView2;
        this.loadingView = customLoadingView;
        this.firstLabel = textView3;
        this.secondLabel = textView4;
        this.thirdLabel = textView5;
        this.firstDivider = view2;
        this.secondDivider = view3;
        // The argument named constraintLayoutFifth fills firstContainer. textView7, textView8 and
        // textView9 become fourthLabel, fifthLabel and sixthLabel.
        this.firstContainer = constraintLayoutFifth;
        this.fourthLabel = textView7;
        this.fifthLabel = textView8;
        this.sixthLabel = textView9;
        this.bottomDivider = view4;
        // The RecyclerView argument named vector becomes listView, imageView4 becomes actionImage,
        // constraintLayoutGroup2 becomes secondContainer and textView10 becomes footerLabel.
        this.listView = vector;
        this.actionImage = imageView4;
        this.secondContainer = constraintLayoutGroup2;
        this.footerLabel = textView10;
    }
}
