/*
 * Adapts a list of Option objects for a spinner-style dropdown. Open rows show each option's text,
 * with a check mark on options flagged selected. The collapsed view is one shared TextView. The
 * constructor finds the first selected option once, and getView uses it to show that option, the
 * hint in hint color, or the first option. After setItemSelected has been called, later getView
 * calls show the option at the position they are given, in normal text color.
 */
package com.lansabex.teams.appmessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Option;

import java.util.List;

class DialogSelectListAdapter extends ArrayAdapter<String> {
    private List<Option> options;
    private Context context;
    private String hint;
    private View view;
    private boolean isTouched;

    private Integer selectedIndex;

    public DialogSelectListAdapter(Context context, List<String> stringList, List<Option> options, String hint) {
        super(context, 0, stringList);
        this.context = context;
        this.options = options;
        this.hint = hint;
        selectedIndex = getSelectedIndex();
    }

    /**
     * Returns the index of the first option with isSelected set, or null when none is set or the
     * list is empty, and also stores that result in the field.
     */
    private Integer getSelectedIndex() {
        for (int i = 0; i < options.size(); i++) {
            Option option = options.get(i);
            selectedIndex = null;
            if (option.isSelected()) {
                selectedIndex = i;
                break;
            }
        }

        return selectedIndex;
    }

    /**
     * Rows come from options, not from the string list given to the superclass, and a recycled
     * convertView is refilled with the current text and check state.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Option option = options.get(position);

        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_action_dialog_dropdown_item, parent, false);

        CheckedTextView textView = convertView.findViewById(R.id.dropdown_list_item);
        textView.setText(option.getText());

        textView.setChecked(option.isSelected());

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Integer selectedIndex = this.selectedIndex;

        // The selected view is inflated once and reused afterwards
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_action_dialog_dropdown_selected_item, parent, false);
            // For example, with no option selected and a hint set, the hint shows. With no option
            // selected and an empty hint, the first option's text shows instead.
            if (!TextUtils.isEmpty(hint) && selectedIndex == null) {
                TextView textView = (TextView) view;
                textView.setText(hint);
                textView.setTextColor(context.getResources().getColor(R.color.app_message_text_hint));
            } else {
                if (selectedIndex != null) {
                    TextView textView = (TextView) view;
                    textView.setText(options.get(selectedIndex).getText());
                } else {
                    TextView textView = (TextView) view;
                    textView.setText(options.get(0).getText());
                }
            }
        } else {
            // Until setItemSelected has run, the reused view keeps the text and color from its
            // first fill, whatever position is asked for.
            if (isTouched) {
                ((TextView) view).setText(options.get(position).getText());
                ((TextView) view).setTextColor(context.getResources().getColor(R.color.app_message_text));
            }
        }

        return view;
    }

    public void setItemSelected() {
        isTouched = true;
    }
}
