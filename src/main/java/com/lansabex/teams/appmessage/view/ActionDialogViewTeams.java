/*
 * Builds an input form inside a fragment from an ActionDialog passed in the arguments bundle, then
 * turns what the user entered into a JSON reply. onCreate copies the dialog's title, description,
 * elements and action fields into instance fields. onCreateView inflates the root layout and draws
 * the title and description, then for each usable element adds a label, a description and one
 * input view to dialogLayout. Each input container is tagged with its Element, and
 * getElementResponse later walks dialogLayout's children in order, using those tags and layout ids
 * to read the values back. getElementResponse therefore depends on onCreateView having run and set
 * dialogLayout.
 */
package com.lansabex.teams.appmessage.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.ActionDialog;
import com.lansabex.mysinglesquare.appmessage.component.Element;
import com.lansabex.mysinglesquare.appmessage.component.ElementType;
import com.lansabex.mysinglesquare.appmessage.component.Option;
import com.lansabex.mysinglesquare.appmessage.util.ByteLengthFilter;
import com.lansabex.teams.appmessage.util.AppMessageCommonUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CollectionUtils2;
import unnamed.ColorUtil;

/**
 * ActionDialog의 title, description, elements로 입력 Dialog 화면을 구성하는 Fragment
 */
public class ActionDialogViewTeams extends Fragment implements View.OnTouchListener {

    /**
     * JSON keys of each per-element entry that getElementResponse puts into the response array.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TYPE = "type";
    private static final String KEY_RESPONSE = "response";

    /**
     * Argument bundle keys whose values getElementResponse copies into the reply's userId,
     * targetId, appId and appVersion fields.
     */
    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String KEY_SERVER_CHANNEL_ID = "KEY_SERVER_CHANNEL_ID";
    private static final String KEY_APP_ID = "KEY_APP_ID";
    private static final String KEY_APP_VERSION = "KEY_APP_VERSION";
    private static final String KEY_WORKSPACE_ID = "KEY_WORKSPACE_ID";

    /**
     * Container that every element view is appended to, in element order; getElementResponse reads
     * only its direct children, so an input is collected only if its container is added straight
     * to this layout.
     */
    private LinearLayout dialogLayout;
    private RelativeLayout maxLengthLayout;
    private TextView lengthText;
    /**
     * Scrolled when a textarea gains focus so that its counter view comes into sight.
     */
    private NestedScrollView nestedScrollView;

    private String titleText;
    private String description;

    /**
     * Copied unchanged into the reply; they stay empty strings when the arguments carry no
     * ActionDialog.
     */
    private String type = "";
    private String actionName = "";
    private String requestUrl = "";
    /**
     * Null when no ActionDialog argument was given, in which case drawElements draws nothing.
     */
    private List<Element> elements;


