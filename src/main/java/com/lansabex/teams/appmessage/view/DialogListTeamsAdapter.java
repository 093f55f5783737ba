/*
 * RecyclerView adapter for the action dialog option list, with its own radio and check box
 * drawables and colors. Rows show each Option's text and hint. The selection flag lives on the
 * Option objects: changedData updates it on a tap and refreshes every row, and getSelectedData
 * collects the selected options in list order.
 */
package com.lansabex.teams.appmessage.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.CheckableRelativeLayout;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.ElementType;
import com.lansabex.mysinglesquare.appmessage.component.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * TEAMS 용 Action Dialog 의 optionList 를 표시하는 Adapter
 */
public class DialogListTeamsAdapter extends RecyclerView.Adapter<DialogListTeamsAdapter.OptionViewHolder> {
    private Context mContext;
    private ElementType mElementType;
    private List<Option> mOptions;


    public DialogListTeamsAdapter(Context context, ElementType type, List<Option> options) {
        mContext = context;
        mElementType = type;
        // The given list is stored as is and changed on taps, so the caller can read the selection
        // from its own Option objects.
        mOptions = options;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_action_dialog_checkable_item, parent, false);
        return new OptionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, final int position) {
        final Option option = mOptions.get(position);
        String optionTitle = option.getText(); // 옵션 타이틀
        String optionSubTitle = option.getHint(); // 옵션 부제목

        // A row with neither title nor subtitle is hidden but still counted, which keeps positions
        // aligned with mOptions.
        if (TextUtils.isEmpty(optionTitle) && TextUtils.isEmpty(optionSubTitle)) {
            holder.container.setVisibility(View.GONE);
            return;
        }
        holder.container.setVisibility(View.VISIBLE);

        holder.textView.setText(optionTitle);

        if (!TextUtils.isEmpty(optionSubTitle)) {
            holder.hintView.setVisibility(View.VISIBLE);
            holder.hintView.setText(optionSubTitle);
        } else {
            // Only visibility changes here, so the hidden hint keeps whatever text a reused row
            // last had.
            holder.hintView.setVisibility(View.GONE);
        }

        // radiobutton picks the radio selector, and every other element type falls back to the
        // check box selector.
        if (mElementType == ElementType.radiobutton) {
            holder.checkbox.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.selector_action_dialog_radio_btn));
        } else {
            holder.checkbox.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.selector_action_dialog_check_box));
        }

        // Both branches set the typeface and both text colors because a reused row may carry the
        // other state. Selection also recolors the hint.
        if (mOptions != null && mOptions.get(position).isSelected()) {
            holder.checkbox.setChecked(true);
            holder.textView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.greyish_brown_two));
            holder.hintView.setTextColor(mContext.getResources().getColor(R.color.warm_grey));
        } else {
            holder.checkbox.setChecked(false);
            holder.textView.setTypeface(null);
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.hintView.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changedData(position);
            }
        });
    }

    public Option getItem(int position) {
        return mOptions.get(position);
    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }

    public void changedData(int position) {
        // Single choice: the tapped option is set and all others cleared, even if it was already
        // selected, so a tap never deselects. Example: with B selected among A, B, C, tapping B
        // keeps only B selected.
        if (mElementType == ElementType.radiobutton) {
            if (!mOptions.get(position).isSelected()) {
                mOptions.get(position).setSelected(true);
            }

            for (int i = 0; i < mOptions.size(); i++) {
                if (i != position) {
                    mOptions.get(i).setSelected(false);
                }
            }
        } else {
            // Multiple choice: only the tapped option flips.
            if (mOptions.get(position).isSelected()) {
                mOptions.get(position).setSelected(false);
            } else {
                mOptions.get(position).setSelected(true);
            }
        }

        // Uses notifyDataSetChanged rather than per-item updates, since a radio tap can change
        // several rows.
        DialogListTeamsAdapter.this.notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call; an empty result means no option is selected.
     */
    public List<Option> getSelectedData() {
        List<Option> selectedOptions = new ArrayList<>();

        for (Option option : mOptions) {
            if (option.isSelected()) {
                selectedOptions.add(option);
            }
        }
        return selectedOptions;
    }

    /**
     * Option 값을 표시하는 {@link OptionViewHolder} Class
     */
    public static class OptionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled once in the constructor and reused by every bind of this holder.
         */
        public CheckableRelativeLayout container;
        public TextView textView;
        public TextView hintView;
        public CheckBox checkbox;

        public OptionViewHolder(final View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            textView = itemView.findViewById(R.id.title);
            hintView = itemView.findViewById(R.id.hint);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }
}
