/*
 * Holds the views of a search layout for a generated binding subclass, which maps the views and
 * passes them to this constructor. The views are exposed as final fields.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.widget.SearchBoxClearableEditTextV2;

public abstract class SearchBoxBinding extends ViewDataBinding {
    public final SearchBoxClearableEditTextV2 searchBox;
    public final ViewModelBindingBase includedBinding;
    public final AppCompatImageButton clearButton;
    public final RecyclerView resultList;
    public final TextView titleText;
    public final TextView subtitleText;
    public final View divider;


    /**
     * The boundView0 and root parameters are accepted but not kept in fields; the recyclerView
     * parameter is stored as resultList.
     */
    public SearchBoxBinding(Object _bindingComponent, View _root, int _localFieldCount
                               , ConstraintLayout boundView0, SearchBoxClearableEditTextV2 searchBox
                               , ViewModelBindingBase includedBinding, ConstraintLayout root
                               , AppCompatImageButton clearButton, RecyclerView recyclerView
                               , TextView titleText, TextView subtitleText, View divider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchBox = searchBox;
        this.includedBinding = includedBinding;
        this.clearButton = clearButton;
        this.resultList = recyclerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.divider = divider;
    }
}
