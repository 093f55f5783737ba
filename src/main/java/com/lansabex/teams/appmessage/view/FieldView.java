/*
 * Draws one title/value field inside a layout that holds three alternative containers: a
 * horizontal row, a full vertical block and a shorter vertical block. init inflates that layout
 * into this view, keeps the three containers and calls drawField. drawField hides the two
 * containers not in use and fills the chosen one with style-formatted text. The vertical paths use
 * the full block when isTitle is null, while a non-null isTitle picks the short block and decides
 * its text color.
 */
package com.lansabex.teams.appmessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Orientation;
import com.lansabex.teams.appmessage.util.AppMessageStyleFormatter;

class FieldView extends LinearLayout {

    private LinearLayout horizontalLayout;
    private LinearLayout verticalLayout;
    private LinearLayout verticalShortLayout;

    /**
     * Passes a null orientation and null texts, so drawField takes the horizontal branch, finds
     * both texts empty and leaves all three containers GONE.
     */
    public FieldView(Context context) {
        super(context);

        init(context, null, null, null, false);
    }

    public FieldView(Context context, String title, String value, Orientation orientation, Boolean isTitle) {
        super(context);

        init(context, title, value, orientation, isTitle);
    }

    private void init(Context context, String title, String value, Orientation orientation, Boolean isTitle) {

        // The layout is attached to this view, so the three containers become its descendants.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_attachment_field, this, true);
        LinearLayout fieldLayout = layout.findViewById(R.id.field_layout);

        horizontalLayout = fieldLayout.findViewById(R.id.field_horizontal_layout);
        verticalLayout = fieldLayout.findViewById(R.id.field_vertical_layout);
        verticalShortLayout = fieldLayout.findViewById(R.id.field_vertical_short_layout);

        drawField(title, value, orientation, isTitle);
    }

    public void drawField(String title, String value, Orientation orientation, Boolean isTitle) {
        // Only Orientation.vertical selects the vertical path. A null or any other orientation is
        // drawn horizontally, and isTitle is then not used.
        if (Orientation.vertical.equals(orientation)) {
            drawVerticalField(title, value, isTitle);
        } else {
            drawHorizontalField(title, value);
        }
    }

    private void drawVerticalField(String title, String value, Boolean isTitle) {
        if (isTitle == null) {
            horizontalLayout.setVisibility(GONE);
            verticalShortLayout.setVisibility(GONE);

            // With both texts empty the whole field collapses. A single empty text only skips
            // filling that TextView, which keeps whatever visibility and text it already had.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(value)) {
                verticalLayout.setVisibility(GONE);
                return;
            }

            verticalLayout.setVisibility(VISIBLE);
            TextView vFieldTitle = verticalLayout.findViewById(R.id.vertical_first_view);
            if (!TextUtils.isEmpty(title)) {
                // Each text goes through replaceStyle together with its own TextView's current
                // text size before it is set.
                vFieldTitle.setText(AppMessageStyleFormatter.replaceStyle(title, vFieldTitle.getTextSize()));
                vFieldTitle.setVisibility(VISIBLE);
            }

            TextView vFieldValue = verticalLayout.findViewById(R.id.vertical_second_view);
            if (!TextUtils.isEmpty(value)) {
                vFieldValue.setText(AppMessageStyleFormatter.replaceStyle(value, vFieldValue.getTextSize()));
                vFieldValue.setVisibility(VISIBLE);
            }

        } else {
            // Only a non-null isTitle reaches this branch, so the unboxing of isTitle further down
            // never meets a null.
            horizontalLayout.setVisibility(GONE);
            verticalLayout.setVisibility(GONE);

            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(value)) {
                verticalShortLayout.setVisibility(GONE);
                return;
            }

            verticalShortLayout.setVisibility(VISIBLE);

            TextView vrFieldTitle = verticalShortLayout.findViewById(R.id.vertical_short_first_view);
            if (!TextUtils.isEmpty(title)) {
                vrFieldTitle.setText(AppMessageStyleFormatter.replaceStyle(title, vrFieldTitle.getTextSize()));
                vrFieldTitle.setVisibility(VISIBLE);
            }

            TextView vrFieldValue = verticalShortLayout.findViewById(R.id.vertical_short_second_view);
            if (!TextUtils.isEmpty(value)) {
                vrFieldValue.setText(AppMessageStyleFormatter.replaceStyle(value, vrFieldValue.getTextSize()));
                vrFieldValue.setVisibility(VISIBLE);
            }

            // true gives both short-block texts the field-text color and false gives them the
            // field-value color. The color is applied even to a text that was left unfilled.
            if (isTitle) {
                vrFieldTitle.setTextColor(getResources().getColor(R.color.app_message_field_text));
                vrFieldValue.setTextColor(getResources().getColor(R.color.app_message_field_text));
            } else {
                vrFieldTitle.setTextColor(getResources().getColor(R.color.app_message_field_value));
                vrFieldValue.setTextColor(getResources().getColor(R.color.app_message_field_value));
            }
        }

    }

    /**
     * Follows the same rules as the vertical paths, without color handling: both texts empty hides
     * the row, and an empty text is simply not written.
     */
    private void drawHorizontalField(String title, String value) {
        verticalLayout.setVisibility(GONE);
        verticalShortLayout.setVisibility(GONE);

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(value)) {
            horizontalLayout.setVisibility(GONE);
            return;
        }

        horizontalLayout.setVisibility(VISIBLE);

        TextView hFieldTitle = horizontalLayout.findViewById(R.id.horizontal_first_view);
        if (!TextUtils.isEmpty(title)) {
            hFieldTitle.setText(AppMessageStyleFormatter.replaceStyle(title, hFieldTitle.getTextSize()));
            hFieldTitle.setVisibility(VISIBLE);
        }
        TextView hFieldValue = horizontalLayout.findViewById(R.id.horizontal_second_view);
        if (!TextUtils.isEmpty(value)) {
            hFieldValue.setText(AppMessageStyleFormatter.replaceStyle(value, hFieldValue.getTextSize()));
            hFieldValue.setVisibility(VISIBLE);
        }
    }
}
