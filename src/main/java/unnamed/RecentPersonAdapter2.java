/*
 * Shows a list of member entries, each with a profile image, a name and a delete icon. Tapping the
 * image passes the item to the listener. Tapping delete removes the item from the shown list and
 * from the recent-person records, redraws the whole list and asks the listener to refresh its
 * title. The adapter keeps the caller's list object itself, so removals here also change the
 * caller's list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class RecentPersonAdapter2 extends RecyclerView.Adapter<RecentPersonAdapter2.MemberViewHolder> {

    /**
     * setItems swaps this reference without notifying, so callers must refresh the adapter after
     * setting new items.
     */
    public List<BottomSheetMemberItem> members = new ArrayList<>();

    public final RecentPersonListener listener;

    public RecentPersonAdapter2(RecentPersonListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.members.size();
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_add_member_list, parent, false);

        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        final BottomSheetMemberItem item = this.members.get(position);

        ProfileImageLoader.loadBuddyProfileImage(holder.profileImageView, String.valueOf(item.getUserId()), item.getImageUrl());
        holder.nameView.setText(item.getName());
        // The holder's delete handler reads the item back from this tag, so the tag has to be
        // reset on every bind for a recycled row to delete the right entry.
        holder.profileImageView.setTag(item);
        holder.deleteView.setTag(item);

        // Set on every bind, replacing the empty listener the holder installs when it is created.
        holder.profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMemberClicked(item);
                }
            }
        });
    }

    public List<BottomSheetMemberItem> getItems() {
        return this.members;
    }

    public void setItems(List<BottomSheetMemberItem> members) {
        this.members = members;
    }

    public interface RecentPersonListener {

        void onMemberClicked(BottomSheetMemberItem item);

        void refreshEmployeeTitle();
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public ProfileImageView profileImageView;
        public TextView nameView;
        public ImageView deleteView;

        public MemberViewHolder(View itemView) {
            super(itemView);

            this.profileImageView = itemView.findViewById(R.id.profile_image_view);
            this.nameView = itemView.findViewById(R.id.tv_selected_member_name);
            this.deleteView = itemView.findViewById(R.id.iv_member_del);

            this.profileImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            this.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null && v.getTag() instanceof BottomSheetMemberItem) {
                        BottomSheetMemberItem item1 = (BottomSheetMemberItem) v.getTag();
                        // List.remove(Object) drops the first element equal to the tapped item, as
                        // judged by that class's equals.
                        members.remove(item1);

                        RecentSearchHelper.removeRecentPerson(String.valueOf(item1.getUserId()));

                        // The whole list is redrawn because the removed position is not tracked
                        // here.
                        notifyDataSetChanged();

                        if (listener != null) {
                            listener.refreshEmployeeTitle();
                        }
                    }
                }
            });


        }
    }
}
