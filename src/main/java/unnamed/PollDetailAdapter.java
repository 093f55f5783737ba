/*
 * Binds poll options to rows that show the option text, its vote count, a progress bar and a check
 * box, and keeps the user's selection apart from the options. checkStates maps each position to a
 * CheckState built from the items in resetCheckStates. selectSingle and toggleItem replace entries
 * and rebind every row, and getCheckedItems and countChecked read them back. Binding picks each
 * row's progress drawable by comparing its count with selectedValue, and sets clickability from
 * readOnly, externalUser, multiSelect and selectable. Taps are only reported by position to
 * checkListener and clickListener; the adapter changes no state on a tap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PollDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "tt4";
    public Context context;
    /**
     * A value of 2 gives the check box the radius selector drawable; any other value gives it the
     * check selector.
     */
    public int viewMode = 0;
    public ArrayList<ChatMember> items;
    /**
     * After resetCheckStates the keys run 0..n-1 with no gaps, which lets the loops below use
     * size() as the bound and get(i) without null checks.
     */
    public HashMap<Integer, CheckState> checkStates;
    public OnCheckChangeListener checkListener;
    public OnItemClickListener clickListener;
    /**
     * Vote count that marks the selected option. A row whose count equals it gets the selected
     * progress drawable, and rows with lower counts may get the non-user-selected one.
     */
    public int selectedValue = 0;
    /**
     * Denominator for each row's progress percentage.
     */
    public int totalCount = 0;
    public boolean multiSelect = false;
    public boolean selectable = false;
    public boolean readOnly = false;
    public boolean externalUser = false;

    public PollDetailAdapter(Context context, ArrayList<ChatMember> items, int selectedValue, int totalCount) {
        checkStates = new HashMap<>();
        this.context = context;
        this.items = items;
        this.selectedValue = selectedValue;
        this.totalCount = totalCount;
        // externalUser is read once here, before any bind, and blocks both participant taps and
        // row taps.
        checkExternalUser();
        resetCheckStates();
    }

    public void setCheckListener(OnCheckChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PollItemViewHolder holderTemp = (PollItemViewHolder) holder;
        ChatMember item = items.get(position);
        String itemText = item.getText();
        String title = itemText.replaceAll("\n", "");
        holderTemp.titleText.setText(title);
        // The count is a decimal string that is parsed again below for the drawable choice and the
        // percentage.
        String count = item.getVoteCount();
        holderTemp.participantsCountText.setText(count);
        if (count.equalsIgnoreCase("0")) {
            // A zero count greys the icon and text and marks the area non-clickable. A non-zero
            // count restores the colors captured in the view holder.
            holderTemp.participantsLayout.setClickable(false);
            holderTemp.participantsCountImage.setColorFilter(Color.parseColor("#a5a5a5"), PorterDuff.Mode.SRC_IN);
            holderTemp.participantsCountText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.SubTextColor_1));
        } else {
            holderTemp.participantsCountImage.clearColorFilter();
            holderTemp.participantsCountText.setTextColor(holderTemp.defaultCountTextColors);
            if (!externalUser) {
                // Participant taps pass the row position to checkListener, which takes a long. Any
                // exception it throws is logged, not rethrown.
                holderTemp.participantsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkListener != null) {
                            try {
                                checkListener.onCheckChanged(position);
                            } catch (Exception e) {
                                Logger2.logException(e, TAG);
                            }
                        }
                    }
                });
            }
        }
        holderTemp.checkBox.setVisibility(View.VISIBLE);
        if (viewMode == 2) {
            holderTemp.checkBox.setButtonDrawable(ColorUtil.getDrawable(context, com.lansabex.docviewer.R.drawable.list_item_radius_selector_v2));
        } else {
            holderTemp.checkBox.setButtonDrawable(ColorUtil.getDrawable(context, R.drawable.check_selector_v2));
        }
        int v = Integer.parseInt(count);
        // Drawable lookups fall back to the application context when none was given.
        if (context == null) {
            context = CommonApplication.getAppContext();
        }
        // Drawable priority: a count equal to selectedValue, then checked in checkStates, then a
        // count below selectedValue, else unselected. Example with selectedValue 5: count 5 is
        // selected even if unchecked, a checked count 3 is user-selected, an unchecked 3 is
        // non-user-selected, and an unchecked 7 is unselected.
        if (selectedValue == v) {
            holderTemp.progressBar.setProgressDrawable(ColorUtil.getDrawable(context, R.drawable.poll_detail_progress_selected_v2));
        } else if (checkStates.get(position) != null && checkStates.get(position).checked) {
            holderTemp.progressBar.setProgressDrawable(ColorUtil.getDrawable(context, R.drawable.poll_detail_progress_userselected_v2));
        } else if (v < selectedValue) {
            holderTemp.progressBar.setProgressDrawable(ColorUtil.getDrawable(context, R.drawable.poll_detail_progress_non_userselected_v2));
        } else {
            holderTemp.progressBar.setProgressDrawable(ColorUtil.getDrawable(context, R.drawable.poll_detail_progress_unselected_v2));
        }
        // Truncates the share to a whole percent. Example: 2 of 3 votes is 66.66…, so 66. With
        // totalCount 0, a zero count gives NaN, which casts to 0, and a non-zero count gives
        // infinity, which casts to Integer.MAX_VALUE.
        int progress = (int) ((Double.parseDouble(count) / (double) totalCount) * 100);
        holderTemp.progressBar.setProgress(progress);
        holderTemp.progressBar.setMax(100);
        // Only viewers who are neither external nor in read-only mode get an interactive row. In
        // every case of this branch the check box ends enabled and shows checkStates rather than
        // the item's own flag.
        if (!readOnly && !externalUser) {
            if (multiSelect && selectable) {
                holderTemp.checkBox.setEnabled(true);
                holderTemp.detailContainer.setEnabled(true);
                // setOnClickListener below marks the container clickable again, so the row still
                // takes taps.
                holderTemp.detailContainer.setClickable(false);
                holderTemp.detailContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(position);
                        }
                    }
                });
            } else {
                // Single-select rows forward taps only while selection is off. With selection on,
                // the row is disabled and its listener removed.
                if (!selectable) {
                    holderTemp.detailContainer.setEnabled(true);
                    holderTemp.detailContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onItemClick(position);
                            }
                        }
                    });
                } else {
                    holderTemp.checkBox.setEnabled(false);
                    holderTemp.detailContainer.setEnabled(false);
                    holderTemp.detailContainer.setClickable(false);
                    holderTemp.detailContainer.setOnClickListener(null);
                }
            }
            holderTemp.checkBox.setEnabled(true);
            holderTemp.checkBox.setChecked(checkStates != null && checkStates.get(position) != null && checkStates.get(position).checked);
        } else {
            // Read-only or external viewers see each item's stored isChecked value and cannot tap
            // the row.
            holderTemp.detailContainer.setEnabled(false);
            holderTemp.checkBox.setEnabled(false);
            holderTemp.detailContainer.setClickable(false);
            holderTemp.checkBox.setChecked(item.isChecked());
            holderTemp.detailContainer.setOnClickListener(null);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow positions when the list changes.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_poll_detail_info_v2, parent, false);
        return new PollItemViewHolder(view);
    }

    public void checkExternalUser() {
        // Reads the member type from the current account; the result stays fixed until this is
        // called again.
        MemberTypeChecker account = AccountManager2.getInstance().getMemberTypeChecker();
        externalUser = account.checkIfExternalUser();
    }

    /**
     * Visits positions in order, so the checked options come back in list order. It reads
     * checkStates, not each item's own flag.
     */
    public ArrayList<ChatMember> getCheckedItems() {
        ArrayList<ChatMember> responsExample = new ArrayList<>();
        for (int i = 0; i < checkStates.size(); i++) {
            if (checkStates.get(i).checked) {
                Logger2.logWarning("checkBoxs.get(i).checked" + checkStates.get(i).getItem().getText(), TAG);
                responsExample.add(checkStates.get(i).getItem());
            }
            Logger2.logWarning("responsExample" + responsExample.size(), TAG);
        }
        return responsExample;
    }

    /**
     * Counts checked entries in any order; with an empty map the result is 0.
     */
    public int countChecked() {
        int count = 0;
        for (CheckState checkState : checkStates.values()) {
            if (checkState.isChecked()) {
                count++;
            }
        }
        return count;
    }

    public ArrayList<ChatMember> getItems() {
        return items;
    }

    /**
     * Rebinds every row, since both flags change the branches taken in onBindViewHolder.
     */
    public void setModes(boolean selectable, boolean readOnly) {
        this.selectable = selectable;
        this.readOnly = readOnly;
        notifyDataSetChanged();
    }

    /**
     * Seeds each position from the item's isChecked flag, discarding selections made since. A null
     * or empty list leaves the map empty. If the items change without a reset, checkStates no
     * longer matches them.
     */
    public void resetCheckStates() {
        checkStates.clear();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                CheckState checkState = new CheckState(items.get(i), items.get(i).isChecked());
                checkStates.put(i, checkState);
            }
        }
    }

    /**
     * Leaves position as the only checked entry by storing an unchecked copy for every other
     * position. Example: with three options and position 1, whatever the prior states, the result
     * is false, true, false. position must be a key of checkStates, or get(position).checked
     * throws.
     */
    public void selectSingle(int position) {
        if (!checkStates.get(position).checked) {
            CheckState orReason = new CheckState(checkStates.get(position).getItem(), true);
            checkStates.put(position, orReason);
        }
        for (int i = 0; i < checkStates.size(); i++) {
            if (i != position) {
                CheckState rawCheckBox = new CheckState(checkStates.get(i).getItem(), false);
                checkStates.put(i, rawCheckBox);
            }
        }
        for (int i = 0; i < checkStates.size(); i++) {
            Logger2.logWarning("setChecked checkBoxs" + i + " ," + checkStates.get(i).checked, TAG);
        }
        notifyDataSetChanged();
    }

    /**
     * No rebind is requested, so the new mode shows from the next bind on.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }

    /**
     * Flips only this position by storing a new CheckState. Other entries keep their state, so
     * several options can be checked at once.
     */
    public void toggleItem(int position) {
        Logger2.logWarning("setMultiChecked responsExample" + position, TAG);
        if (!checkStates.get(position).checked) {
            CheckState rawCheckBox = new CheckState(checkStates.get(position).getItem(), true);
            checkStates.put(position, rawCheckBox);
        } else {
            CheckState rawCheckBox = new CheckState(checkStates.get(position).getItem(), false);
            checkStates.put(position, rawCheckBox);
        }
        for (int i = 0; i < checkStates.size(); i++) {
            Logger2.logWarning("setMultiChecked" + i + " ," + checkStates.get(i).getItem().getText(), TAG);
        }
        notifyDataSetChanged();
    }

    public static class PollItemViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ConstraintLayout detailContainer;
        public CheckBox checkBox;
        public TextView titleText;
        public ProgressBar progressBar;
        public LinearLayout participantsLayout;
        public TextView participantsCountText;
        public ImageView participantsCountImage;
        /**
         * The layout's original count colors, captured once so a row rebound from a zero to a
         * non-zero count can get them back.
         */
        public android.content.res.ColorStateList defaultCountTextColors;

        public PollItemViewHolder(View view) {
            super(view);
            this.itemView = view;
            detailContainer = view.findViewById(R.id.detail_container);
            checkBox = view.findViewById(io.adaptivecards.R.id.checkbox);
            titleText = view.findViewById(io.adaptivecards.R.id.title);
            progressBar = view.findViewById(R.id.poll_progress_bar);
            participantsLayout = view.findViewById(R.id.poll_item_participants_layout);
            participantsCountText = view.findViewById(R.id.poll_item_participants_count_text);
            participantsCountImage = view.findViewById(R.id.poll_item_participants_count_img);
            defaultCountTextColors = participantsCountText.getTextColors();
        }
    }

    /**
     * Selection methods replace these objects instead of changing checked in place.
     */
    public static class CheckState {
        public ChatMember item;
        public boolean checked;

        public CheckState(ChatMember item, boolean checked) {
            this.item = item;
            this.checked = checked;
        }

        public ChatMember getItem() {
            return item;
        }

        public boolean isChecked() {
            return checked;
        }
    }

    public interface OnCheckChangeListener {
        /**
         * Receives the adapter position of the tapped participant count, widened to long.
         */
        void onCheckChanged(long id);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
