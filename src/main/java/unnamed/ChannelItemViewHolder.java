package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;

/**
 * A channel row with a check box, shown where a channel is picked as a forward target (the
 * purpose given by the list). The box shows the channel's selected state; where a channel is picked
 * a tap on the row flips it and hands the channel to the listener as the picked one (onChannelRenamed,
 * the list view's pick callback); in the total search it opens the channel as ChannelViewHolder does.
 */
public class ChannelItemViewHolder extends ChannelViewHolder {
    public final int purposeType;
    public CheckBox checkBox;

    public ChannelItemViewHolder(View itemView, Context context, int purposeType) {
        super(itemView, context);
        this.purposeType = purposeType;
        checkBox = itemView.findViewById(R.id.checkbox);
        checkBox.setClickable(false);
        if (purposeType != ForwardPurpose.PURPOSE_TOTAL_SEARCH.getCode()) {
            itemView.setOnClickListener(this::onCheckableRowClicked);
        }
    }

    @Override
    public void bind(ChannelInfoModel item, String keyword) {
        super.bind(item, keyword);
        checkBox.setChecked(item.isSelected());
    }

    private void onCheckableRowClicked(View view) {
        if (item == null) {
            return;
        }
        checkBox.setChecked(!checkBox.isChecked());
        item.setSelected(checkBox.isChecked());
        if (listener != null) {
            listener.onChannelRenamed(item);
        }
    }
}
