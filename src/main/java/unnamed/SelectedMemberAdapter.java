/*
 * Lists selected members, each row showing a profile image, a display name and a delete icon, and
 * keeps fixed members from being removed. onBindViewHolder tags each row's root view with -1 for a
 * fixed member or its position otherwise. The click listener on the whole row removes the item at
 * the holder's current adapter position when the tag is non-negative, notifies the RecyclerView
 * and then reports that position to OnMemberRemoveListener. The constructor copies the given list,
 * whereas setItems keeps the given list itself and does not notify.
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
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.util.ArrayList;
import java.util.List;

public class SelectedMemberAdapter
        extends RecyclerView.Adapter<SelectedMemberAdapter.SelectedMemberViewHolder>{

    public OnMemberRemoveListener listener;

    public List<BottomSheetMemberItem> items;

    public SelectedMemberAdapter(List<BottomSheetMemberItem> items,
                                 OnMemberRemoveListener listener) {
        // Copying means removals made by row clicks do not change the caller's list.
        this.items = new ArrayList<>();
        this.items.clear();
        this.items.addAll(items);
        this.listener = listener;


    }

    @Override
    public SelectedMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_add_member_list, parent, false);

        return new SelectedMemberViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SelectedMemberViewHolder holder, int position) {

        BottomSheetMemberItem item = items.get(position);

        // Profile
        if (item.getImageUrl() != null && item.getImageUrl().contains(TeamsHttpServerWhat.APP_PROXY.getServerAddress())) {
            ProfileImageLoader2.loadProfileImage(holder.profileImage, String.valueOf(item.getUserId()), item.getImageUrl());
        } else {
            ProfileImageLoader.loadBuddyProfileImage(holder.profileImage, String.valueOf(item.getUserId()),item.getImageUrl());
        }

        // 이름 (표시 옵션에 따라 로컬 이름 또는 영문 이름)
        StringBuffer nameString = new StringBuffer();
        // An option of 1 shows the global name; 0 or any other value shows the local name.
        Integer englishNameDisplayOption = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        if ( englishNameDisplayOption == 0) {
            nameString.append(item.getName());
        } else if (englishNameDisplayOption == 1) {
            nameString.append(item.getGlobalName());
        }  else {
            nameString.append(item.getName());
        }
        holder.nameText.setText(nameString);

        // 고정 멤버는 삭제할 수 없도록 처리
        if (item.isFixed()) {
            // A tag of -1 makes the row click do nothing, in addition to hiding the delete icon.
            holder.rootView.setTag(-1);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            // A non-negative tag marks a removable row; the click handler removes the current position.
            holder.rootView.setTag(position);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        // 첫 항목에만 여백 표시
        if (position == 0) {
            holder.spaceView.setVisibility(View.VISIBLE);
        } else {
            holder.spaceView.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces the list reference without copying it or calling any notify method.
     */
    public void setItems(List<BottomSheetMemberItem> items){
        this.items = items;
    }

    public class SelectedMemberViewHolder extends RecyclerView.ViewHolder{

        public View rootView;
        public View spaceView;
        public ProfileImageView profileImage;
        public TextView nameText;
        public ImageView deleteButton;

        public SelectedMemberViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // The listener is on the whole row view, not only on the delete icon.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if( view.getTag() != null ) {
                        if( SelectedMemberAdapter.this.listener != null ) {
                            // The tag's sign decides whether the row can be removed, while the
                            // index comes from getAdapterPosition. A tag bound before earlier
                            // removals therefore never picks the wrong item.
                            int tag = (int) view.getTag();
                            int pos = getAdapterPosition();
                            if (tag >= 0 && pos != RecyclerView.NO_POSITION) {
                                // The list is shortened before notifying the RecyclerView and only
                                // then is the listener told, so the listener sees the adapter
                                // already updated.
                                SelectedMemberAdapter.this.items.remove(pos);
                                SelectedMemberAdapter.this.notifyItemRangeRemoved(pos, 1);
                                SelectedMemberAdapter.this.listener.removeItem(pos);
                            }
                        }
                    }
                }
            });

            spaceView = itemView.findViewById(R.id.space);
            profileImage = itemView.findViewById(R.id.profile_image_view);
            nameText = itemView.findViewById(R.id.tv_selected_member_name);
            deleteButton = itemView.findViewById(R.id.iv_member_del);
        }
    }

    /**
     * Receives the adapter position that was just removed from the adapter's own list.
     */
    public interface OnMemberRemoveListener{
        void removeItem(int pos);
    }
}
