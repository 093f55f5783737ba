/*
 * Binds the fields block of an app message inside a RecyclerView item: an optional clickable title
 * above rows of FieldView, plus a background and border. drawFields runs the title step first
 * because drawFieldsTitle stores the orientation and title that drawFieldsContainer and
 * isEmptyField read. Rows are rebuilt from scratch on every bind by clearing fieldsLayout. Click
 * handlers fetch the listener from the shared AtomicReference when the click happens, so a
 * listener set or cleared after binding is honored, and a null one makes the click do nothing.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Field;
import com.lansabex.mysinglesquare.appmessage.component.FieldsOptions;
import com.lansabex.mysinglesquare.appmessage.component.Orientation;
import com.lansabex.mysinglesquare.appmessage.util.AppMessageStyleFormatter;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.CollectionUtils2;
import unnamed.ColorUtil;

public class FieldsView extends RecyclerView.ViewHolder {
    private final AtomicReference<AppMessageViewOnclickListener> mListenerRef;
    private LinearLayout fieldsContainer;
    private LinearLayout fieldsLayout;
    private TextView titleView;
    /**
     * These are cached from the last FieldsOptions. When drawFieldsTitle receives null options,
     * they keep the values from this holder's previous bind.
     */
    private Orientation fieldsOrientation;
    private String fieldsTitle;

    public FieldsView(View view, AtomicReference<AppMessageViewOnclickListener> listenerRef) {
        super(view);
        fieldsContainer = view.findViewById(R.id.fields_container);
        fieldsLayout = view.findViewById(R.id.fields_layout);
        titleView = view.findViewById(R.id.fields_title);
        this.mListenerRef = listenerRef;
    }

    private void drawFieldsContainer(List<Field> fields) {
        // A null or empty list only clears the old rows. The container's visibility is left as it
        // was, so a title may still show.
        if (CollectionUtils2.isNullOrEmpty(fields)) {
            fieldsLayout.removeAllViews();
            return;
        }
        fieldsContainer.setVisibility(View.VISIBLE);
        if (Orientation.vertical.equals(fieldsOrientation)) drawVerticalLayoutFieldsByShortValue(fields);
        else drawHorizontalLayoutFields(fields);
    }

    private void drawFieldsTitle(FieldsOptions options) {
        if (options == null) return;
        fieldsOrientation = options.getFieldsOrientation();
        fieldsTitle = options.getFieldsTitle();
        if (TextUtils.isEmpty(fieldsTitle)) titleView.setVisibility(View.GONE);
        else {
            fieldsContainer.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            // A recycled holder may carry a listener from an earlier bind, so it is cleared before
            // a new one is possibly attached.
            titleView.setOnClickListener(null);
            titleView.setClickable(false);
            titleView.setText(AppMessageStyleFormatter.replaceStyle(fieldsTitle, titleView.getTextSize()));
            titleView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_fields_title));
            final String data = options.getFieldsTitleData();
            // The emptiness check also guards the string switch, which would throw
            // NullPointerException on a null action. An unknown action leaves the title plain and
            // not clickable.
            if (!TextUtils.isEmpty(options.getFieldsTitleAction())) {
                switch (options.getFieldsTitleAction()) {
                    // "rich" and "chat" attach a click only when data is present. With null data
                    // the title stays visible but inert.
                    case "rich":
                        if (data != null) {
                            titleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppMessageViewOnclickListener listener = mListenerRef.get();
                                    if (listener != null) {
                                        listener.onClickRichMessage(data);
                                    }
                                }
                            });
                        }
                        break;
                    case "chat":
                        if (data != null) {
                            titleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppMessageViewOnclickListener listener = mListenerRef.get();
                                    if (listener != null) {
                                        listener.onClickChatMessage(data);
                                    }
                                }
                            });
                        }
                        break;
                    // "link" without data hides the title entirely, unlike the other actions.
                    case "link":
                        if (data != null) {
                            // The styled title is wrapped in a SpannableString so one underline
                            // can cover its whole length. The color switches from the title color
                            // to the body text color.
                            SpannableString content = new SpannableString(AppMessageStyleFormatter.replaceStyle(fieldsTitle, titleView.getTextSize()));
                            content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            titleView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_body_text));
                            titleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppMessageViewOnclickListener listener = mListenerRef.get();
                                    if (listener != null) {
                                        listener.onClickLinkUrl(data);
                                    }
                                }
                            });
                            titleView.setText(content);
                        } else titleView.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * In horizontal mode, each remaining field gets its own FieldView with isFist null. Fields
     * that isEmptyField rejects, or that this OS does not support, are skipped.
     */
    private void drawHorizontalLayoutFields(List<Field> fields) {
        fieldsLayout.removeAllViews();
        for (Field field : fields) {
            if (isEmptyField(field) || !field.isSupportByOsType()) continue;
            FieldView field1 = new FieldView(itemView.getContext(), field.getTitle(), field.getValue(), field.getType(), fieldsOrientation, null);
            fieldsLayout.addView(field1);
        }
    }

    /**
     * In vertical mode, each row is wrapped in a full-width vertical LinearLayout. A long field
     * becomes one full-width FieldView. A short field is paired with the next field when that one
     * is also short. For example, fields [S1, S2, S3, L4] give rows (S1 with S2), (S3 with an
     * empty partner) and (L4). The partner is taken without the empty or OS-support checks.
     */
    private void drawVerticalLayoutFieldsByShortValue(List<Field> fields) {
        fieldsLayout.removeAllViews();
        for (int i = 0; i < fields.size(); i++) {
            if (isEmptyField(fields.get(i))) continue;
            if (!fields.get(i).isSupportByOsType()) continue;
            LinearLayout shortLayout = new LinearLayout(itemView.getContext());
            shortLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            shortLayout.setOrientation(LinearLayout.VERTICAL);

            String title = fields.get(i).getTitle();
            String value = fields.get(i).getValue();
            String type = fields.get(i).getType();

            if (fields.get(i).isShort()) {
                // two consecutive short fields share one row: titles above, values below
                String title1 = "";
                String value1 = "";
                String type1 = "";
                // A lone short field keeps empty strings for its partner, so the second view of
                // each of its two FieldViews stays unfilled.
                if (i + 1 < fields.size() && fields.get(i + 1).isShort()) {
                    title1 = fields.get(i + 1).getTitle();
                    value1 = fields.get(i + 1).getValue();
                    type1 = fields.get(i + 1).getType();
                    // This increment plus the loop's own increment skips the consumed partner on
                    // the next pass.
                    i++;
                }
                // The first FieldView holds both titles and is colored as titles (true); the
                // second holds both values (false). Both receive the partner's type, so a "call"
                // partner linkifies the second view in each.
                FieldView shortField = new FieldView(itemView.getContext(), title, title1, type1, fieldsOrientation, true);
                FieldView shortField1 = new FieldView(itemView.getContext(), value, value1, type1, fieldsOrientation, false);

                shortLayout.addView(shortField);
                shortLayout.addView(shortField1);
            } else {
                FieldView longField = new FieldView(itemView.getContext(), title, value, type, fieldsOrientation, null);
                shortLayout.addView(longField);
            }
            fieldsLayout.addView(shortLayout);
        }
    }

    /**
     * A field counts as empty only when the block has no title. With a block title set, empty
     * fields are still drawn.
     */
    private boolean isEmptyField(Field field) {
        return field.isEmpty() && TextUtils.isEmpty(fieldsTitle);
    }

    public void drawFields(FieldsOptions fieldsOptions, List<Field> fields) {
        drawFieldsTitle(fieldsOptions);
        drawFieldsContainer(fields);
    }

    /**
     * A new GradientDrawable is built on each call. isFieldsColor picks between two fill color
     * resources, and a stroke is added only when isFieldsBorder is true. Null options leave the
     * current background in place.
     */
    public void drawFieldsColorAndBorder(FieldsOptions fieldsOptions) {
        if (fieldsOptions == null) return;
        GradientDrawable bgShape = new GradientDrawable();
        if (fieldsOptions.isFieldsColor())
            bgShape.setColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_fields_bg));
        else bgShape.setColor(itemView.getContext().getResources().getColor(R.color.app_message_fields_background_messenger));
        if (fieldsOptions.isFieldsBorder())
            bgShape.setStroke(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.app_message_fields_border), itemView.getContext().getResources().getColor(R.color.app_message_fields_border));
        fieldsContainer.setBackground(bgShape);
    }
}
