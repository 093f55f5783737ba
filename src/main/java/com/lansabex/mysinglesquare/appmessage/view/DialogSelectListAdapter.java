/*
 * Feeds a dropdown built from Option objects. Dropdown rows show each option's text with a check
 * on selected options. The closed field is a single cached view showing the hint, the pre-selected
 * option or the first option. getItem returns an option's value rather than its text. The String
 * list given to the constructor only goes to ArrayAdapter, which takes the item count from it.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Option;

import java.util.List;

import unnamed.ColorUtil;

class DialogSelectListAdapter extends ArrayAdapter<String> {

    private Context context;
    private List<Option> options;
    private String hint;
    /**
     * Index of the first option marked selected when the adapter was built, or null when none is.
     */
    private Integer selectedIndex;
    /**
     * Stays false until setItemSelected is called. While false, getView keeps the text chosen when
     * the view was first built.
     */
    private boolean isTouched;
    /**
     * The one view getView returns on every call; convertView is not used for it.
     */
    private View view;
    /**
     * DialogSelectListAdapter 생성자
     *
     * @param context context
     * @param resource List<String>
     * @param options 사전 선택 값에 대한 option 옵션
     * @param hint    사전 선택 값이 없는 경우 힌트
     */
    public DialogSelectListAdapter(Context context, List<String> resource, List<Option> options, String hint) {
        // Resource 0 is passed because both view methods inflate their own layouts. Positions come
        // from the resource list's size but index into options, so options needs at least that
        // many entries.
        super(context, 0, resource);
        this.context = context;
        this.options = options;
        this.hint = hint;
        this.selectedIndex = getSelectedIndex();

    }

    /**
     * Scans in order and stops at the first selected option. It returns null when none is selected
     * or options is empty. The field is assigned during the loop and again by the constructor.
     */
    private Integer getSelectedIndex() {
        for(int i = 0; i < options.size(); i++) {
            Option option= options.get(i);
            selectedIndex = null;
            if(option.isSelected()) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Option option = this.options.get(position);
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_action_dialog_dropdown_item_messenger,parent,false);
        }
        CheckedTextView textView= convertView.findViewById(R.id.dropdown_list_item);
        textView.setText(option.getText());
        textView.setTextColor(context.getResources().getColorStateList(R.color.action_dialog_dropdown_list_selector));

        // The check mark comes straight from the Option flag, so it changes only when the options
        // themselves change.
        textView.setChecked(option.isSelected());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Integer selectedIndex = this.selectedIndex;
        // Built only on the first call. The hint is shown only when no option is selected. With
        // neither a hint nor a selection, the first option's text is shown, which requires options
        // to be non-empty.
        if(this.view == null) {
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_action_dialog_dropdown_selected_item_messenger,parent, false);
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.app_message_dropdown_button,0);
            textView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_dialog_text));
            // 선택된 값이 없고, hint 가 있는 경우
            if(!TextUtils.isEmpty(hint) && null == selectedIndex) {
                textView.setText(hint);
            } else if(null != selectedIndex) {
                textView.setText(options.get(selectedIndex).getText());
            } else {
                // default 로 첫번째 옵션의 값을 화면에 표시해준다.
                textView.setText(options.get(0).getText());
            }
            this.view=textView;
        } else if(isTouched){
            ((TextView)this.view).setText(options.get(position).getText());
            ((TextView) this.view).setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_dialog_text));
        }
        // Every call returns the same view. Once setItemSelected has run, each later call first
        // overwrites its text with the option at the requested position.
        return this.view;
    }

    public void setItemSelected() {
        this.isTouched = true;
    }

    /**
     * Returns the option's value, while the views display the option's text.
     */
    @Override
    public String getItem(int position) {
        return options.get(position).getValue();
    }
}
