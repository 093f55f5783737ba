/*
 * Drives the header row of an expandable contact group list. The selection state inherited from
 * SelectableViewHolder stands for expanded or collapsed, and the arrow's rotation shows it.
 * bindItem fills the title and count from a ContactGroupItem. For the normal purpose only, it also
 * wires a long click that opens the group's detail and a click that flips the selection and tells
 * the chat view to fold or unfold the group. updateHeaderLayout shrinks the header to zero size or
 * restores its 48 dp height.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.squaremessenger.R;

public class GroupHeaderViewHolder extends SelectableViewHolder {

    public Context context;
    public TextView titleView;
    public TextView countView;
    public ImageView arrowView;
    public ConstraintLayout headerLayout;
    public LinearLayout arrowContainer;
    /**
     * Any purpose other than PURPOSE_NORMAL hides the arrow and attaches no click handlers.
     */
    public ChatPurpose2 purpose;

    public GroupHeaderViewHolder(Context context, View parent, ChatPurpose2 purpose) {
        super(parent);

        this.context = context;
        this.purpose = purpose;
        // initViews must run here, before setSelected or bindItem, since both use the views it
        // looks up.
        initViews(parent);
    }

    /**
     * Expanding and collapsing map directly onto select and deselect of the base holder.
     */
    public static void expandItem(GroupHeaderViewHolder h) {
        h.select();
    }

    public static void collapseItem(GroupHeaderViewHolder h) {
        h.deselect();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // A 180 degree turn points the arrow the other way while the group is expanded.
            arrowView.setRotation(180.0F);
        } else {
            arrowView.setRotation(0.0F);
        }
    }

    public void bindItem(ExpandableItem4 item, MessageListView3 chatView) {
        // Items of any other type are left unbound, so the row keeps the text it already had.
        if (item instanceof ContactGroupItem) {

            ContactGroupItem group = (ContactGroupItem) item;
            if (purpose != ChatPurpose2.PURPOSE_NORMAL) {
                arrowContainer.setVisibility(View.GONE);
            } else {
                // The listeners are set again on every bind and replace the earlier ones, so a
                // reused holder acts on the group bound last.
                if (headerLayout != null) {
                    headerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (chatView != null) {
                                MigratoryUtils.uploadAnalyticsLog("Vc", "4HmTcGLp");
                                // chatView is cast to ChatView, so under the normal purpose only a
                                // ChatView may be passed.
                                ChatView v = (ChatView) chatView;
                                v.showDetail(group);
                            }
                            // Returning true consumes the long press, so the click listener does
                            // not also fire.
                            return true;
                        }
                    });
                    headerLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            MigratoryUtils.uploadAnalyticsLog("Vc", "8HmTcGfunf");
                            // The branch follows the selection state read at click time. The same
                            // boolean is passed to showItem as its fold flag.
                            if (isSelected()) {
                                collapseItem(GroupHeaderViewHolder.this);
                                if (chatView != null) {
                                    ChatView v = (ChatView) chatView;
                                    v.showItem(group, true);
                                }
                            } else {
                                expandItem(GroupHeaderViewHolder.this);
                                if (chatView != null) {
                                    ChatView v = (ChatView) chatView;
                                    v.showItem(group, false);
                                }
                            }
                        }
                    });
                }
            }

            titleView.setText(ContactUtils.getDisplayGroupName(group.getName()));
            // Example: a group of 5 members shows 5, or (5) when its name equals the search result
            // string. A negative count, or type -2, shows the item's own member count text
            // instead.
            if (group.getMemberCount() >= 0 && group.getType() != -2) {
                if (TextUtils.equals(group.getName(), CommonUtils.getStringSafe(context, R.string.search_result))) {
                    countView.setText("(" + String.valueOf(group.getMemberCount()) + ")");
                } else {
                    countView.setText(String.valueOf(group.getMemberCount()));
                }
            } else {
                countView.setText(group.getMemberCountText());
            }

        }
    }

    public final void initViews(View view) {
        headerLayout = (ConstraintLayout) view.findViewById(R.id.group_header_parent);
        titleView = (TextView) view.findViewById(R.id.text1);
        countView = (TextView) view.findViewById(R.id.text1_count);
        arrowContainer = (LinearLayout) view.findViewById(R.id.arrow_down_ll);
        arrowView = (ImageView) view.findViewById(R.id.iv_all_employee_expand_collapse);
        // SRC_IN keeps the arrow's shape but paints it in the fixed grey.
        arrowView.setColorFilter(Color.parseColor("#a5a5a5"), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Collapsed gives 0 by 0 params, and type -2 also gets a 16 dp top margin. Expanded fills the
     * parent width at 48 dp tall. New params replace the old ones, so any constraints or margins
     * set earlier are dropped.
     */
    public void updateHeaderLayout(boolean isExpand, int type) {

        ViewGroup.MarginLayoutParams lp;
        if (!isExpand) {
            lp = new ConstraintLayout.LayoutParams(0, 0);
            if (type == -2) {
                lp.topMargin = UiUtils.dpToPxRounded(context, 16.0F);
            }
        } else {
            lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPxRounded(context, 48.0F));
        }

        headerLayout.setLayoutParams(lp);

    }
}
