/*
 * Binds a list of message fields into a RecyclerView item: an optional title, a container whose
 * background can carry a fill and a border, and a layout rebuilt with FieldView children on each
 * draw. drawFields must run drawFieldsTitle before drawFieldsContainer, because the title step
 * stores the orientation and title that the container step and isEmptyField read. Vertical
 * orientation lays out adjacent short fields in pairs, each pair as two stacked FieldViews. Any
 * other orientation adds one horizontal FieldView per field.
 */
package com.lansabex.teams.appmessage.view;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Field;
import com.lansabex.mysinglesquare.appmessage.component.FieldsOptions;
import com.lansabex.mysinglesquare.appmessage.component.Orientation;
import com.lansabex.teams.appmessage.util.AppMessageCommonUtils;
import com.lansabex.teams.appmessage.util.AppMessageStyleFormatter;

import java.util.List;

import unnamed.CollectionUtils2;

public class FieldsView extends RecyclerView.ViewHolder {

    private LinearLayout fieldsContainer;
    private LinearLayout fieldsLayout;
    private TextView titleView;

    /**
     * Shared by the draw methods during a bind. They are only overwritten when non-null options
     * arrive, so otherwise they keep what an earlier bind stored, or null on a new holder.
     */
    private String fieldsTitle;
    private Orientation fieldsOrientation;

    public FieldsView(View itemView) {
        super(itemView);

        fieldsContainer = itemView.findViewById(R.id.fields_container);
        fieldsLayout = itemView.findViewById(R.id.fields_layout);
        titleView = itemView.findViewById(R.id.fields_title);
    }

    private void drawFieldsContainer(List<Field> fields) {
        // A null or empty list returns before the container is shown or fieldsLayout is cleared.
        if (CollectionUtils2.isNullOrEmpty(fields)) {
            return;
        }

        fieldsContainer.setVisibility(View.VISIBLE);

        if (Orientation.vertical.equals(fieldsOrientation)) {
            drawVerticalLayoutFieldsByShortValue(fields);
        } else {
            drawHorizontalLayoutFields(fields);
        }
    }

    private void drawFieldsTitle(FieldsOptions fieldsOptions) {
        if (fieldsOptions == null) {
            return;
        }

        // Stored before the empty-title check, so the orientation applies even when no title is
        // shown.
        fieldsOrientation = fieldsOptions.getFieldsOrientation();
        fieldsTitle = fieldsOptions.getFieldsTitle();

        if (TextUtils.isEmpty(fieldsTitle)) {
            titleView.setVisibility(View.GONE);
            return;
        }

        fieldsContainer.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(AppMessageStyleFormatter.replaceStyle(fieldsTitle, titleView.getTextSize()));
    }

    private void drawHorizontalLayoutFields(List<Field> fields) {
        // Existing children are removed first, so a reused holder does not append to the previous
        // message's fields.
        fieldsLayout.removeAllViews();

        for (Field field : fields) {
            // Unlike the vertical path, a null value is not skipped here and is handed to getData
            // as it is.
            if (isEmptyField(field)) {
                continue;
            }

            if (!field.isSupportByOsType()) {
                continue;
            }

            FieldView fieldView = new FieldView(itemView.getContext(), field.getTitle(), AppMessageCommonUtils.getData(field.getValue()), fieldsOrientation, null);
            fieldsLayout.addView(fieldView);
        }
    }

    private void drawVerticalLayoutFieldsByShortValue(List<Field> fields) {
        fieldsLayout.removeAllViews();

        for (int i = 0; i < fields.size(); i++) {
            if (isEmptyField(fields.get(i))) {
                continue;
            }

            if (fields.get(i).getValue() == null) {
                continue;
            }

            if (!fields.get(i).isSupportByOsType()) {
                continue;
            }

            // Each drawn entry, single or paired, gets its own full-width vertical wrapper.
            LinearLayout fieldRootLayout = new LinearLayout(itemView.getContext());
            fieldRootLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            fieldRootLayout.setOrientation(LinearLayout.VERTICAL);

            String fieldTitle;
            String fieldValue;

            fieldTitle = fields.get(i).getTitle();
            fieldValue = AppMessageCommonUtils.getData(fields.get(i).getValue());

            // Two adjacent short fields share one wrapper: the first FieldView holds both titles
            // and the second holds both values, so the title and value rows line up. With short
            // fields A, B and C, the pass for A draws A with B and skips B, and C is then drawn
            // with empty partner texts.
            if (fields.get(i).isShort()) {

                String fieldTitle2nd;
                String fieldValue2nd;

                // The partner is consumed by i++ only when it would be drawn on its own, and its value goes through getData.
                if (i + 1 < fields.size() && fields.get(i + 1).isShort() && fields.get(i + 1).isSupportByOsType()
                        && !isEmptyField(fields.get(i + 1)) && fields.get(i + 1).getValue() != null) {
                    fieldTitle2nd = fields.get(i + 1).getTitle();
                    fieldValue2nd = AppMessageCommonUtils.getData(fields.get(i + 1).getValue());
                    i++;
                } else {
                    fieldTitle2nd = "";
                    fieldValue2nd = "";
                }

                // A non-null isTitle sends both views to FieldView's short vertical block, with
                // true for the title color and false for the value color.
                FieldView titleFieldView = new FieldView(itemView.getContext(), fieldTitle, fieldTitle2nd, fieldsOrientation, true);
                FieldView valueFieldView = new FieldView(itemView.getContext(), fieldValue, fieldValue2nd, fieldsOrientation, false);

                fieldRootLayout.addView(titleFieldView);
                fieldRootLayout.addView(valueFieldView);

            } else {
                // A non-short field gets a null isTitle, which FieldView draws in its full
                // vertical block.
                FieldView fieldView = new FieldView(itemView.getContext(), fieldTitle, fieldValue, fieldsOrientation, null);

                fieldRootLayout.addView(fieldView);
            }

            fieldsLayout.addView(fieldRootLayout);
        }
    }

    private boolean isEmptyField(Field field) {
        // An empty field is skipped only when there is no fields title. When a title exists, empty
        // fields are still drawn.
        return field.isEmpty() && TextUtils.isEmpty(fieldsTitle);
    }

    public void drawFields(FieldsOptions fieldsOptions, List<Field> fields) {
        drawFieldsTitle(fieldsOptions);
        drawFieldsContainer(fields);
    }

    public void drawFieldsColorAndBorder(FieldsOptions fieldsOptions) {
        if (fieldsOptions == null) {
            return;
        }

        // A fresh drawable replaces the background on each call, so with neither flag set the
        // container gets a blank drawable instead of an older fill or border.
        GradientDrawable gradientDrawable = new GradientDrawable();

        if (fieldsOptions.isFieldsColor()) {
            gradientDrawable.setColor(itemView.getContext().getResources().getColor(R.color.app_message_fields_background));
        }

        if (fieldsOptions.isFieldsBorder()) {
            gradientDrawable.setStroke(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.app_message_fields_border),
                                       itemView.getContext().getResources().getColor(R.color.app_message_fields_border));
        }

        fieldsContainer.setBackground(gradientDrawable);
    }
}
