/*
 * Data-binding base for a document viewer layout whose constructor receives the layout's views,
 * among them page labels, two RecyclerViews and a WaterMarkView content area.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.docviewer.view.WaterMarkView;

public abstract class DocViewerBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  public DocViewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView pageNext, TextView pageNum, View divider, WaterMarkView rlDocContent,
      RecyclerView rvPageViewer, TextView totalPage, TextView tvPageNumber,
      ImageButton viewUtilsBtn, ConstraintLayout wrappedLayout,
      TextView wrappedPage, RecyclerView wrappedRecyclerView) {
    // Of the view arguments only divider is kept in a field; the base class gets the component,
    // root and local field count.
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
  }
}
