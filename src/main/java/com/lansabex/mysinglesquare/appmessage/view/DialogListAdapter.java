/*
 * Shows dialog options as rows with a title, an optional hint and a checkbox. The checkbox is
 * drawn as a radio button or a check box depending on the element type. Tapping a row calls
 * changedData, which updates the selected flags on the Option objects themselves and rebinds every
 * row. getSelectedData then collects the options whose flag is set. The adapter keeps a reference
 * to the caller's list, so the caller sees the same flag changes.
 */
package com.lansabex.mysinglesquare.appmessage.view;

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

public class DialogListAdapter extends RecyclerView.Adapter<DialogListAdapter.OptionViewHolder> {

    /**
     * container is the clickable row root; the other views are looked up once per inflated row.
     */
    public static class OptionViewHolder extends RecyclerView.ViewHolder {

        public CheckableRelativeLayout container;
        public TextView textView;
        public TextView hintView;
        public CheckBox checkbox;

        public OptionViewHolder(View inflateView) {
            super(inflateView);
            container = inflateView.findViewById(R.id.container);
            textView = inflateView.findViewById(R.id.title);
            hintView = inflateView.findViewById(R.id.hint);
            checkbox = inflateView.findViewById(R.id.checkbox);
        }
    }

    private Context mContext;
    private List<Option> mOptions;
    private ElementType mElementType;

    public DialogListAdapter(Context context, ElementType elementType, List<Option> optionList) {
        this.mContext = context;
        this.mElementType = elementType;
        this.mOptions = optionList;
    }

    /**
     * For radiobutton, the tapped option is set and every other option cleared. For example,
     * tapping index 2 of three options leaves only index 2 selected, even if it already was. For
     * any other element type, the tapped flag is toggled and the rest kept, so several options can
     * be selected. notifyDataSetChanged rebinds all rows so checkboxes and fonts follow the new
     * flags.
     */
    public void changedData(int position) {
        if (mElementType == ElementType.radiobutton) {
            if (!mOptions.get(position).isSelected()) {
                mOptions.get(position).setSelected(true);
            }
            for (int i = 0; i < mOptions.size(); i ++ ){
                if(i == position){
                    continue;
                }
                mOptions.get(i).setSelected(false);
            }
        } else {
            if (mOptions.get(position).isSelected()) {
                mOptions.get(position).setSelected(false);
            } else {
                mOptions.get(position).setSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    public Option getItem(int position) {
        return mOptions.get(position);
    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }

    /**
     * Returns a new list in adapter order, empty when nothing is selected.
     */
    public List<Option> getSelectedData() {
        List<Option> checkedOptions = new ArrayList<>();
        for (Option option : mOptions) {
            if (option.isSelected()) checkedOptions.add(option);
        }
        return checkedOptions;
    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, int position) {
        final Option option = mOptions.get(position);
        final String text = option.getText();
        final String hint = option.getHint();

        // A row with neither text nor hint is hidden, and binding stops before the checkbox and
        // click handler are set.
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(hint)) {
            holder.container.setVisibility(View.GONE);
            return;
        }
        holder.container.setVisibility(View.VISIBLE);
        holder.textView.setText(text);

        if (!TextUtils.isEmpty(hint)) {
            holder.hintView.setVisibility(View.VISIBLE);
            holder.hintView.setText(hint);
        } else {
            holder.hintView.setVisibility(View.GONE);
        }

        // The radiobutton type uses the round selector drawable; every other type uses the check
        // drawable.
        if (mElementType == ElementType.radiobutton) {
            holder.checkbox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.list_item_radius_selector));
        } else {
            holder.checkbox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.check_selector));
        }

        // Selected rows are checked and bold. Unselected rows reset the typeface so a recycled
        // bold row is cleared. Both branches use the same text colour.
        if (mOptions != null && mOptions.get(position).isSelected()) {
            holder.checkbox.setChecked(true);
            holder.textView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.textView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_dialog_check_text));
        } else {
            holder.checkbox.setChecked(false);
            holder.textView.setTypeface(null);
            holder.textView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_dialog_check_text));
        }

        // A tap runs changedData for the position captured at this bind.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changedData(position);
            }
        });
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflateView = LayoutInflater.from(mContext).inflate(R.layout.layout_action_dialog_checkable_item_messenger, parent, false);
        return new OptionViewHolder(inflateView);
    }

}
