/*
 * Shows a bottom sheet listing country dial codes, highlights the current selection and reports
 * the tapped entry. showCountryCodeDialog creates a MessageBottomSheetDialog with a custom body,
 * builds the list through createCountryCodeView and shows the sheet. The adapter keeps a reference
 * to that same sheet, so a tap can notify the listener and then dismiss it. The tag string is used
 * both as the sheet title and as the FragmentManager tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.navigation.editprofile.model.BrityCountryCodeItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class CountryCodePicker {

    public static void showCountryCodeDialog(Context context, FragmentManager manager, String tag, ArrayList<BrityCountryCodeItem> list, BrityCountryCodeItem selectedItem,
                                             RecyclerViewClickHelper.OnBrityCountryCodeSelectedListener listener) {
        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.NONE);
        bottomSheetDialog.setTitle(tag);
        View customView = createCountryCodeView(context, bottomSheetDialog, list, selectedItem, listener);

        bottomSheetDialog.setCustomView(customView);
        bottomSheetDialog.show(manager, tag);
    }

    public static View createCountryCodeView(Context context, MessageBottomSheetDialog bottomSheetDialog, ArrayList<BrityCountryCodeItem> list, BrityCountryCodeItem selectedItem,
                                             RecyclerViewClickHelper.OnBrityCountryCodeSelectedListener listener) {
        View view = View.inflate(context, R.layout.layout_country_code_type, null);
        RecyclerView recyclerView = view.findViewById(R.id.country_code_type_recycler);
        CountryCodeAdapter adapter = new CountryCodeAdapter(context, bottomSheetDialog, list, selectedItem, listener);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // indexOf matches with equals, so the selected entry must be equal to an item in the list
        // for the scroll to land on it.
        recyclerView.scrollToPosition(list.indexOf(selectedItem));
        return view;
    }

    /**
     * Rows are compared against a selectedItem fixed at construction, so the highlight does not
     * move while the sheet is open; a tap closes the sheet instead.
     */
    public static class CountryCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final Context context;
        public final ArrayList<BrityCountryCodeItem> items;
        public final BrityCountryCodeItem selectedItem;
        public MessageBottomSheetDialog bottomSheetDialog;
        public final RecyclerViewClickHelper.OnBrityCountryCodeSelectedListener selectionListener;

        public CountryCodeAdapter(final Context context, final MessageBottomSheetDialog bottomSheetDialog, final ArrayList<BrityCountryCodeItem> list, BrityCountryCodeItem selectedItem,
                                  final RecyclerViewClickHelper.OnBrityCountryCodeSelectedListener listener) {
            this.context = context;
            this.bottomSheetDialog = bottomSheetDialog;
            this.items = list;
            this.selectedItem = selectedItem;
            this.selectionListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.bottom_sheet_country_item, parent, false);
            return new CountryCodeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            // selectedItem.equals is called on selectedItem, so it must not be null. Both branches
            // set background and typeface because holders are recycled, and a reused row would
            // otherwise keep an old highlight.
            if (selectedItem.equals(items.get(position))) {
                CountryCodeViewHolder.getSelectedLayout((CountryCodeViewHolder) viewHolder).setBackground(ColorUtil.getDrawable(context, R.drawable.filter_selected_drawable));
                ((CountryCodeViewHolder) viewHolder).statusCodeText.setTypeface(null, Typeface.BOLD);
            } else {
                CountryCodeViewHolder.getSelectedLayout((CountryCodeViewHolder) viewHolder).setBackground(null);
                ((CountryCodeViewHolder) viewHolder).statusCodeText.setTypeface(null, Typeface.NORMAL);
            }
            ((CountryCodeViewHolder) viewHolder).statusCodeText.setText(String.format("%s %s", items.get(position).getLocalizedName(), items.get(position).getDialCode()));
            // The lambda captures the position at bind time. The row text is the localized name
            // followed by the dial code, joined by a single space.
            viewHolder.itemView.setOnClickListener(view -> onItemSelected(position, view));
        }

        /**
         * The listener is told the position and item before the sheet is dismissed.
         */
        private void onItemSelected(int position, final View view) {
            selectionListener.onBrityCountryCodeSelected(position, items.get(position));
            bottomSheetDialog.dismiss();
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    /**
     * Caches the label and the background layout looked up once per inflated row;
     * getSelectedLayout is a static accessor for the latter.
     */
    public static class CountryCodeViewHolder extends RecyclerView.ViewHolder {

        public TextView statusCodeText;
        public final ConstraintLayout selectedBackground;

        public CountryCodeViewHolder(View view) {
            super(view);
            statusCodeText = view.findViewById(R.id.presence_status_code);
            selectedBackground = view.findViewById(R.id.rl_selected);
        }

        public static ConstraintLayout getSelectedLayout(CountryCodeViewHolder holder) {
            return holder.selectedBackground;
        }
    }
}
