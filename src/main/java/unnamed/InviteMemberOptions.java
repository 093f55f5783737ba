/*
 * Shows a bottom sheet listing the internal and external invite options and reports the user's
 * pick to a click listener the caller supplies. getOptionTypes fixes the order of the rows. The
 * adapter inflates one MobilePresenceOptionHolder per row and fills it from the matching
 * InviteGuestType. The item click handler dismisses the sheet, tags the clicked view with that
 * type and calls the listener, which reads the choice from view.getTag().
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Invite member option helper class to show the option ui components and handle user selection of the ui
 *
 */
public class InviteMemberOptions {

    /**
     * Get InviteGuest type given at enum
     * @return InviteGuestType array
     */
    public static InviteGuestType[] getOptionTypes() {
        // UNKNOWN is not listed; its labelRes of -1 is not a string resource, so binding it would
        // make getString throw.
        List<InviteGuestType> types = new ArrayList<>();
        types.add(InviteGuestType.INTERNAL);
        types.add(InviteGuestType.EXTERNAL);

        return types.toArray(new InviteGuestType[types.size()]);
    }

    /**
     * Show invite members menu of internal and external
     *
     * @param fragmentManager FragmentManager
     * @param listener        OnClickListener
     */
    public static void showInviteOptions(FragmentManager fragmentManager, View.OnClickListener listener) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        final InviteGuestType[] types = getOptionTypes();
        // The array index is the row position, so rows appear in getOptionTypes order and position
        // n maps back to types[n].
        DelegatingAdapter2 adapter = new DelegatingAdapter2(types.length, new DelegatingAdapter2.AdapterDelegate() {
            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so RecyclerView never reuses one row's
                // holder for another row.
                return position;
            }

            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int position) {
                // The second argument is the view type, equal to the position here; create does
                // not use it.
                return MobilePresenceOptionHolder.create(viewGroup, position);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                MobilePresenceOptionHolder optionHolder = (MobilePresenceOptionHolder) viewHolder;
                MobilePresenceOptionHolder.getStatusText(optionHolder).setTag(types[position]);
                MobilePresenceOptionHolder.getStatusText(optionHolder).setText(CommonApplication.getContext().getString(types[position].labelRes));
                // The icon is hidden, so each row shows only its label.
                MobilePresenceOptionHolder.getIcon(optionHolder).setVisibility(View.GONE);
            }
        });

        dialog.setAdapter(adapter);
        dialog.setTitleResId(R.string.invite_members);
        dialog.setContentItem(new RecyclerViewClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View view) {
                dialog.dismiss();
                // The tag is set on the clicked view before listener.onClick, because the listener
                // learns the choice only from view.getTag(); any tag the view held before is
                // replaced.
                view.setTag(types[position]);
                listener.onClick(view);
            }
        });
        dialog.show(fragmentManager, "WorkspaceInviteMemberOptionType");
    }

    /**
     * Types of invite member options
     */
    public enum InviteGuestType {
        INTERNAL(R.string.invite_samsung_employees),
        EXTERNAL(R.string.invite_external_guests),
        /**
         * -1 marks a type with no label; it is not a valid resource id.
         */
        UNKNOWN(-1);

        public int labelRes;

        /**
         * Constructor
         *
         * @param labelResId int
         */
        InviteGuestType(int labelResId) {
            this.labelRes = labelResId;
        }
    }

    public static class MobilePresenceOptionHolder extends RecyclerView.ViewHolder {
        public final TextView statusText;
        public final ImageView icon;

        public MobilePresenceOptionHolder(View itemView) {
            super(itemView);
            // Both ids must exist in bottom_sheet_presence_option_item, or findViewById returns
            // null and binding fails with NullPointerException.
            icon = itemView.findViewById(R.id.mobile_icon);
            statusText = itemView.findViewById(R.id.presence_status_mobile);
        }

        /**
         * Get TextView of the option item
         *
         * @param holder MobilePresenceOptionHolder
         * @return TextView
         */
        public static TextView getStatusText(MobilePresenceOptionHolder holder) {
            return holder.statusText;
        }

        /**
         * Get ImageView of the option item
         *
         * @param holder MobilePresenceOptionHolder
         * @return ImageView
         */
        public static ImageView getIcon(MobilePresenceOptionHolder holder) {
            return holder.icon;
        }

        /**
         * Create MobilePresenceOptionHolder from ViewGroup
         *
         * @param parent   ViewGroup
         * @param viewType viewType
         * @return MobilePresenceOptionHolder
         */
        public static MobilePresenceOptionHolder create(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself; parent
            // still supplies the layout params.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bottom_sheet_presence_option_item, parent, false);
            return new MobilePresenceOptionHolder(view);
        }
    }
}
