/*
 * Binds one member row and handles its clicks. bind copies the ListRowItem's fields into the row's
 * views, colours the status text by comparing it with the accept and tentative strings, and
 * switches the row between a status view and a checkbox view by the type string. In the select
 * modes a row tap toggles the item's selection, the checkbox and the background together and
 * reports the new state to the listener; a status tap reports the item through onWorkerClicked.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.squaremessenger.R;

public class MemberViewHolder3 extends SimpleViewHolder {
    public Context context;
    public TextView statusText ,departmentText,designationText,nameText;
    public ImageView presenceIcon;
    public CheckBox checkBox;

    public LinearLayout checkboxLayout;
    public ConstraintLayout container;


    public MemberViewHolder3(Context context, View itemView) {
        super(itemView);
        this.context = context;
        statusText = itemView.findViewById(R.id.status_txt);
        departmentText = itemView.findViewById(R.id.member_department);
        designationText = itemView.findViewById(R.id.member_designation);
        nameText = itemView.findViewById(R.id.member_name);
        presenceIcon = itemView.findViewById(R.id.presence);
        ProfileImageView memberIcon = itemView.findViewById(R.id.member_icon);
        checkBox=itemView.findViewById(R.id.checkbox_circle_view);
        checkboxLayout=itemView.findViewById(R.id.checkboxLayout);
        container=itemView.findViewById(com.lansabex.docviewer.R.id.container);
    }

    /**
     * Field mapping is positional: thumbnail is the status text, label the department, subtitle
     * the designation, key the name and count the presence state.
     */
    public void bind(ListRowItem item, AssignorWorkerAdapter.WorkerActionListener listener,String type) {
        statusText.setText(item.getThumbnail());
        departmentText.setText(item.getLabel());
        designationText.setText(item.getSubtitle());
        nameText.setText(item.getKey());
        presenceIcon.setImageResource(PresenceHelper.getPresenceIcon(item.getCount()));

        // Status colour comes from a case-insensitive match against localized strings: one colour
        // for accept, another for tentative, and a third for any other status.
        if(item.getThumbnail().equalsIgnoreCase(context.getString(R.string.accept))){
            statusText.setTextColor(context.getResources().getColor(R.color.color_2a82f0_559bf3));
        }else if(item.getThumbnail().equalsIgnoreCase(context.getString(R.string.tentative))){
            statusText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_cccccc_8E8E9D));
        }else{
            statusText.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_f0273e_e96b6b));
        }

        // Click listeners are set again on every bind so they capture the current item, listener
        // and type.
        statusText.setOnClickListener(view -> {
            onStatusClick(listener, item, view);
        });

        container.setBackgroundColor(ColorUtil.getColor(context,com.lansabex.docviewer.R.color.color_fafafa_282a2a));

        container.setOnClickListener(view -> {
            onRowClick(type,item,listener,view);
        });

        // In "select" and "selectAll" mode the row shows the item's own selection, which the
        // adapter sets when the mode changes (AssignorWorkerAdapter.setKeyword), so a rebind keeps
        // earlier taps.
        if(type.equalsIgnoreCase("select") || type.equalsIgnoreCase("selectAll")){
                statusText.setVisibility(View.GONE);
                checkboxLayout.setVisibility(View.VISIBLE);
                checkBox.setChecked(item.isSelected());
                container.setBackgroundColor(ColorUtil.getColor(context,item.isSelected() ? com.lansabex.docviewer.R.color.color_eaf3fd_4C525A : com.lansabex.docviewer.R.color.color_fafafa_282a2a));

                presenceIcon.setVisibility(View.GONE);
        }
        else{
            // Outside the select modes every visibility and the background are set back, so a row
            // bound earlier in select mode shows status and presence again.
            container.setBackgroundColor(ColorUtil.getColor(context,com.lansabex.docviewer.R.color.color_fafafa_282a2a));
            statusText.setVisibility(View.VISIBLE);
            checkboxLayout.setVisibility(View.GONE);
            presenceIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Forwards the tapped item to the listener whatever the row's mode.
     */
    public static void onStatusClick(AssignorWorkerAdapter.WorkerActionListener listener, ListRowItem item, View view) {
        listener.onWorkerClicked(item);
    }

    /**
     * Toggles from the checkbox's current state, e.g. unchecked makes the item selected, checks
     * the box, highlights the background, then calls onAssignToggled(item, true). In other modes a
     * row tap does nothing.
     */
    private void onRowClick(String type,ListRowItem item, AssignorWorkerAdapter.WorkerActionListener listener, View view) {
        if(type.equalsIgnoreCase("select") || type.equalsIgnoreCase("selectAll")){
            if(!checkBox.isChecked()){
                container.setBackgroundColor(ColorUtil.getColor(context,com.lansabex.docviewer.R.color.color_eaf3fd_4C525A));
                item.setSelected(true);
                checkBox.setChecked(true);
            }else{
                container.setBackgroundColor(ColorUtil.getColor(context,com.lansabex.docviewer.R.color.color_fafafa_282a2a));
                item.setSelected(false);
                checkBox.setChecked(false);
            }
            listener.onAssignToggled(item,item.isSelected());
        }

    }
}
