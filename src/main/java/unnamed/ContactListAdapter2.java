/*
 * Shows contacts in a RecyclerView and lets the user pick one to forward to, handing the pick to
 * the hosting fragment. Each row is bound from the shared contacts list. Tapping a row runs
 * selectItem, which turns away bot contacts with a toast and otherwise records the position and
 * calls the host's forwardItem. Every row is then rebound, so only the recorded position is drawn
 * as selected. Rows whose contact type is TYPE_ME also show the "me" chip.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class ContactListAdapter2 extends RecyclerView.Adapter{

    private final ForwardContactFragment host;
    private final ArrayList<ContactItem2> contacts;
    /**
     * Position of the last accepted pick, or -1 when nothing has been picked, so that no row
     * matches it during binding.
     */
    private int selectedPosition = -1;
    private ContactItem2 selectedItem = null;

    public ContactListAdapter2(ForwardContactFragment host, ArrayList<ContactItem2> contacts) {
        this.host = host;
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_contact_item, parent, false);
        return new ContactViewHolder(itemView);
    }

    /**
     * Bots are rejected before either selection field changes, so a tap on a bot keeps the earlier
     * highlight and never reaches the host.
     */
    private final void selectItem(int position) {
        final  ContactItem2 item = this.contacts.get(position);
        if (ContactUtils.isBot(item)) {
            ToastUtil.showResToastDedup(host.getContext(), R.string.restrict_share_and_forward_bot);
            return;
        }

        selectedPosition = position;
        selectedItem = item;
        host.forwardItem(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ContactItem2 item = contacts.get(position);
        holder.itemView.setTag(item);
        // The cast holds because onCreateViewHolder only ever returns a ContactViewHolder.
        final ContactViewHolder viewHolder = (ContactViewHolder) holder;

        if (position == selectedPosition) {
            holder.itemView.setSelected(true);
            viewHolder.titleText.setTextColor(Color.BLACK);
            viewHolder.titleText.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.itemView.setSelected(false);
            viewHolder.titleText.setTextColor(host.getResources().getColor(com.lansabex.docviewer.R.color.color_4e4538_9ba0a6));
            // A null typeface makes the TextView fall back to its default face, undoing the bold
            // left on a recycled view that last showed the selected row.
            viewHolder.titleText.setTypeface(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(position);
                // Rebinding every row is what takes the highlight off the previously selected row,
                // since only the row equal to selectedPosition is drawn selected.
                ContactListAdapter2.this.notifyDataSetChanged();
            }
        });

        ProfileImageLoader.loadBuddyProfileImage(viewHolder.profileImage, item.getUserId(), item.getImgUrl());
        viewHolder.titleText.setText(item.getDisplayName());
        if (item.getType() == ContactItem2.ContactType.TYPE_ME) {
            viewHolder.meIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.meIcon.setVisibility(View.GONE);
        }
    }


    private class ContactViewHolder extends RecyclerView.ViewHolder{

        private ProfileImageView profileImage;
        private TextView titleText;
        private ImageView meIcon;

        public ContactViewHolder(View itemLayout) {
            super(itemLayout);
            this.profileImage = (ProfileImageView) itemLayout.findViewById(R.id.profile1_image1);
            this.titleText = (TextView) itemLayout.findViewById(R.id.contact_title_tv);
            this.meIcon = (ImageView) itemLayout.findViewById(R.id.chip_me);
        }


    }
}
