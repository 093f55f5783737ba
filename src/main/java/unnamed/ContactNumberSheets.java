/*
 * Shows a bottom-sheet list of phone numbers and reports the picked number to a click listener.
 * Both show methods build a MessageBottomSheetDialog with a RecyclerView body and no footer. Each
 * gives it a DelegatingAdapter sized to the list, whose delegate inflates NumberViewHolder rows
 * and binds their text and icon, and then sets the title and an item-click handler. That handler
 * dismisses the dialog, stores the chosen number in the clicked view's tag and passes the view to
 * the listener, which can read the number from the tag. The title also serves as the fragment tag
 * given to show.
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
import com.lansabex.knox.main.contactprofile.model.ContactInfo;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class ContactNumberSheets {

    /**
     * Each row shows one ContactInfo. Mobile entries use the mobile_number format and the call
     * icon, and every other type uses office_number and the office call icon.
     */
    public static void showContactNumbers(FragmentManager fm, String title, ArrayList<ContactInfo> contactinfos, View.OnClickListener listener) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        dialog.setAdapter(new DelegatingAdapter<>(contactinfos.size(),
                new DelegatingAdapter.ViewHolderDelegate() {
                    @Override
                    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
                        return NumberViewHolder.create(parent, viewType);
                    }

                    @Override
                    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        NumberViewHolder numberViewHolder = (NumberViewHolder) holder;
                        String text;
                        // The status text is tagged with the raw value, so the row carries the
                        // number apart from its formatted label.
                        numberViewHolder.statusText.setTag(contactinfos.get(position).getValue());
                        if (contactinfos.get(position).getType() == ContactInfo.ContactType.TYPE_MOBILE) {
                            // The resource string is a format pattern that takes the number as its
                            // single argument.
                            text = String.format(CommonApplication.getAppContext().getString(R.string.mobile_number), contactinfos.get(position).getValue());
                            numberViewHolder.statusText.setText(text);
                            numberViewHolder.icon.setImageResource(com.lansabex.docviewer.R.drawable.ic_profile_ic_call_list_nor);
                        } else {
                            text = String.format(CommonApplication.getAppContext().getString(R.string.office_number), contactinfos.get(position).getValue());
                            numberViewHolder.statusText.setText(text);
                            numberViewHolder.icon.setImageResource(com.lansabex.docviewer.R.drawable.ic_profile_ic_office_call_list_nor);
                        }
                    }
                }));

        dialog.setTitle(title);
        dialog.setContentItem(new RecyclerViewClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {
                dialog.dismiss();
                // The tag is set on the clicked row view and replaces any tag it had; position
                // indexes contactinfos as the list stands at click time.
                view.setTag(contactinfos.get(position).getValue());
                listener.onClick(view);
            }
        });
        dialog.show(fm, title);

    }


    /**
     * Each StringPair row shows its second value with the mobile format and the call icon,
     * whatever the pair holds.
     */
    public static void showNumbers(FragmentManager fm, String title, ArrayList<StringPair> numbers, View.OnClickListener listener) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        dialog.setAdapter(new DelegatingAdapter<>(numbers.size(),
                new DelegatingAdapter.ViewHolderDelegate() {
                    @Override
                    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
                        return NumberViewHolder.create(parent, viewType);
                    }

                    @Override
                    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        NumberViewHolder numberViewHolder = (NumberViewHolder) holder;
                        // The status text is tagged with the first value, while the click handler
                        // below passes the second value to the listener.
                        numberViewHolder.statusText.setTag(numbers.get(position).getFirst());
                        String text = String.format(CommonApplication.getAppContext().getString(R.string.mobile_number), numbers.get(position).getSecond());
                        numberViewHolder.statusText.setText(text);
                        // The drawable is loaded from the application context rather than the
                        // row's context.
                        numberViewHolder.icon.setImageDrawable(CommonApplication.getAppContext().getDrawable(com.lansabex.docviewer.R.drawable.ic_profile_ic_call_list_nor));
                    }
                }));

        dialog.setTitle(title);
        dialog.setContentItem(new RecyclerViewClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {
                dialog.dismiss();
                view.setTag(numbers.get(position).getSecond());
                listener.onClick(view);
            }
        });
        dialog.show(fm, title);

    }



    /**
     * Caches one row's icon and text views so that binding does not search the layout again.
     */
    public static class NumberViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView statusText;

        public NumberViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.mobile_icon);
            statusText = (TextView) view.findViewById(R.id.presence_status_mobile);
        }

        public static NumberViewHolder create(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView adds the row to parent itself; parent is
            // still passed so that the layout params are resolved against it.
            View view = inflater.inflate(R.layout.bottom_sheet_presence_option_item, parent, false);
            return new NumberViewHolder(view);
        }
    }

}
