/*
 * Data-binding base that holds typed references to the views of a share layout. Subclasses pass
 * every view to the constructor, which keeps a subset in public final fields for callers to read.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

public abstract class ShareViewBinding extends ViewDataBinding {
  public final TextView channelTitle;

  public final RelativeLayout headerLayout;

  public final ConstraintLayout leftPanel;

  public final ConstraintLayout rightPanel;

  public final LinearLayout infoRow;

  public final TextView infoLabel;

  public final LinearLayout statusRow;

  public final TextView statusText;

  public final LinearLayout controlRow;

  public final TextView controlText;

  public final LinearLayout actionRow;

  public final TextView actionText;

  public final ImageView actionIcon;

  public final TextView timerText;

  public final ImageView shareIcon;

  public final TextView nameText;

  public final TextView countText;

  public final ImageView muteIcon;

  public final LinearLayout muteRow;

  public final TextView muteText;

  public final ConstraintLayout footerLayout;

  public final LinearLayout footerRow;

  public final ImageView footerIcon;

  public final LinearLayout footerContainer;

  /**
   * Shimmer container, kept alongside its inner row shimmerRow.
   */
  public final ShimmerFrameLayout shimmerLayout;

  public final LinearLayout shimmerRow;

  /**
   * The argument order has to match the subclass call. infoIcon, statusIcon, controlIcon,
   * actionLabel, timerLabel, nameLabel, muteLabel and footerWrapper are accepted but not stored,
   * so no field exists for them.
   */
  public ShareViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView channelTitle, RelativeLayout headerLayout, ConstraintLayout leftPanel,
      ConstraintLayout rightPanel, LinearLayout infoRow, TextView infoIcon, TextView infoLabel,
      LinearLayout statusRow, TextView statusIcon, TextView statusText, LinearLayout controlRow,
      TextView controlIcon, TextView controlText, LinearLayout actionRow, TextView actionLabel,
      TextView actionText, ImageView actionIcon, TextView timerLabel, TextView timerText,
      ImageView shareIcon, TextView nameLabel, TextView nameText, TextView countText,
      ImageView muteIcon, LinearLayout muteRow, TextView muteLabel, TextView muteText,
      ConstraintLayout footerLayout, LinearLayout footerRow, RelativeLayout footerWrapper,
      ImageView footerIcon, LinearLayout footerContainer, ShimmerFrameLayout shimmerLayout,
      LinearLayout shimmerRow) {
    // The binding component, root view and local field count go unchanged to ViewDataBinding; Java
    // requires this call before the fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.channelTitle = channelTitle;
    this.headerLayout = headerLayout;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.infoRow = infoRow;
    this.infoLabel = infoLabel;
    this.statusRow = statusRow;
    this.statusText = statusText;
    this.controlRow = controlRow;
    this.controlText = controlText;
    this.actionRow = actionRow;
    this.actionText = actionText;
    this.actionIcon = actionIcon;
    this.timerText = timerText;
    this.shareIcon = shareIcon;
    this.nameText = nameText;
    this.countText = countText;
    this.muteIcon = muteIcon;
    this.muteRow = muteRow;
    this.muteText = muteText;
    this.footerLayout = footerLayout;
    this.footerRow = footerRow;
    this.footerIcon = footerIcon;
    this.footerContainer = footerContainer;
    this.shimmerLayout = shimmerLayout;
    this.shimmerRow = shimmerRow;
  }
}
