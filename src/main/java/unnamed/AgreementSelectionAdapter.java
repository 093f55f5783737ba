/*
 * Lists agreement entries in a RecyclerView, each row showing a required or optional prefix with
 * the title, an optional description, a checkbox and an arrow that opens a detail fragment. Check
 * state lives in a boolean array parallel to the item list and indexed by adapter position. Every
 * checkbox or row click writes to that array and then calls the listener's refresh2 so the host
 * can query again. The host reads the state through isRequiredAgreed, areAllChecked and
 * hasOptionalRejected. setItems must run before any of these or setAllChecked, since the array is
 * only created there.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.entry.lifecycle.GetAgreementTeamsEntry;
import com.lansabex.mysinglesquare.main.policyagreement.view.AgreementListActivity;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Although generic in T, every read casts items to GetAgreementTeamsEntry, so only lists of that
 * type can be bound.
 */
public class AgreementSelectionAdapter<T> extends BaseItemAdapter<T, AgreementSelectionAdapter.AgreementViewHolder> {

    public static final String TAG = "na";
    public final LayoutInflater inflater;
    public Context context;
    /**
     * Filled only by isRequiredAgreed with the agreementId of each checked row;
     * hasOptionalRejected reads it, so the order of those two calls matters.
     */
    public HashSet<Integer> selectedIds = new HashSet<>();
    /**
     * One flag per item at the same index as items; null until setItems, after which its length
     * matches the list.
     */
    public boolean[] checkedStates;
    public Refreshable2 listener;

