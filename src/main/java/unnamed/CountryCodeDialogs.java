/*
 * Builds two bottom-sheet pickers on MessageBottomSheetDialog: a country-code list in a custom
 * view and a presence-option list fed through a DelegatingAdapter. Country rows highlight the item
 * equal to the selected code. Tapping a country row reports its position and item to the listener
 * and then dismisses the sheet. Tapping a presence row dismisses the sheet first and then calls
 * the item listener with the row's parent, position and view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.phonebook.model.CountryCodeItem;

import java.util.ArrayList;

public class CountryCodeDialogs {
    /**
     * tag serves as both the sheet title and the fragment transaction tag.
     */
    public static void showCountryCodeSheet(Context context, FragmentManager fragmentManager, String tag, ArrayList<CountryCodeItem> items, CountryCodeItem selectedCountryCode, final RecyclerViewClickHelper.OnCountryCodeSelectedListener clickListener) {
        final MessageBottomSheetDialog alertDialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.NONE);
        alertDialogFragment.setTitle(tag);
        final View view = createCountryCodeView(context, alertDialogFragment, items, selectedCountryCode, clickListener);
        alertDialogFragment.setCustomView(view);
        alertDialogFragment.show(fragmentManager, tag);
    }

    public static View createCountryCodeView(Context context, final MessageBottomSheetDialog alertDialogFragment, ArrayList<CountryCodeItem> names, CountryCodeItem selectedCountryCode, final RecyclerViewClickHelper.OnCountryCodeSelectedListener clickListener) {
        final View view = View.inflate(context, R.layout.layout_country_code_type, null);
        final RecyclerView rv = view.findViewById(R.id.country_code_type_recycler);
        CountryCodeAdapter adapter = new CountryCodeAdapter(context, alertDialogFragment, names, selectedCountryCode, clickListener);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        // indexOf compares with equals, the same test onBindViewHolder uses to decide which row to
        // highlight.
        rv.scrollToPosition(names.indexOf(selectedCountryCode));
        return view;
    }

    public static void showPresenceSheet(FragmentManager fragmentManager, String tag, final ArrayList<String> titles, final ArrayList<Drawable> icons, final RecyclerViewClickHelper.OnItemClickListener clickListener) {
        final MessageBottomSheetDialog alertDialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        // The row count is fixed at titles.size() when the adapter is created. icons is indexed by
        // the same position, so it must have at least as many entries or binding throws
        // IndexOutOfBoundsException.
        final DelegatingAdapter<PresenceOptionViewHolder> adapter = new DelegatingAdapter<>(titles.size(), new DelegatingAdapter.ViewHolderDelegate() {
            @Override
            public PresenceOptionViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
                return PresenceOptionViewHolder.create(viewGroup);
            }


            @Override
            public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                PresenceOptionViewHolder holder = (PresenceOptionViewHolder) viewHolder;
                holder.label.setText(titles.get(position));
                holder.icon.setImageDrawable(icons.get(position));
            }
        });
        alertDialogFragment.setAdapter(adapter);
        alertDialogFragment.setTitle(tag);
        // Row clicks are routed through onItemSelected so the sheet closes before the caller's
        // listener runs.
        alertDialogFragment.setContentItem((RecyclerView parent, int position, View view) -> {
            onItemSelected(alertDialogFragment, clickListener, parent, position, view);
        });
        alertDialogFragment.show(fragmentManager, tag);
    }

    /**
     * Dismisses before notifying, which is the reverse of the country adapter, where the listener
     * runs first.
     */
    public static void onItemSelected(MessageBottomSheetDialog alertDialogFragment, final RecyclerViewClickHelper.OnItemClickListener clickListener, RecyclerView parent, int position, View view) {
        alertDialogFragment.dismiss();
        clickListener.onItemClick(parent, position, view);
    }

    /**
     * Binds CountryCodeItems into rows, with the selected item shown on a highlighted background
     * in bold. The list is not copied, so changes to the caller's list show up in getItemCount and
     * binding.
     */
    public static class CountryCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;
        public MessageBottomSheetDialog alertDialogFragment;
        public ArrayList<CountryCodeItem> countryCodes;
        public CountryCodeItem selectedCountryCode;
        public final RecyclerViewClickHelper.OnCountryCodeSelectedListener listener;

        public CountryCodeAdapter(Context context, MessageBottomSheetDialog alertDialogFragment, ArrayList<CountryCodeItem> countryCodes, CountryCodeItem selectedCountryCode, final RecyclerViewClickHelper.OnCountryCodeSelectedListener listener) {
            this.context = context;
            this.alertDialogFragment = alertDialogFragment;
            this.countryCodes = countryCodes;
            this.selectedCountryCode = selectedCountryCode;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View view = inflater.inflate(R.layout.bottom_sheet_country_item, parent, false);
            return new CountryCodeViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return countryCodes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // selectedCountryCode must be non-null, since equals is called on it. Both branches
            // reset the background and typeface because holders are recycled; without the else
            // branch, a reused row would keep the bold highlight.
            if (selectedCountryCode.equals(countryCodes.get(position))) {
                CountryCodeViewHolder.getSelectedBackground((CountryCodeViewHolder)holder).setBackground(ColorUtil.getDrawable(context, R.drawable.filter_selected_drawable));
                TextView text = ((CountryCodeViewHolder) holder).label;
                text.setTypeface(text.getTypeface(), Typeface.BOLD);
            } else {
                CountryCodeViewHolder.getSelectedBackground((CountryCodeViewHolder)holder).setBackground(null);
                TextView text = ((CountryCodeViewHolder) holder).label;
                // Typeface.create with NORMAL is used to drop bold, because setTypeface(tf,
                // NORMAL) keeps the style already in tf.
                text.setTypeface(Typeface.create(text.getTypeface(), Typeface.NORMAL));
            }
            ((CountryCodeViewHolder)holder).label.setText(countryCodes.get(position).getDisplayCountryName() + " " + countryCodes.get(position).getDialCode());
            ((CountryCodeViewHolder)holder).itemView.setOnClickListener(view -> onItemClick(position, view));
        }

        /**
         * The listener sees the position and item before the sheet is dismissed.
         */
        private void onItemClick(int position, View view) {
            listener.onCountryCodeSelected(position, countryCodes.get(position));
            alertDialogFragment.dismiss();
        }
    }

    public static class CountryCodeViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ConstraintLayout selectedBackground;

        public CountryCodeViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.presence_status_code);
            selectedBackground = itemView.findViewById(R.id.rl_selected);
        }

        public static ConstraintLayout getSelectedBackground(CountryCodeViewHolder countryCodeViewHolder) {
            return countryCodeViewHolder.selectedBackground;
        }
    }

    public static class PresenceOptionViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView label;

        public PresenceOptionViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.mobile_icon);
            label = (TextView) itemView.findViewById(R.id.presence_status_mobile);
        }

        /**
         * Inflates against the parent for correct layout params but does not attach, since
         * RecyclerView adds the view itself.
         */
        public static PresenceOptionViewHolder create(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_presence_option_item, parent, false);
            return new PresenceOptionViewHolder(v);
        }
    }
}
