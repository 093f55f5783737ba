/*
 * Holds the view references of a search screen layout for data binding. The bound object is set
 * through the abstract setViewModel, which a subclass implements. The constructor forwards the
 * binding component, root view and local field count to ViewDataBinding. It stores the other views
 * under new field names, and the LinearLayout and ConstraintLayout arguments are accepted but not
 * stored.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.widget.SearchBoxClearableEditText;

public abstract class GroupSearchBinding extends ViewDataBinding {
  public ApproverSearchFragment mViewModel;
  public final TextView headerText;
  public final SearchBoxClearableEditText searchBox;
  public final ViewModelBindingBase contentBinding;
  public final CustomLoadingView loadingView;
  public final RecyclerView recyclerView;
  public final TextView emptyText;
  public final View divider;
  public final CommonToolbar toolbar;

  public GroupSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout checkedTextHeader, ConstraintLayout contentView, TextView emptyEtry,
      SearchBoxClearableEditText searchTextbox, ViewModelBindingBase searchBox,
      CustomLoadingView progressBar, RecyclerView recyclerView, TextView textView, View view,
      CommonToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    // Argument names differ from field names: emptyEtry becomes headerText, the searchBox argument
    // becomes contentBinding, and textView becomes emptyText.
    this.headerText = emptyEtry;
    this.searchBox = searchTextbox;
    this.contentBinding = searchBox;
    this.loadingView = progressBar;
    this.recyclerView = recyclerView;
    this.emptyText = textView;
    this.divider = view;
    this.toolbar = toolbar;
  }


  public abstract void setViewModel(ApproverSearchFragment viewmodel);
}