    public AgreementSelectionAdapter(Context context, Refreshable2 listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public AgreementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.layout_selection_item_agreement_list_right_arrow, parent, false);
        return new AgreementViewHolder(v);
    }

    public void setAllChecked(boolean isCheck) {
        for (int i = 0, len = checkedStates.length; i < len; i++) {
            checkedStates[i] = isCheck;
        }
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // Creating a new array here resets every row to unchecked whenever a new list arrives.
        this.checkedStates = new boolean[items.size()];
        // The list object created in the constructor is kept and refilled rather than replaced.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public HashSet getSelectedIds() {
        return selectedIds;
    }

    /**
     * Rebuilds selectedIds and returns false at the first required, unchecked row, so ids after
     * that row are not collected. Example: rows [required A checked, optional B unchecked,
     * required C unchecked] add A's id, skip B and return false at C.
     */
    public boolean isRequiredAgreed() {
        selectedIds.clear();
        for (int i = 0; i < items.size(); i++) {
            GetAgreementTeamsEntry entry = (GetAgreementTeamsEntry) items.get(i);
            Logger2.logWarning("isAgreeBtnEnabled " + entry.title + ", isCheckedConfrim " + checkedStates[i], TAG);

            if (entry.isRequire && !checkedStates[i]) {
                return false;
            }
            if (checkedStates[i]) {
                selectedIds.add(entry.agreementId);
            }
        }
        return true;
    }

    /**
     * Returns true for an empty list, since the loop then never clears the flag.
     */
    public boolean areAllChecked() {
        boolean isAllChecked = true;
        int len = checkedStates.length;
        for (int i = 0; i < len; i++) {
            if (!checkedStates[i]) {
                isAllChecked = false;
            }
        }
        return isAllChecked;
    }

    public boolean hasOptionalRejected() {
        // Depends on selectedIds from the last isRequiredAgreed call: if any id was collected,
        // this returns false without looking at the rows.
        if (selectedIds.size() > 0) {
            return false;
        }
        boolean isOptionalRejected = false;
        for (int i = 0; i < items.size(); i++) {
            GetAgreementTeamsEntry entry = (GetAgreementTeamsEntry) items.get(i);
            Logger2.logWarning("isOptionalRejected " + entry.agreementId + ", isCheckedConfrim " + checkedStates[i], TAG);
            // Example: with nothing selected, one optional row marked for re-agreement and left
            // unchecked makes the result true; required rows never count here.
            if (entry.isRequire == false && entry.isOptionalReAgree == true && checkedStates[i] == false) {
                isOptionalRejected = true;
            }
        }
        Logger2.logError("isOptionalRejected " + isOptionalRejected, TAG);
        return isOptionalRejected;
    }


    @Override
    public void onBindViewHolder(AgreementViewHolder holder, final int position) {
        final GetAgreementTeamsEntry entry = (GetAgreementTeamsEntry) items.get(position);

        StringBuilder titleBuilder = new StringBuilder();

        // An empty title leaves the text blank, with no required or optional prefix.
        if (!TextUtils.isEmpty(entry.title)) {
            if (entry.isRequire) {
                titleBuilder.append(context.getString(R.string.service_agreement_required));
            } else {
                titleBuilder.append(context.getString(R.string.service_agreement_optional));
            }
            titleBuilder.append(" " + entry.title);
        }
        holder.titleText.setText(titleBuilder.toString());

        if (!TextUtils.isEmpty(entry.description)) {
            holder.descriptionText.setText(entry.description);
            holder.descriptionText.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionText.setVisibility(View.GONE);
        }

        // Only visibility depends on this flag; the stored check state is still applied, and a row
        // click still toggles it while the box is hidden.
        if (entry.isCheckIndication) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.checkBox.setChecked(checkedStates[position]);

        holder.checkBox.setOnClickListener(v -> onCheckChanged(position, holder, v));

        holder.moveArrow.setOnClickListener(v -> openAgreementDetail(entry, v));

        holder.itemView.setOnClickListener(v -> toggleItem(position, holder, v));
    }

    /**
     * The CheckBox has already flipped itself before its click listener runs, so its current state
     * is copied as is.
     */
    private void onCheckChanged(int position, AgreementViewHolder holder, View v) {
        checkedStates[position] = holder.checkBox.isChecked();
        listener.refresh2();
    }

    private void toggleItem(int position, AgreementViewHolder holder, View v) {
        // A row click does not go through the CheckBox, so the state is inverted by hand in both
        // the array and the widget.
        checkedStates[position] = !holder.checkBox.isChecked();
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        listener.refresh2();
    }

    /**
     * Passes only the agreement type to the detail fragment; nothing happens unless the context is
     * an AgreementListActivity, whose fragment manager and container are needed.
     */
    private void openAgreementDetail(GetAgreementTeamsEntry item, View v) {
        Bundle bundle = new Bundle();
        bundle.putInt(AgreementListActivity.AGREEMENT_TYPE_KEY, item.type);
        AgreementDetailFragment agreementDetailFragment = AgreementDetailFragment.newInstance(bundle);

        if (context instanceof AgreementListActivity) {
            FragmentTransaction ft = ((AgreementListActivity) context).getSupportFragmentManager().beginTransaction();
            // The four ids are used as enter, exit, pop-enter and pop-exit animations, so the
            // array must hold at least four.
            int[] animationResIds = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_BOTTOM_TO_TOP");
            ft.setCustomAnimations(animationResIds[0], animationResIds[1], animationResIds[2], animationResIds[3]);
            // Adding to the back stack lets Back remove the detail fragment and return to the
            // list.
            ft.addToBackStack(AgreementDetailFragment.TAG);
            ft.add(R.id.agreement_fragment_container, agreementDetailFragment, AgreementDetailFragment.TAG);
            ft.commit();
        }
    }

    public static class AgreementViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView descriptionText;
        public ImageView moveArrow;
        public CheckBox checkBox;

        public AgreementViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(io.adaptivecards.R.id.title);
            descriptionText = (TextView) itemView.findViewById(R.id.set_value);
            moveArrow = (ImageView) itemView.findViewById(R.id.move_arrow_image);
            checkBox = (CheckBox) itemView.findViewById(io.adaptivecards.R.id.checkbox);

        }
    }
}
