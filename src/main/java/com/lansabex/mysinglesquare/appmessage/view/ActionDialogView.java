/*
 * Builds an input form from an ActionDialog parcel and returns the user's answers to the host
 * activity as JSON. onCreate copies the parcel's fields before onCreateView draws the title, the
 * description and one label, description and input per supported element into dialogLayout. Each
 * generated input container carries its Element as its view tag, and date inputs also carry year,
 * month and day tags. On confirm, getElementResponse walks dialogLayout's direct children and maps
 * each view back to its Element to build one JSON entry per answered input. The activity is then
 * finished with RESULT_OK and the JSON string, or with RESULT_CANCELED when no entry was produced.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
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
import android.widget.DatePicker;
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

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.ActionDialog;
import com.lansabex.mysinglesquare.appmessage.component.Element;
import com.lansabex.mysinglesquare.appmessage.component.ElementType;
import com.lansabex.mysinglesquare.appmessage.component.Option;
import com.lansabex.mysinglesquare.appmessage.util.ByteLengthFilter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CollectionUtils2;
import unnamed.ColorUtil;
import unnamed.ThemeUtils;
import unnamed.Logger2;

/**
 * App Message Action Dialog Fragment
 *
 */
public class ActionDialogView extends Fragment {

    private static final String TAG = ActionDialogView.class.getSimpleName();

    /**
     * JSON keys written into every per-element entry that getElementResponse collects;
     * response_options holds text (and for lists and dropdowns, value) pairs.
     */
    private static final String KEY_ATT_ID = "att_id";
    private static final String KEY_ACTION_ID = "action_id";
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_RESPONSE = "response";
    private static final String KEY_VALUE = "value";
    private static final String KEY_TEXT = "text";
    private static final String KEY_RESPONSE_OPTIONS = "response_options";
    /**
     * Intent extra under which the confirm handler stores the serialized response object.
     */
    public static final String EXTRA_ACTION_RESPONSE = "EXTRA_ACTION_RESPONSE";
    public static final String EXTRA_CHATROOM_ENTITY = "EXTRA_CHATROOM_ENTITY";

    private TextView mToolbarTitle;
    private TextView mToolbarConfirm;

    /**
     * Copied from the ActionDialog parcel in onCreate; they stay null when the parcel is absent,
     * and the draw methods treat null like empty.
     */
    private String description;
    private List<Element> elements;
    private String titleText;
    private String appId;
    private String attId;
    private String actionId;
    /**
     * Parent of every generated input; getElementResponse reads only its direct children, in the
     * order they were added.
     */
    private LinearLayout dialogLayout;

    /**
     * Only ever set INVISIBLE by the focus listener in drawMaxLengthView.
     */
    private RelativeLayout maxLengthLayout;
    private TextView lengthText;
    private NestedScrollView nestedScrollView;

    /**
     * Separator of a datepicker default value, expected as three numeric parts: year, 1-based
     * month, day.
     */
    private static final String DATE_DIVIDER = "-";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parcel is nested in a bundle under the same key at both levels.
        Bundle bundle = getActivity().getIntent().getBundleExtra("key_app_message_action_dialog");
        ActionDialog actionDialog = bundle.getParcelable("key_app_message_action_dialog");

        // Without a parcel, elements stays null, so drawElements draws nothing and the confirm
        // button yields a cancelled result.
        if (actionDialog == null) {
            return;
        }

        titleText = actionDialog.getTitleText();
        description = actionDialog.getDescription();
        elements = actionDialog.getElements();
        appId = actionDialog.getAppId();
        attId = actionDialog.getAttId();
        actionId = actionDialog.getActionId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        RelativeLayout mRootView = (RelativeLayout) inflater.inflate(R.layout.layout_attachment_action_dialog_messenger, container, false);

        // Without an activity, the view is returned with no listeners and no content, because
        // every handler below calls getActivity().
        if (getActivity() == null) {
            return mRootView;
        }

        // Back finishes without calling setResult, so the caller gets Android's default
        // RESULT_CANCELED.
        mRootView.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mToolbarTitle = (TextView) mRootView.findViewById(R.id.toolbar_title);
        mToolbarConfirm = (TextView) mRootView.findViewById(R.id.toolbar_confirm);
        mToolbarConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The response is rebuilt from the live views on each tap, so it reflects whatever
                // the user last entered or picked.
                final JSONObject elementResponse = getElementResponse();

