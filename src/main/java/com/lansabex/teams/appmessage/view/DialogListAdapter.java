/*
 * RecyclerView adapter that lists an action dialog's options as checkable rows and keeps selection
 * state in the Option objects themselves. Each row shows the option text, an optional hint and a
 * radio or check style button chosen by the element type. Tapping a row calls changedData, which
 * updates the options and rebinds every row. getSelectedData then reads the selected options back
 * in list order.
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

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.CheckableRelativeLayout;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.ElementType;
import com.lansabex.mysinglesquare.appmessage.component.Option;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorUtil;

/**
 * Action Dialog 의 optionList 를 표시하는 Adapter
 */
public class DialogListAdapter extends RecyclerView.Adapter<DialogListAdapter.OptionViewHolder> {
    private Context mContext;
    private ElementType mElementType;
    private List<Option> mOptions;


    public DialogListAdapter(Context context, ElementType type, List<Option> options) {
        mContext = context;
        mElementType = type;
        // Keeps the caller's list, so selection changes made here show through the same Option
        // objects the caller holds.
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
        String optionTitle = option.getText();
        String optionSubTitle = option.getHint();

        // Options with neither text nor hint collapse to no height but still count in
        // getItemCount, so positions stay aligned with the list.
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
            holder.hintView.setVisibility(View.GONE);
            // The hint is cleared as well as hidden, so a reused row keeps no text from an earlier
            // option.
            holder.hintView.setText(null);
        }

        // Any element type other than radiobutton gets the checkbox style.
        if (mElementType == ElementType.radiobutton) {
            holder.checkbox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.list_item_radius_selector));
        } else {
            holder.checkbox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.check_selector));
        }

        // A selected row gets a bold title in the selected color. Unselected rows reset typeface
        // and color because rows are reused.
        if (mOptions != null && mOptions.get(position).isSelected()) {
            holder.checkbox.setChecked(true);
            holder.textView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.app_message_dialog_text_selected));
        } else {
            holder.checkbox.setChecked(false);
            holder.textView.setTypeface(null);
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.app_message_text));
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
        // Radio mode selects the tapped option and clears every other one, so tapping an already
        // selected option keeps it selected. Example: with A selected among A, B, C, tapping C
        // leaves only C selected.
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
            // Checkbox mode flips only the tapped option.
            if (mOptions.get(position).isSelected()) {
                mOptions.get(position).setSelected(false);
            } else {
                mOptions.get(position).setSelected(true);
            }
        }

        // A full refresh is used because a radio tap can change any row.
        DialogListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Returns a new list in adapter order, empty when nothing is selected.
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
     * Option 값을 표시하는 ViewHolder Class
     */
    public static class OptionViewHolder extends RecyclerView.ViewHolder{
        /**
         * Public fields that onBindViewHolder binds directly; container receives the row click.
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
