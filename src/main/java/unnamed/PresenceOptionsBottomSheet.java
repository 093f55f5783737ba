/*
 * Shows a bottom sheet of text options taken from a string-array resource. A DelegatingAdapter
 * sized to the array inflates one row per option, sets its label and hides its icon. Tapping a row
 * dismisses the sheet, stores the option text in the tapped view's tag and passes that view to the
 * caller's click listener, which reads the chosen option from the tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import org.jetbrains.annotations.NotNull;

public class PresenceOptionsBottomSheet {
    public static void showMoreOptions(FragmentManager fragmentManager, String tag, View.OnClickListener onClickListener) {
        Context context = CommonApplication.getAppContext();
        final String[] options = context.getResources().getStringArray(R.array.external_profile_more_bottom_sheet_option);

        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);

        // The adapter's item count equals the array length, so position i in both callbacks
        // indexes options directly.
        bottomSheetDialog.setAdapter(new DelegatingAdapter(options.length, new DelegatingAdapter.ViewHolderDelegate() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int i) {
                return PresenceOptionViewHolder.createViewHolder(viewGroup, i);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
                PresenceOptionViewHolder holder = (PresenceOptionViewHolder) viewHolder;
                holder.statusText.setText(options[i]);
                holder.icon.setVisibility(View.GONE);
            }
        }));

        bottomSheetDialog.setTitle(tag);
        bottomSheetDialog.setContentItem(new RecyclerViewClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View view) {
                bottomSheetDialog.dismiss();
                // The caller's listener receives the option text only through this tag.
                view.setTag(options[position].toString());
                onClickListener.onClick(view);
            }
        });

        // The same tag string is used as the sheet's title and as its fragment tag.
        bottomSheetDialog.show(fragmentManager, tag);
    }

    /**
     * Holds the row's icon and status label, taken from the presence option item layout.
     */
    public static class PresenceOptionViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView statusText;

        public PresenceOptionViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.mobile_icon);
            statusText = itemView.findViewById(R.id.presence_status_mobile);
        }

        public static PresenceOptionViewHolder createViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_presence_option_item, parent, false);
            return new PresenceOptionViewHolder(view);
        }
    }
}