    /**
     * title을 그려준다.
     */
    private void drawDialogTitle() {
        try {
            // getActionBar can return null, for example for an activity without a framework action
            // bar; the resulting exception is caught and printed, and no title is set.
            getActivity().getActionBar().setTitle(titleText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * description을 그려준다. (Dialog의 description)
     */
    private void drawDescription() {
        TextView descriptionText = (TextView) dialogLayout.findViewById(R.id.dialog_description);
        // Hides the view for null or empty text so that no blank gap is left.
        if (TextUtils.isEmpty(description)) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setText(description);
            descriptionText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * elements을 그려준다. (Dialog의 elements)
     */
    private void drawElements() {
        if (CollectionUtils2.isNullOrEmpty(elements))
            return;
        for(Element element : elements) {
            // Elements with no type, or flagged as unsupported on this OS, are skipped entirely,
            // including their label and description.
            if(element.getType() == null)
                continue;
            if (element.isSupportByOsType() == false)
                continue;

            String text = element.getText();
            String value = element.getValue();
            String description = element.getDescription();
            String hint = element.getHint();
            ElementType type = element.getType();
            List<Option> options = element.getOptions();
            int maxlength = element.getMaxLength();
            int minlength = element.getMinLength();


            // The five free-input types are drawn whatever their options are. Any other type, such
            // as radiobutton, checkbox or select, is drawn only when validateOptionCountByType
            // accepts its options, which guarantees that the list helpers receive at least one
            // option. A type that passes this test but has no case in drawElementOptionsByType
            // still gets its label and description.
            if (ElementType.password.equals(type) ||
                    ElementType.textarea.equals(type) ||
                    ElementType.text.equals(type) ||
                    ElementType.datepicker.equals(type) ||
                    ElementType.timepicker.equals(type) ||
                    validateOptionCountByType(options)) {
                drawElementText(text);
                drawElementDescription(description);
                drawElementOptionsByType(type, text, value, hint, maxlength, minlength, options, element);
            }
        }
    }

    /**
     * 주어진 Type에 따라 Option을 그려준다.
     */
    private void drawElementOptionsByType(ElementType type, String text, String value, String hint, int maxLength, int minLength, List<Option> options, Element element) {
        // The first three cases each append one tagged input container that getElementResponse
        // later recognises; date and time pickers are built by the shared utility into the same
        // dialogLayout.
        switch (type) {
            case radiobutton:
            case checkbox:
                addListViewOption(type, options, element);
                break;
            case select:
                addSelectOption(options, hint, element);
                break;
            case password:
            case text:
            case textarea:
                addEditText(type, value, hint, maxLength, minLength, element);
                break;
            case datepicker:
                AppMessageCommonUtils.addDatePicker(getActivity(), dialogLayout, type, hint, maxLength, minLength, element);
                break;
            case timepicker:
                AppMessageCommonUtils.addTimePicker(getActivity(), dialogLayout, type, hint, maxLength, minLength, element);
                break;
            default:
                break;
        }
    }

    /**
     * Text를 그려준다.
     */
    private void drawElementText(String text) {
        if (TextUtils.isEmpty(text))
            return;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The label sits 15dp below the previous view, while the element description uses 10dp,
        // which keeps the description visually grouped with its label.
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_15dp);

        TextView textView = new TextView(getContext());
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setTextColor(ColorUtil.getColor(getContext(), R.color.app_message_text));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        dialogLayout.addView(textView);
    }

    /**
     * description을 그려준다. (Element의 description)
     */
    private void drawElementDescription(String description) {
        if (TextUtils.isEmpty(description))
            return;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_10dp);

        TextView descriptionView = new TextView(getContext());
        descriptionView.setLayoutParams(layoutParams);
        descriptionView.setText(description);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        descriptionView.setTextColor(ColorUtil.getColor(getContext(), R.color.app_message_text));
        dialogLayout.addView(descriptionView);
    }

    /**
     * ListView를 추가해준다.
     */
    private void addListViewOption(ElementType type, List<Option> options, Element element) {
        // Shows radiobutton or checkbox options as a list tagged with its Element.
        // getElementResponse recognises the list because it is a RecyclerView child, and asks its
        // adapter for the selected options.
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // With nested scrolling off, the list does not scroll on its own and the enclosing scroll
        // view scrolls the whole form.
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        recyclerView.setTag(element);

        // Scans for any option already marked selected; a radiobutton list with none gets its
        // first option selected, while a checkbox list may stay empty.
        boolean isEntrySelected = false;
        for (int i = 0; i < options.size(); i++)
            if (options.get(i).isSelected())
                isEntrySelected = true;

        DialogListTeamsAdapter adapter = new DialogListTeamsAdapter(getContext(), type, options);
        recyclerView.setAdapter(adapter);
        if (type == ElementType.radiobutton) {
            if (!isEntrySelected)
                adapter.changedData(0); //radiobutton은 자동 선택
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        dialogLayout.addView(recyclerView);
    }

    /**
     * Select 레이아웃을 추가해준다.
     */
    private void addSelectOption(List<Option> options, String hint, Element element) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the dropdown container. getElementResponse recognises it by the id
        // action_dialog_layout_drop_down and expects the Spinner to be the first child of its
        // first child RelativeLayout.
        final LinearLayout mainLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_action_dialog_teams_dropdown, dialogLayout, false);
        final Spinner spinner = (Spinner) mainLayout.findViewById(R.id.action_dialog_dropdown);
        mainLayout.setTag(element);
        spinner.setTag(element);
        ArrayList<String> items = new ArrayList<>();
        // -1 means no preset. If several options are marked selected, the loop keeps the last
        // index; for example, selected flags on options 1 and 3 give select = 3.
        int select = -1;

        for (int i = 0; i < options.size(); i++) {
            Option option = options.get(i);
            items.add(option.getText());

            if (option.isSelected())
                select = i;
        }

        final DialogSelectListAdapter adapter = new DialogSelectListAdapter(getContext(), items, options, hint);
        spinner.setAdapter(adapter);
        // Without a preset, the spinner keeps whatever initial position it takes from the adapter.
        if (select != -1) {
            spinner.setSelection(select);
            adapter.notifyDataSetChanged();
        }

        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs before the spinner handles the touch; returning false leaves the touch to
                // the spinner, so the dropdown still opens.
                adapter.setItemSelected();
                return false;
            }
        });


        // 드롭다운 팝업의 최대 높이를 제한한다.
        try {
            // Reaches the spinner's private popup field by reflection. If the popup is not a
            // ListPopupWindow, or the field is missing or inaccessible, the exception is swallowed
            // and the popup keeps its default height.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);
            popupWindow.setHeight(getContext().getResources().getDimensionPixelSize(R.dimen.app_message_dialog_spinner_max_height));

        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {

        }
        dialogLayout.addView(mainLayout);
    }

    /**
     * EditText 박스를 추가해준다.
     */
    private void addEditText(final ElementType type, String value, String hint, final int maxLength, int minLength, final Element element) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the text input container, which getElementResponse recognises by the id
        // action_dialog_layout and expects to hold the EditText as its first child.
        LinearLayout mainLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_action_dialog_teams_edittext, dialogLayout, false);
        final CleanableEditText editText = (CleanableEditText) mainLayout.findViewById(R.id.action_dialog_edit_text);
        mainLayout.setTag(element);
        editText.setTag(element);
        editText.setHint(hint);
        // A preset value fills the box; a null or empty value leaves only the hint showing.
        if (value != null && !value.isEmpty()) {
            editText.setText(value);
        }
        // Routes touches to onTouch below, so the box can scroll its own text without the outer
        // scroll view taking the gesture.
        editText.setOnTouchListener(this);

        if (ElementType.password.equals(type)) {
            // This limit counts UTF-16 chars and is skipped when maxLength is 0 or negative, which
            // leaves the input unlimited.
            if (maxLength > 0) {
                InputFilter[] inputFilters = {new InputFilter.LengthFilter(maxLength)};
                editText.setFilters(inputFilters);
            }
            // Combines the text class with the password variation, so typed characters are masked.
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            TextView passwordErrorTextView = (TextView) mainLayout.findViewById(R.id.action_dialog_edit_text_error_view);
            passwordErrorTextView.setVisibility(View.INVISIBLE);
        } else if (ElementType.text.equals(type)) {
            if (maxLength > 0) {
                InputFilter[] inputFilters = {new InputFilter.LengthFilter(maxLength)};
                editText.setFilters(inputFilters);
            }
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (ElementType.textarea.equals(type)) {
            // The textarea gets no LengthFilter. When maxLength is positive, drawMaxLengthView
            // limits it by encoded bytes and shows a counter instead.
            editText.setLines(6);
            editText.setGravity(Gravity.START);
            if (maxLength > 0) {
                TextView textLength = (TextView) mainLayout.findViewById(R.id.action_dialog_edit_text_count);
                textLength.setVisibility(View.VISIBLE);
                drawMaxLengthView(maxLength, editText, textLength);
            }
        }

        dialogLayout.addView(mainLayout);
    }

    /**
     * 최대 입력 글자수를 표시해준다.
     */
    private void drawMaxLengthView(final int maxLength, final CleanableEditText editText, final TextView textLength) {
        // Shows the count at once, so a preset value is counted before the first edit.
        setTextLength(editText.getText().toString(), maxLength, textLength);

        editText.addTextChangedListener(new TextWatcher() {
            private int cursor;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Records where the last edit ended, so an overflow removes the just-typed
                // character rather than the last one; for example, typing one char at index 4
                // gives cursor 5.
                cursor = start + count;
                setTextLength(s.toString(), maxLength, textLength);
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String inputText = s.toString();
                    // The limit is measured in KSC5601 bytes, where Korean syllables take two
                    // bytes and ASCII letters one. For example, with maxLength 10 five Korean
                    // syllables fit, and a sixth makes 12 bytes and is trimmed.
                    byte[] bytes = inputText.getBytes("KSC5601");

                    if (bytes.length > maxLength) {
                        // Falls back to the end of the text when cursor is 0. The delete and
                        // setText fire the watchers again, so the check repeats on the shorter
                        // text until it fits.
                        int end = cursor > 0 ? cursor : s.length();
                        s = s.delete(end - 1, end);
                        editText.setText(s);
                        editText.setSelection(Math.min(end - 1, editText.length()));
                    }

                } catch (UnsupportedEncodingException e) {
                    // If the charset is unavailable, the text is left untrimmed and only the
                    // counter keeps updating.
                    e.printStackTrace();
                }
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Scrolls the form to the counter's bottom edge when the box gains focus.
                    nestedScrollView.scrollTo(0, textLength.getBottom());
                    maxLengthLayout.setVisibility(View.INVISIBLE);
                } else {
                    maxLengthLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Shows an error under a password box while its trimmed text is 1 to 5 chars long, and
     * restores the normal background when the box is empty or holds 6 or more chars; for example,
     * " abc " trims to 3 chars and shows the error.
     */
    private void setPasswordErrorView(final EditText editText, final TextView textView) {
        textView.setVisibility(View.INVISIBLE);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    textView.setVisibility(View.INVISIBLE);
                    editText.setBackground(getContext().getResources().getDrawable(R.drawable.background_image));

                } else {
                    if (s.toString().trim().length() < 6) {
                        textView.setVisibility(View.VISIBLE);
                        editText.setBackground(getContext().getResources().getDrawable(R.drawable.error_background));
                        textView.setText("You entered the wrong password.");
                        textView.setTextColor(getContext().getResources().getColor(R.color.tomato));
                        textView.setGravity(Gravity.START);
                    } else {
                        editText.setBackground(getContext().getResources().getDrawable(R.drawable.background_image));
                        textView.setVisibility(View.INVISIBLE);
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * 글자수를 표시할 텍스트뷰에 문자열 길이 대비 최대길이를 세팅해준다.
     */
    private void setTextLength(String text, int maxLength, TextView textLength) {
        // The count comes from ByteLengthFilter.getByteLength rather than String.length, and is
        // formatted together with maxLength into the dialog_max_length string.
        int length = ByteLengthFilter.getByteLength(text);

        String msg = String.format(getContext().getString(R.string.dialog_max_length), length, maxLength);
        textLength.setText(msg);
    }

    /**
     * 유효한 데이터 개수일 경우에만 true를 반환한다.
     */
    private boolean validateOptionCountByType(List<Option> options) {
        // Returns false for null, for an empty list, or for a single option that reports itself
        // empty; for example, one empty option gives false, while two options give true even if
        // one of them is empty.
        return (!CollectionUtils2.isNullOrEmpty(options)
                && !(options.size() == 1 && options.get(0).isEmpty())
                && options.size() >= 1);
    }

    /**
     * dialog의 응답 결과를 변환한다.
     */
    public JSONObject getElementResponse() {
        // Collects one entry per answered element in layout order. Children without an Element
        // tag, such as labels and descriptions, are skipped.
        JSONArray jsonArray = new JSONArray();
        int childCount = dialogLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View dialogChildView = dialogLayout.getChildAt(i);
            // Only the containers built by addEditText or addSelectOption match the id checks
            // below; any other tagged LinearLayout adds nothing.
            if (dialogChildView instanceof LinearLayout) {
                Element element = (Element) dialogChildView.getTag();
                LinearLayout linearLayout = (LinearLayout) dialogChildView;
                if (element == null || element.getId() == null) {
                    continue;
                } else if (linearLayout.getId() == R.id.action_dialog_layout &&
                        linearLayout.getChildAt(0) instanceof EditText) {
                    try {
                        EditText editText = (EditText) linearLayout.getChildAt(0);
                        if (editText == null)
                            continue;
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(KEY_ID, element.getId());
                        // The title is blank when the box is empty, so an unanswered field still
                        // sends its id and type but with an empty title and response.
                        jsonObject.put(KEY_TITLE, TextUtils.isEmpty(editText.getText()) ? "" : element.getText());
                        jsonObject.put(KEY_TYPE, element.getType());

                        // Date and time pickers are read from the edit text's tag rather than its
                        // displayed text, so the picker utility has to have set that tag.
                        switch (element.getType()) {
                            case datepicker:
                                 jsonObject.put(KEY_RESPONSE, editText.getTag().toString().trim());
                                break;
                            case timepicker:
                                jsonObject.put(KEY_RESPONSE, editText.getTag().toString().trim());
                                break;
                            default:
                                jsonObject.put(KEY_RESPONSE, editText.getText().toString().trim());
                                break;
                        }
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (linearLayout.getId() == R.id.action_dialog_layout_drop_down &&
                        linearLayout.getChildAt(0) instanceof RelativeLayout) {
                    if (element.getId() == null)
                        continue;
                    try {
                        RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(0);
                        Spinner spinner = (Spinner) relativeLayout.getChildAt(0);
                        // No entry is added when the spinner has no selection.
                        if (spinner == null ||
                                spinner.getSelectedItemPosition() == -1 ||
                                spinner.getSelectedItem() == null)
                            continue;
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(KEY_ID, element.getId());
                        jsonObject.put(KEY_TITLE, TextUtils.isEmpty(element.getText()) ? "" : element.getText());
                        jsonObject.put(KEY_TYPE, element.getType());

                        List<Option> options = element.getOptions();
                        // The spinner position indexes the element's options directly, so the
                        // adapter's items have to stay in the same order as the options. The reply
                        // carries the option's value, not its displayed text.
                        Option option = options.get(spinner.getSelectedItemPosition());

                        jsonObject.put(KEY_RESPONSE, option.getValue());
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (dialogChildView instanceof RecyclerView) {
                // Checkbox and radiobutton lists send an array of the selected option values; for
                // example, two ticked boxes give a two-item array, and an empty selection adds no
                // entry.
                Element element = (Element) dialogChildView.getTag();
                List<Option> selectedData;
                selectedData = ((DialogListTeamsAdapter) ((RecyclerView) dialogChildView).getAdapter()).getSelectedData();

                if (element == null || element.getId() == null || selectedData.size() <= 0) {
                    continue;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(KEY_ID, element.getId());
                        jsonObject.put(KEY_TYPE, element.getType());
                        jsonObject.put(KEY_TITLE, element.getText());

                        JSONArray responses = new JSONArray();
                        for (int j = 0; j < selectedData.size(); j++) {
                            String value = selectedData.get(j).getValue();
                            responses.put(value);
                        }

                        jsonObject.put(KEY_RESPONSE, responses);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // With no answered elements the method returns null instead of an envelope; a
        // JSONException also ends in null.
        if (jsonArray.length() > 0) {
            try {
                JSONObject inputResponseJsonObject = new JSONObject();
                // The ids come from the arguments bundle, and the target is always the fixed
                // string "channel".
                inputResponseJsonObject.put("userId", getArguments().get(KEY_USER_ID));
                inputResponseJsonObject.put("targetId", getArguments().get(KEY_SERVER_CHANNEL_ID));
                inputResponseJsonObject.put("target", "channel");
                inputResponseJsonObject.put("appId", getArguments().get(KEY_APP_ID));
                inputResponseJsonObject.put("appVersion", getArguments().get(KEY_APP_VERSION));

                inputResponseJsonObject.put(KEY_TYPE, type);
                inputResponseJsonObject.put("actionName", actionName);
                inputResponseJsonObject.put("requestUrl", requestUrl);
                inputResponseJsonObject.put("response", jsonArray);

                // The timestamp fields use the device's default time zone and locale: localTime is
                // 12-hour with an AM/PM marker, and timeZone holds the zone offset.
                Date currentDate = new Date();
                SimpleDateFormat dateSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat timeSimpleDateFormat = new SimpleDateFormat("hh:mm:ss aaa");
                SimpleDateFormat timeZoneDateFormat = new SimpleDateFormat("ZZZZZ");
                inputResponseJsonObject.put("localDate", dateSimpleDateFormat.format(currentDate));
                inputResponseJsonObject.put("localTime", timeSimpleDateFormat.format(currentDate));
                inputResponseJsonObject.put("timeZone", timeZoneDateFormat.format(currentDate));

                return inputResponseJsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments has to be non-null here. Without the dialog argument every field keeps its
        // default and the fragment shows an empty form.
        if (getArguments().containsKey("key_app_message_action_dialog")) {
            ActionDialog actionDialog = getArguments().getParcelable("key_app_message_action_dialog");

            titleText = actionDialog.getTitleText();
            description = actionDialog.getDescription();
            type = actionDialog.getType();
            actionName = actionDialog.getActionName();
            requestUrl = actionDialog.getRequestUrl();
            elements = actionDialog.getElements();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.layout_attachment_action_dialog_teams, container, false);

        // Views are drawn only while an activity is attached; otherwise the bare root is returned
        // and dialogLayout stays null.
        if (getActivity() != null) {
            dialogLayout = (LinearLayout) rootView.findViewById(R.id.dialog_layout);
            //최대 글자수와 글자수 레이아웃
            maxLengthLayout = (RelativeLayout) rootView.findViewById(R.id.dialog_max_length_layout);
            lengthText = (TextView) rootView.findViewById(R.id.edit_text_length);
            nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nestedScroll);

            lengthText.setVisibility(View.INVISIBLE);

            setHasOptionsMenu(true);

            // The order matters: the description view is looked up inside dialogLayout, and the
            // element views are appended after it, so they appear below the description.
            drawDialogTitle();
            drawDescription();
            drawElements();
        }
        return rootView;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only edit texts from addEditText register this listener. While a finger is down, the
        // ancestors are asked not to intercept, and ACTION_UP allows interception again. Returning
        // false lets the edit text still handle the touch itself.
        if (view.getId() == R.id.action_dialog_edit_text) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }
}