                if (elementResponse != null) {
                    try {
                        if (Logger2.isVerboseEnabled()) {
                            // Only the item count is logged; responses may hold passwords
                            Logger2.logWarning("AppMessage Response count : " + elementResponse.optJSONArray(KEY_RESPONSE).length(), TAG);
                        }
                    } catch (Exception e) {
                        Logger2.logException(e, TAG);
                    }

                    Intent intent = new Intent();
                    // The caller receives a JSON string, not a JSONObject, and must parse it
                    // again.
                    intent.putExtra(EXTRA_ACTION_RESPONSE, elementResponse.toString());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                } else {
                    Logger2.logError("AppMessage jsonResponse is NULL!!!", TAG);
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }

                getActivity().finish();
            }
        });

        dialogLayout = (LinearLayout) mRootView.findViewById(R.id.dialog_layout);
        maxLengthLayout = (RelativeLayout) mRootView.findViewById(R.id.dialog_max_length_layout);
        lengthText = (TextView) mRootView.findViewById(R.id.edit_text_length);
        nestedScrollView = (NestedScrollView) mRootView.findViewById(R.id.nestedScroll);
        // The shared length counter in the root layout stays hidden; textarea counters live inside
        // each field's own layout.
        lengthText.setVisibility(View.INVISIBLE);

        // Order matters: the description view already sits inside dialogLayout, so elements
        // appended afterwards appear below it; it is a TextView, so response collection skips it.
        drawDialogTitle();
        drawDescription();
        drawElements();

        return mRootView;
    }

    /**
     * Fills the description view that is already part of the inflated layout, and shows it only
     * when the text is non-empty.
     */
    private void drawDescription() {
        if (TextUtils.isEmpty(description)) {
            return;
        }

        TextView descriptionView = (TextView) dialogLayout.findViewById(R.id.dialog_description);
        descriptionView.setText(description);

        int themeColor = ThemeUtils.getThemeColor(descriptionView.getContext(), R.attr.MainTextColor_1);
        descriptionView.setTextColor(themeColor);
        descriptionView.setVisibility(View.VISIBLE);
    }

    private void drawDialogTitle() {
        mToolbarTitle.setText(titleText);
    }

    /**
     * Draws elements in list order; an element with no type, or one not supported on this OS, is
     * skipped entirely and adds no views.
     */
    private void drawElements() {
        if (CollectionUtils2.isNullOrEmpty(elements)) {
            return;
        }

        for (int index = 0; index < elements.size(); index++) {
            Element element = elements.get(index);

            if (element.getType() == null || !element.isSupportByOsType()) {
                continue;
            }

            String elementTextTitle = element.getText();
            String elementDescription = element.getDescription();
            String defaultValue = element.getDefaultVal();
            String validation = element.getValidation();
            String hint = element.getHint();
            ElementType dataType = element.getType();
            List<Option> options = element.getOptions();
            int maxLength = element.getMaxLength();
            int minLength = element.getMinLength();

            // Types other than password, textarea, text and datepicker are drawn only when
            // validateOptionCountByType accepts their options; datepicker does not use them.
            // So later code for select, radio and checkbox can assume at least one option.
            if (dataType == ElementType.password || dataType == ElementType.textarea || dataType == ElementType.text || dataType == ElementType.datepicker || validateOptionCountByType(options)) {
                // index is the position in elements, not the count of drawn ones, so if element 0
                // is skipped no label gets the larger first top margin.
                drawElementText(elementTextTitle, index);
                drawElementDescription(elementDescription);
                drawElementOptionsByType(dataType, elementTextTitle, defaultValue, validation, hint, maxLength, minLength, options, element);
            }
        }
    }

    /**
     * Adds a 17dip label; an empty title adds nothing, and drawElementOptionsByType then also
     * skips text, select and radio inputs.
     */
    private void drawElementText(String elementTextTitle, int orderNumber) {
        if (TextUtils.isEmpty(elementTextTitle)) {
            return;
        }

        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Example: the label of elements[0] uses app_message_action_dialog_top_margin, and the
        // label of elements[3] uses top_margin2.
        if (orderNumber == 0) {
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.app_message_action_dialog_top_margin);
        } else {
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.app_message_action_dialog_top_margin2);
        }
        textView.setLayoutParams(params);
        textView.setText(elementTextTitle);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        int themeColor = ThemeUtils.getThemeColor(textView.getContext(), R.attr.MainTextColor_1);
        textView.setTextColor(themeColor);
        dialogLayout.addView(textView);
    }

    /**
     * Adds a 12dip description under the label, with its own smaller top margin; an empty
     * description adds nothing.
     */
    private void drawElementDescription(String elementDescription) {
        if (TextUtils.isEmpty(elementDescription)) {
            return;
        }

        TextView descriptionTextView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.app_message_action_dialog_element_description_margin);

        descriptionTextView.setLayoutParams(params);
        descriptionTextView.setText(elementDescription);
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        int themeColor = ThemeUtils.getThemeColor(descriptionTextView.getContext(), R.attr.MainTextColor_1);

        descriptionTextView.setTextColor(themeColor);
        dialogLayout.addView(descriptionTextView);
    }

    /**
     * Chooses the input widget by type. Text, password, textarea, select and radio need a
     * non-empty title to be drawn, while checkbox and datepicker are always drawn, even without a
     * label.
     */
    private void drawElementOptionsByType(ElementType dataType, String textTitle, String defaultValue, String validation, String hint, int maxLength, int minLength, List<Option> options, Element element) {

        switch (dataType) {
            case password :
            case textarea :
            case text :
                if (!TextUtils.isEmpty(textTitle)) {
                    addEditText(dataType, defaultValue, validation, hint, maxLength, minLength, element);
                }
                break;

            case select:
                if (!TextUtils.isEmpty(textTitle)) {
                    addSelectOption(options, hint, element);
                }
                break;

            case radiobutton:
                if (!TextUtils.isEmpty(textTitle)) {
                    addListViewOption(dataType, options, element);
                }
                break;

            case checkbox:
                addListViewOption(dataType, options, element);
                break;

            case datepicker:
                addDatePicker(dataType, defaultValue, hint, maxLength, minLength, element);
                break;

            default:
                break;

        }
    }

    /**
     * Inflates the shared edit-text layout and adds it to dialogLayout. Collection only reads it
     * when its root has the id action_dialog_layout and its first child is the EditText. The
     * Element tag on the root is what getElementResponse uses to name the answer.
     */
    private void addEditText(final ElementType dataType, String defaultValue, String validation, String hint, final int maxLength, int minLength, final Element element) {


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Start Edit Text Area
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_action_dialog_edittext_messenger, dialogLayout, false);

        // Edit Text
        final EditText editText = (EditText) linearLayout.findViewById(R.id.action_dialog_edit_text);

        // Error Message View
        final TextView errorMessageView = (TextView) linearLayout.findViewById(R.id.action_dialog_edit_text_error_view);

        // Text Length View
        final TextView maxLengthView = (TextView) linearLayout.findViewById(R.id.action_dialog_edit_text_count);


        linearLayout.setTag(element);
        editText.setTag(element);

        if (defaultValue != null) {
            editText.setText(defaultValue);
        }

        editText.setHint(hint);
        // While a finger is down, the parent may not intercept the touch, so a multi-line field
        // scrolls its own text instead of the NestedScrollView; ACTION_UP gives interception back.
        // Returning false lets the EditText still handle the touch.
        editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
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
        });
        // Re-checks the element's regex after every change. A failure hides the counter and shows
        // the element's validation message; a pass hides the message and shows the counter only if
        // a limit exists.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 0) {
                    if (checkValidation(validation, s)) {
                        if (maxLength > 0) {
                            maxLengthView.setVisibility(View.VISIBLE);
                        }
                        errorMessageView.setVisibility(View.GONE);
                    } else {
                        maxLengthView.setVisibility(View.GONE);
                        errorMessageView.setVisibility(View.VISIBLE);
                        errorMessageView.setText(element.getValidationMsg());
                    }
                }
            }
        });

        // The same layout is reused by addDatePicker with a calendar icon; text fields clear every
        // compound drawable.
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        int themeColor = ThemeUtils.getThemeColor(editText.getContext(), R.attr.MainTextColor_1);
        editText.setTextColor(themeColor);
        int hintThemeColor = ThemeUtils.getThemeColor(editText.getContext(), R.attr.SubTextColor_1);
        editText.setHintTextColor(hintThemeColor);
        Drawable mDrawable = ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.white_background_with_gray_border);
        editText.setBackground(mDrawable);

        // For Password Element
        if (ElementType.password.equals(dataType)) {

            // LengthFilter counts chars, not bytes; with maxLength 8, typing a ninth char is
            // refused. Textareas are limited by byte count in drawMaxLengthView instead.
            if (maxLength > 0) {
                editText.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(maxLength),
                });
            }

            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // This is the same view as errorMessageView, so both watchers write to it. The
            // password watcher acts in onTextChanged, before the validation watcher's
            // afterTextChanged, so the validation watcher's visibility is applied last.
            TextView errorView = (TextView) linearLayout.findViewById(R.id.action_dialog_edit_text_error_view);
            errorView.setVisibility(View.INVISIBLE);
            // Password Error Checker
            setPasswordErrorView(editText, errorView);

            // For Text Element
        } else if (ElementType.text.equals(dataType)) {

            if (maxLength > 0) {
                editText.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(maxLength),
                });
            }

            editText.setInputType(InputType.TYPE_CLASS_TEXT);

            // For TextArea Element
        } else if (ElementType.textarea.equals(dataType)) {

            // Textarea shows six lines from the start edge with equal padding on all sides; it has
            // no LengthFilter and uses the byte-count watcher below.
            editText.setLines(6);
            editText.setGravity(Gravity.START);
            editText.setPadding(getResources().getDimensionPixelSize(R.dimen.app_message_textarea_bottom_margin),
                                getResources().getDimensionPixelSize(R.dimen.app_message_textarea_bottom_margin),
                                getResources().getDimensionPixelSize(R.dimen.app_message_textarea_bottom_margin),
                                getResources().getDimensionPixelSize(R.dimen.app_message_textarea_bottom_margin));

            if (maxLength > 0) {
                maxLengthView.setVisibility(View.VISIBLE);
                drawMaxLengthView(maxLength, editText, maxLengthView);
            }
        }

        // End Edit Text Area
        dialogLayout.addView(linearLayout);
    }

    /**
     * Reuses the edit-text layout, so response collection reaches it by the same path as text
     * fields. The year, month and day tags, which are always set here, mark it as a date field.
     */
    private void addDatePicker(final ElementType dataType, String defaultValue, String hint, final int maxLength, int minLength, final Element element) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Start Edit Text Area
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_action_dialog_edittext_messenger, dialogLayout, false);

        // Edit Text
        final EditText editText = (EditText) linearLayout.findViewById(R.id.action_dialog_edit_text);

        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_calendar_for_rich, 0);

        editText.setHint(hint);

        linearLayout.setTag(element);
        editText.setTag(element);

        // With no key listener the keyboard cannot edit the text; only the picker changes it.
        editText.setKeyListener(null);

        // ACTION_UP opens the picker and consumes the event; other actions return false so the
        // EditText still gets focus and press handling.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    openDatePicker(editText);
                    return true;
                } else {
                    return false;
                }
            }
        });

        if (defaultValue != null) {
            // A value that does not split into exactly three parts falls back to today's date;
            // each of the three parts must parse as an integer.
            String[] values = defaultValue.split(DATE_DIVIDER);

            if (values.length == 3) {
                SimpleDateFormat dateFormat = getDateFormat();

                Calendar calendar = Calendar.getInstance();

                int year = Integer.parseInt(values[0]);
                // The string holds a 1-based month while Calendar uses 0-based; a month part of 3
                // is stored as index 2.
                int monthOfYear = Integer.parseInt(values[1]) - 1;
                int dayOfMonth = Integer.parseInt(values[2]);

                calendar.set(year, monthOfYear, dayOfMonth);

                String text = dateFormat.format(calendar.getTime());

                // These tags, not the displayed text, hold the date: openDatePicker starts from
                // them and checkDatePickerRequest formats the response from them.
                editText.setTag(R.id.year, year);
                editText.setTag(R.id.month, monthOfYear);
                editText.setTag(R.id.day, dayOfMonth);

                editText.setText(text);

            } else {
                setToday(editText);
            }

        } else {
            setToday(editText);
        }

        Drawable drawable = ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.white_background_with_gray_border);
        editText.setBackground(drawable);

        int themeColor = ThemeUtils.getThemeColor(editText.getContext(), R.attr.MainTextColor_1);
        editText.setTextColor(themeColor);

        int hintThemeColor = ThemeUtils.getThemeColor(editText.getContext(), R.attr.SubTextColor_1);
        editText.setHintTextColor(hintThemeColor);

        if (ElementType.textarea.equals(dataType)) {
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.app_message_textarea_right_margin);
            editText.setPadding(0, 0, dimensionPixelSize, 0);
        }

        // End Edit Text Area
        dialogLayout.addView(linearLayout);
    }

    /**
     * Display-only pattern picked from the language of the resource configuration: "ko" gets its
     * own pattern and any other language gets "MMM d, yyyy" in that locale. The response always
     * uses yyyy-MM-dd instead.
     */
    private SimpleDateFormat getDateFormat() {
        Configuration config = getResources().getConfiguration();
        Locale locale = config.locale;

        SimpleDateFormat dateFormat;

        if (locale.getLanguage().toLowerCase().equals("ko")) {
            dateFormat = new SimpleDateFormat("yyyy년 M월 d일", locale);
        } else {
            dateFormat = new SimpleDateFormat("MMM d, yyyy", locale);
        }

        return dateFormat;
    }

    /**
     * The tags read here are set by the default-value branch or setToday before the field can be
     * touched. The chosen date overwrites both the tags and the displayed text, and the dialog
     * shows the calendar view with spinners hidden.
     */
    private void openDatePicker(final EditText editText) {
        int year = (int) editText.getTag(R.id.year);
        int monthOfYear = (int) editText.getTag(R.id.month);
        int dayOfMonth = (int) editText.getTag(R.id.day);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                SimpleDateFormat dateFormat = getDateFormat();

                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);

                String text = dateFormat.format(calendar.getTime());

                editText.setTag(R.id.year, year);
                editText.setTag(R.id.month, monthOfYear);
                editText.setTag(R.id.day, dayOfMonth);

                editText.setText(text);
            }
        }, year, monthOfYear, dayOfMonth);
        datePickerDialog.getDatePicker().setCalendarViewShown(true);
        datePickerDialog.getDatePicker().setSpinnersShown(false);
        datePickerDialog.show();
    }

    /**
     * Shows a byte counter for a textarea and trims input that goes over maxLength bytes. The
     * counter is filled once from the default text, then on each change.
     */
    private void drawMaxLengthView(final int maxLength, final EditText editText, final TextView textView) {
        setTextLength(editText.getText().toString(), maxLength, textView);

        editText.addTextChangedListener(new TextWatcher() {
            private int cursor;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // start + count is the index just past the inserted text; typing one char at index
                // 4 gives cursor 5, so afterTextChanged deletes index 4.
                cursor = start + count;
                String substring = s.toString();
                setTextLength(substring, maxLength, textView);
            }

            // The over-limit check counts KSC5601 bytes, while the counter shows
            // ByteLengthFilter.getByteLength; both take the whole text.
            @Override
            public void afterTextChanged(Editable s) {
                // Drop the last inserted character when the KSC5601 byte length exceeds the limit
                try {
                    byte[] bytes = s.toString().getBytes("KSC5601");
                    // Only the character before the cursor is dropped per call. Changing s from
                    // afterTextChanged calls the watchers again, so a paste that is several bytes
                    // over is trimmed one character at a time until it fits. With maxLength 10 and
                    // 9 bytes entered, a Hangul syllable takes two more bytes, reaching 11, so it
                    // is removed again.
                    if (bytes.length > maxLength) {
                        // When cursor is 0, as when nothing has been inserted yet, the last char
                        // of the text is dropped instead.
                        int end = cursor > 0 ? cursor : s.length();
                        s.delete(end - 1, end);
                        editText.setText(s);
                        editText.setSelection(Math.min(end - 1, editText.length())); // keep the cursor at the insert
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // On focus the scroll view moves to the counter's bottom edge so the counter stays in
        // sight; maxLengthLayout is kept invisible on focus and on blur alike.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nestedScrollView.scrollTo(0, textView.getBottom());
                    maxLengthLayout.setVisibility(View.INVISIBLE);
                } else {
                    maxLengthLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * R.string.dialog_max_length is formatted with two arguments: the byte length of s and
     * maxLength.
     */
    private void setTextLength(String s, int maxLength, TextView textView) {
        String message = String.format(getContext().getString(R.string.dialog_max_length), ByteLengthFilter.getByteLength(s), maxLength);
        textView.setText(message);
    }

    /**
     * Sets the field to the current date and stores its year, 0-based month and day tags, so every
     * date field has tags even without a default.
     */
    private void setToday(EditText editText) {
        SimpleDateFormat dateFormat = getDateFormat();

        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.set(year, monthOfYear, dayOfMonth);

        String text = dateFormat.format(calendar.getTime());

        editText.setTag(R.id.year, year);
        editText.setTag(R.id.month, monthOfYear);
        editText.setTag(R.id.day, dayOfMonth);

        editText.setText(text);
    }

    /**
     * Checks trimmed length on each change: empty text restores the normal border and hides the
     * message. Under 8 chars shows the error border and a red message; for example "  abc  " trims
     * to 3 and shows it. 8 or more chars restores the normal look.
     */
    private void setPasswordErrorView(final EditText editText, final TextView errorView) {
        errorView.setVisibility(View.INVISIBLE);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    errorView.setVisibility(View.INVISIBLE);
                    Drawable ds = ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.white_background_with_gray_border);
                    editText.setBackground(ds);
                } else if (s.toString().trim().length() < 8) {
                    errorView.setVisibility(View.VISIBLE);
                    Drawable ds = getContext().getResources().getDrawable(R.drawable.error_background);
                    editText.setBackground(ds);
                    errorView.setText("You entered the wrong password.");
                    errorView.setTextColor(getContext().getResources().getColor(R.color.tomato));
                    errorView.setGravity(Gravity.START);
                } else {
                    Drawable ds = ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.white_background_with_gray_border);
                    editText.setBackground(ds);
                    errorView.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Uses find(), so an unanchored pattern passes if any substring matches: "[0-9]" accepts
     * "a1b". Any exception, including a bad pattern or a null one, reaches return true, so a
     * missing rule accepts all input.
     */
    private boolean checkValidation(String validation, CharSequence content) {

        try {
            Pattern pattern = Pattern.compile(validation);
            Matcher matcher = pattern.matcher(content);

            return matcher.find();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * Empty or null options fail. A single option passes only if Option.isEmpty is false, and two
     * or more options always pass.
     */
    private boolean validateOptionCountByType(List<Option> options) {
        boolean result = false;
        if (CollectionUtils2.isNullOrEmpty(options)) {
            return result;
        }

        if (options.size() == 1) {
            if (!options.get(0).isEmpty()) {
                result = true;
            }
        } else {
            if (options.size() >= 1) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Draws radio or checkbox options as a RecyclerView tagged with its Element. Nested scrolling
     * is off, so it lays out at full height inside the NestedScrollView.
     */
    private void addListViewOption(ElementType dataType, List<Option> options, Element element) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        recyclerView.setLayoutParams(params);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setTag(element);

        boolean isSelected = false;

        // Scans every option without breaking, only to learn whether any option arrives
        // preselected.
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSelected()) {
                isSelected = true;
            }
        }

        DialogListAdapter adapter = new DialogListAdapter(getContext(), dataType, options);
        recyclerView.setAdapter(adapter);

        // RadioButton is not selected -> select first Option
        if (dataType == ElementType.radiobutton && !isSelected) {
            // Safe to use index 0 because drawElements only reaches here when
            // validateOptionCountByType passed, which means at least one option. Checkbox groups
            // get no default.
            adapter.changedData(0);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        dialogLayout.addView(recyclerView);
    }

    /**
     * The defaultValue parameter receives the element's hint from drawElementOptionsByType and is
     * passed to the adapter; the spinner shows option texts in list order.
     */
    private void addSelectOption(final List<Option> options, String defaultValue, Element element) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_action_dialog_dropdown_messenger, dialogLayout, false);
        final Spinner spinner = (Spinner) linearLayout.findViewById(R.id.action_dialog_dropdown);

        Drawable background = ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.white_background_with_gray_border);
        spinner.setBackground(background);

        Drawable popupBackgroundDrawable = ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.app_message_dialog_spinner_border_messenger);
        spinner.setPopupBackgroundDrawable(popupBackgroundDrawable);

        linearLayout.setTag(element);
        spinner.setTag(element);

        ArrayList<String> optionList = new ArrayList<>();
        int selectIndex = -1;

        // If several options are marked selected, the last one wins, because selectIndex is
        // overwritten on each match.
        for (int i = 0; i < options.size(); i++) {
            Option option = options.get(i);
            optionList.add(option.getText());

            if (option.isSelected()) {
                selectIndex = i;
            }
        }

        final DialogSelectListAdapter adapter = new DialogSelectListAdapter(getContext(), optionList, options, defaultValue);


        spinner.setAdapter(adapter);

        // With no preselected option the spinner keeps its own default position.
        if (selectIndex != -1) {
            spinner.setSelection(selectIndex);
            adapter.notifyDataSetChanged();
        }

        // Calls adapter.setItemSelected on every touch event and returns false, so the Spinner
        // still opens its popup.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                adapter.setItemSelected();
                return false;
            }
        });

        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            ListPopupWindow spinnerPopUp = (ListPopupWindow) popup.get(spinner);
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // ignored
        }

        dialogLayout.addView(linearLayout);
    }

    /**
     * Routes a LinearLayout child by its root id. Text, password, textarea and date fields use
     * action_dialog_layout with the EditText first. Dropdowns use action_dialog_layout_drop_down
     * with the Spinner first inside a RelativeLayout. Views without an Element tag or id add
     * nothing.
     */
    private void setChildViewDataInLinearLayout(JSONArray jsonArray, View view) {
        Element element = (Element) view.getTag();
        LinearLayout layout = (LinearLayout) view;

        if (element == null || element.getId() == null) {
            return;
        }

        if (layout.getId() == R.id.action_dialog_layout && layout.getChildAt(0) instanceof EditText) {
            try {
                EditText editText = (EditText) layout.getChildAt(0);
                // Text and date fields share this path; checkDatePickerRequest tells them apart by
                // the date tags.
                checkDatePickerRequest(jsonArray, element, editText);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (layout.getId() == R.id.action_dialog_layout_drop_down && layout.getChildAt(0) instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) layout.getChildAt(0);

            try {
                Spinner spinner = (Spinner) relativeLayout.getChildAt(0);

                if (element.getId() != null) {
                    checkSpinnerRequest(jsonArray, element, spinner);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one entry for a radio or checkbox group. A group with no selection, such as a checkbox
     * group left blank, adds nothing.
     */
    private void setChildViewDataInRecyclerView(JSONArray jsonArray, View view) {
        Element element = (Element) view.getTag();
        RecyclerView recyclerView = (RecyclerView) view;
        DialogListAdapter adapter = (DialogListAdapter) recyclerView.getAdapter();
        List<Option> selectedData = adapter.getSelectedData();

        if (element == null || element.getId() == null || selectedData.size() <= 0) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put(KEY_ATT_ID, element.getAttId());
            jsonObject.put(KEY_ACTION_ID, actionId);
            jsonObject.put(KEY_ID, element.getId());
            jsonObject.put(KEY_TYPE, element.getType());
            jsonObject.put(KEY_TITLE, element.getText());

            JSONArray jsonArraySub = new JSONArray();
            JSONArray jsonArraySubOptions = new JSONArray();

            // response lists every selected value in adapter order. response_options gets the text
            // and value of the first element option with an equal value; a value with no match
            // adds nothing there.
            for (int k = 0; k < selectedData.size(); k++) {
                jsonArraySub.put(selectedData.get(k).getValue());

                for (Option option : element.getOptions()) {
                    if (selectedData.get(k).getValue().equals(option.getValue())) {

                        JSONObject jsonObjectOptions = new JSONObject();
                        jsonObjectOptions.put(KEY_TEXT, option.getText());
                        jsonObjectOptions.put(KEY_VALUE, option.getValue());

                        jsonArraySubOptions.put(jsonObjectOptions);
                        break;
                    }
                }
            }

            jsonObject.put(KEY_RESPONSE, jsonArraySub);
            jsonObject.put(KEY_RESPONSE_OPTIONS, jsonArraySubOptions);

            jsonArray.put(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one dropdown entry whose response is the selected item's string. response_options gets
     * a text/value pair only when that string equals some option's value; otherwise it stays
     * empty. No selection adds nothing.
     */
    private void checkSpinnerRequest(JSONArray jsonArray, Element element, Spinner spinner) throws JSONException {
        if (spinner == null || spinner.getSelectedItemPosition() == -1 || spinner.getSelectedItem() == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        jsonObject.put(KEY_ATT_ID, element.getAttId());
        jsonObject.put(KEY_ACTION_ID, actionId);
        jsonObject.put(KEY_ID, element.getId());
        jsonObject.put(KEY_TITLE, element.getText());
        jsonObject.put(KEY_TYPE, element.getType());
        jsonObject.put(KEY_RESPONSE, spinner.getSelectedItem().toString());

        JSONArray jsonArraySubOptions = new JSONArray();
        JSONObject jsonObjectOptions;

        for (Option option : element.getOptions()) {
            if (spinner.getSelectedItem().toString().equals(option.getValue())) {
                jsonObjectOptions = new JSONObject();
                jsonObjectOptions.put(KEY_TEXT, option.getText());
                jsonObjectOptions.put(KEY_VALUE, option.getValue());
                jsonArraySubOptions.put(jsonObjectOptions);
                break;
            }
        }

        jsonObject.put(KEY_RESPONSE_OPTIONS, jsonArraySubOptions);

        jsonArray.put(jsonObject);
    }

    /**
     * Date fields always carry the three tags, while plain text fields never get them, so text
     * fields take the second branch and are skipped when empty.
     */
    private void checkDatePickerRequest(JSONArray jsonArray, Element element, EditText editText) throws JSONException {
        if (editText != null && editText.getTag(R.id.year) != null && editText.getTag(R.id.month) != null && editText.getTag(R.id.day) != null) {
            // Locale.US keeps the digits ASCII regardless of device language; month index 2 is
            // written back as "03".
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            Calendar calendar = Calendar.getInstance();
            calendar.set((int) editText.getTag(R.id.year), (int) editText.getTag(R.id.month), (int) editText.getTag(R.id.day));

            String dateString = dateFormat.format(calendar.getTime());

            JSONObject jsonObject = new JSONObject();

            jsonObject.put(KEY_ATT_ID, element.getAttId());
            jsonObject.put(KEY_ACTION_ID, actionId);
            jsonObject.put(KEY_ID, element.getId());
            jsonObject.put(KEY_TITLE, element.getText());
            jsonObject.put(KEY_TYPE, element.getType());
            jsonObject.put(KEY_RESPONSE, dateString);

            JSONArray jsonArraySubOptions = new JSONArray();
            JSONObject jsonObjectOptions = new JSONObject();

            // Date entries put only text in response_options, with no value key, unlike list and
            // dropdown entries.
            jsonObjectOptions.put(KEY_TEXT, dateString);
            jsonArraySubOptions.put(jsonObjectOptions);
            jsonObject.put(KEY_RESPONSE_OPTIONS, jsonArraySubOptions);

            jsonArray.put(jsonObject);

        } else if (editText != null && !TextUtils.isEmpty(editText.getText())) {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put(KEY_ATT_ID, element.getAttId());
            jsonObject.put(KEY_ACTION_ID, actionId);
            jsonObject.put(KEY_ID, element.getId());
            jsonObject.put(KEY_TITLE, element.getText());
            jsonObject.put(KEY_TYPE, element.getType());
            jsonObject.put(KEY_RESPONSE, editText.getText());

            JSONArray jsonArraySubOptions = new JSONArray();
            JSONObject jsonObjectOptions = new JSONObject();

            jsonObjectOptions.put(KEY_TEXT, editText.getText());
            jsonArraySubOptions.put(jsonObjectOptions);
            jsonObject.put(KEY_RESPONSE_OPTIONS, jsonArraySubOptions);

            jsonArray.put(jsonObject);
        }
    }

    /**
     * Builds {"response": [...]} from dialogLayout's direct children in drawing order, sending
     * LinearLayouts and RecyclerViews to their collectors and ignoring other views. It returns
     * null when no entry was added, which the confirm handler turns into RESULT_CANCELED.
     */
    public JSONObject getElementResponse() {
        JSONArray jsonArray = new JSONArray();
        int childCount = dialogLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = dialogLayout.getChildAt(i);

            if (view instanceof LinearLayout) {
                setChildViewDataInLinearLayout(jsonArray, view);
            } else if (view instanceof RecyclerView) {
                setChildViewDataInRecyclerView(jsonArray, view);
            }
        }

        if (jsonArray.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The literal "response" matches KEY_RESPONSE, the same key each per-element entry
                // uses for its own answer.
                jsonObject.put("response", jsonArray);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
