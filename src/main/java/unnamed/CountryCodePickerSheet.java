/*
 * Bottom sheet that lists country codes and reports the one the user taps. newInstance packs the
 * list and current selection into the arguments bundle, and onCreateView unpacks them into fields
 * before building the adapter. A tap goes from the adapter's callback to the outer listener, which
 * must be set with setListener before the sheet is shown.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.phonebook.model.CountryCodeItem;

import java.util.ArrayList;

public class CountryCodePickerSheet extends BottomSheetDialogFragment {
    public final static String TAG = CountryCodePickerSheet.class.getSimpleName();

    private static final String KEY_COUNTRY_CODE_LIST = "KEY_COUNTRY_CODE_LIST";
    private static final String KEY_SELECTED_COUNTRY_ITEM = "KEY_SELECTED_COUNTRY_ITEM";

    public RecyclerView recyclerView;
    public ArrayList<CountryCodeItem> countryCodes;
    public CountryCodeItem selectedItem;
    public OnCountryCodeSelectedListener listener;

    /**
     * Stores both values as Parcelables in the arguments so they survive the fragment being
     * recreated, instead of holding them in fields set before attach.
     */
    public static CountryCodePickerSheet newInstance(ArrayList<CountryCodeItem> countryCodes, CountryCodeItem selectedItem) {

        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_COUNTRY_CODE_LIST, countryCodes);
        args.putParcelable(KEY_SELECTED_COUNTRY_ITEM, selectedItem);
        CountryCodePickerSheet fragment = new CountryCodePickerSheet();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_country_code_bottom_sheet, container, false);

        recyclerView = view.findViewById(R.id.rv_country_code_list);

        // The fields are only refreshed from keys that are present, so a missing key leaves the
        // field at whatever it already held.
        if (getArguments() != null) {
            if (getArguments().containsKey(KEY_COUNTRY_CODE_LIST)) {
                countryCodes = getArguments().getParcelableArrayList(KEY_COUNTRY_CODE_LIST);
            }
            if (getArguments().containsKey(KEY_SELECTED_COUNTRY_ITEM)) {
                selectedItem = getArguments().getParcelable(KEY_SELECTED_COUNTRY_ITEM);
            }
        }

        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(getContext(), countryCodes, selectedItem, new CountryCodeAdapter.OnCountryCodeSelectedListener() {
            @Override
            public void onSelected(CountryCodeItem item) {
                // With no listener set, a tap does nothing: the selection is neither recorded nor
                // reported, and the sheet stays open.
                if (listener != null) {
                    listener.onCountryCodeSelected(item);
                    selectedItem = item;
                    // The listener is told about the item first, then selectedItem is updated and
                    // the sheet closes.
                    dismiss();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(countryCodeAdapter);
        // indexOf matches with CountryCodeItem.equals and gives -1 when selectedItem is null or
        // absent from the list.
        int index = countryCodes.indexOf(selectedItem);
        recyclerView.scrollToPosition(index);

        return view;
    }

    public void setListener(OnCountryCodeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnCountryCodeSelectedListener {
        void onCountryCodeSelected(CountryCodeItem item);
    }
}
