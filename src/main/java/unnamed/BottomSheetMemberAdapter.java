/*
 * Shows selectable members in a RecyclerView list. onBindViewHolder fills each row from the shared
 * items list and tags the row view and the disabled overlay with their item. The holder's click
 * handlers read that tag back. A click on the row flips the item's selected flag, redraws every
 * row and reports the item to the listener. A click on the overlay only reports the item as a
 * disabled click. Selection state therefore lives in the BottomSheetMemberItem objects themselves,
 * so the caller sees changes through the list it passed in.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.mysinglesquare.widget.AdaptableTextView;
import com.lansabex.squaremessenger.R;

import java.util.List;

public class BottomSheetMemberAdapter extends RecyclerView.Adapter<BottomSheetMemberAdapter.MemberViewHolder> {

    /**
     * Callbacks are raised from the holder's click handlers after any selection change has already
     * been applied to the item.
     */
    public interface MemberSelectionListener{
        void onMemberSelected(BottomSheetMemberItem item);
        void onMemberDisabledClicked(BottomSheetMemberItem item);
    }
    /**
     * The caller's list is kept, not copied, so edits made by the caller and selection toggles
     * made here are shared both ways.
     */
    public final List<BottomSheetMemberItem> items;
    public Context context;
    /**
     * When this is null, row clicks change nothing and no callback runs.
     */
    public MemberSelectionListener listener;

    public BottomSheetMemberAdapter(Context context, List<BottomSheetMemberItem> items,
                                    MemberSelectionListener listener) {
        super();
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        BottomSheetMemberItem item = items.get(position);

        // Both clickable views carry the bound item so the click handlers can find it without
        // knowing the adapter position.
        holder.getRootView().setTag(item);
        holder.getDisabledView().setTag(item);

        // Both branches set the checkbox and the background because rows are recycled, and a row
        // that was last bound to a selected item would otherwise keep its highlight.
        if(item.isSelected()){
            holder.getCheckBox().setSelected(true);
            holder.getRootView().setBackgroundResource(R.drawable.list_item_bg_selected);
        }
        else{
            holder.getCheckBox().setSelected(false);
            holder.getRootView().setBackground(null);
        }
        // The overlay is shown for disabled items and hidden otherwise, again so recycled rows
        // never keep a stale state.
        if(item.isDisabled()){
            holder.getDisabledView().setVisibility(View.VISIBLE);
        }
        else{
            holder.getDisabledView().setVisibility(View.GONE);
        }

        ProfileImageLoader.loadBuddyProfileImage(holder.getProfileImageView(), String.valueOf(item.getUserId()), item.getImageUrl());

        boolean isBot = ContactUtils.isBot(item.getUserTypeCd());
        // Presence is shown only when the policy value equals "YES" in any letter case and the
        // member is not a bot. In every other case the icon is hidden.
        if ("YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE))) {
            if (isBot) {
                holder.getPresenceView().setVisibility(View.GONE);
            } else {
                holder.getPresenceView().setImageResource(PresenceHelper.getPresenceIcon(item.getPresence()));
                holder.getPresenceView().setVisibility(View.VISIBLE);
            }
        } else {
            holder.getPresenceView().setVisibility(View.GONE);
        }

        CharSequence companyInfo = ContactUtils.buildStyledName(item.getGlobalName(), item.getName(), item.getPosition(), context);

        holder.getNamePositionTextView().setText(companyInfo, TextView.BufferType.SPANNABLE);
        holder.getDepCompanyTextView().setText(ContactUtils.getBottomSheetDept(item), TextView.BufferType.SPANNABLE);

        // TextUtils.isEmpty treats both null and "" as empty, so both hide the status line instead
        // of showing a blank one.
        if (TextUtils.isEmpty(item.getStatusMessage())) {
            holder.getStatusMessageView().setVisibility(View.GONE);
        } else {
            holder.getStatusMessageView().setText(item.getStatusMessage());
            holder.getStatusMessageView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself, while the
        // parent is still passed for layout parameters.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_member_list,parent,false);
        return new MemberViewHolder(root);
    }

    /**
     * An inner, non-static class, so its handlers can reach the adapter's listener and
     * notifyDataSetChanged.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView checkBox;
        public ProfileImageView profileImageView;
        public ImageView presenceView;
        public View disabledView;

        public com.lansabex.mysinglesquare.widget.AdaptableTextView statusMessageView;
        public com.lansabex.mysinglesquare.widget.AdaptableTextView namePositionTextView;
        public com.lansabex.mysinglesquare.widget.AdaptableTextView depCompanyTextView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            checkBox = (ImageView) itemView.findViewById(R.id.checkbox_add_member);
            profileImageView = (ProfileImageView) itemView.findViewById(R.id.profile_image_view);
            presenceView = (ImageView) itemView.findViewById(R.id.iv_presence_view);
            namePositionTextView = (com.lansabex.mysinglesquare.widget.AdaptableTextView) itemView.findViewById(R.id.tv_name_position_text_view);
            depCompanyTextView = (com.lansabex.mysinglesquare.widget.AdaptableTextView) itemView.findViewById(R.id.tv_dep_company_text_view);
            statusMessageView = (com.lansabex.mysinglesquare.widget.AdaptableTextView) itemView.findViewById(R.id.tv_member_status_message);

            disabledView = itemView.findViewById(R.id.disabled_view);
            // Listeners are set once per holder and read the current item from the view tag, so
            // they stay correct when the holder is rebound to another position.
            rootView.setOnClickListener(view -> onItemClick(view));
            disabledView.setOnClickListener(view -> onDisabledClick(view));
        }

        public View getRootView() {
            return rootView;
        }
        public View getDisabledView() {
            return disabledView;
        }

        public ImageView getCheckBox() {
            return checkBox;
        }

        public ProfileImageView getProfileImageView() {
            return profileImageView;
        }

        public ImageView getPresenceView() {
            return presenceView;
        }

        public com.lansabex.mysinglesquare.widget.AdaptableTextView getNamePositionTextView() {
            return namePositionTextView;
        }

        public com.lansabex.mysinglesquare.widget.AdaptableTextView getDepCompanyTextView() {
            return depCompanyTextView;
        }

        public AdaptableTextView getStatusMessageView() {
            return statusMessageView;
        }

        private void onItemClick(View view) {
            // The tag check guards against a view that has not been bound yet.
            if (view.getTag() != null && view.getTag() instanceof BottomSheetMemberItem
                    && listener != null) {
                BottomSheetMemberItem item = (BottomSheetMemberItem)
                        view.getTag();
                // The toggle is applied before the callback, so the listener sees the new state.
                // For example, an unselected item arrives at onMemberSelected with isSelected()
                // true.
                item.setSelected(!item.isSelected());
                // Redraws every row rather than just this one, which re-runs onBindViewHolder and
                // so updates the checkbox and the background.
                notifyDataSetChanged();
                listener.onMemberSelected(item);
            }

        }
        private void onDisabledClick(View view) {
            if (listener != null) {
                // The tag is cast without a type check, so the listener receives whatever item was
                // last bound to this overlay.
                listener.onMemberDisabledClicked((BottomSheetMemberItem) view.getTag());
            }
        }

    }
}
