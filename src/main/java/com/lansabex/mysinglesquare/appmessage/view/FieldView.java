/*
 * Renders one title/value pair inside an inflated layout that holds three alternative sublayouts:
 * horizontal, full-width vertical and short vertical. The constructor inflates the layout, caches
 * the three sublayouts and calls drawField at once. drawField shows exactly one sublayout and
 * hides the other two. Text passes through AppMessageStyleFormatter.replaceStyle with the target
 * view's current text size, and titles and values get separate colors. When both strings are
 * empty, the chosen sublayout is hidden as well, so the view takes no space.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Orientation;
import com.lansabex.mysinglesquare.appmessage.util.AppMessageStyleFormatter;

import unnamed.ColorUtil;

class FieldView extends LinearLayout {
    /**
     * These three sublayouts exclude each other. Every draw path sets two of them GONE and makes
     * the chosen one VISIBLE, or GONE when there is nothing to show.
     */
    private LinearLayout horizontalLayout;
    private LinearLayout verticalLayout;
    private LinearLayout verticalShortLayout;

    public FieldView(Context context) {
        super(context);
        // The no-data constructor still inflates and draws. With a null orientation it takes the
        // horizontal path, and the empty title and value hide that sublayout too.
        init(context, null, null, null, null, false);
    }

    public FieldView(Context context, String title, String value, String type, Orientation orientation, Boolean isFist) {
        super(context);
        init(context, title, value, type, orientation, isFist);
    }

    private void init(Context context, String title, String value, String type, Orientation orientation, Boolean isFist) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate adds the layout to this view and returns this view, so
        // the lookups below search its new children.
        View v = inflater.inflate(R.layout.layout_attachment_field_messenger, this, true);
        LinearLayout container = v.findViewById(R.id.field_layout);
        horizontalLayout = container.findViewById(R.id.field_horizontal_layout);
        verticalLayout = container.findViewById(R.id.field_vertical_layout);
        verticalShortLayout = container.findViewById(R.id.field_vertical_short_layout);
        drawField(title, value, type, orientation, isFist);
    }

    public void drawField(String title, String value, String type, Orientation orientation, Boolean isFist) {
        // Only Orientation.vertical selects the vertical path. Any other value, including null,
        // draws horizontally and ignores isFist. Calling equals on the constant avoids
        // dereferencing a null orientation.
        if (Orientation.vertical.equals(orientation)) drawVerticalField(title, value, type, isFist);
        else drawHorizontalField(title, value, type);
    }

    /**
     * The type argument is not read here, so a "call" value gets no phone links in the horizontal
     * layout.
     */
    private void drawHorizontalField(String title, String value, String type) {
        verticalLayout.setVisibility(GONE);
        verticalShortLayout.setVisibility(GONE);
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(value)) {
            horizontalLayout.setVisibility(GONE);
        } else {
            horizontalLayout.setVisibility(View.VISIBLE);
            TextView firstView = horizontalLayout.findViewById(R.id.horizontal_first_view);
            // Each text view is filled only when its own string is non-empty. Otherwise its text
            // and visibility stay as the inflated layout set them.
            if (!TextUtils.isEmpty(title)) {
                firstView.setText(AppMessageStyleFormatter.replaceStyle(title, firstView.getTextSize()));
                firstView.setVisibility(View.VISIBLE);
                firstView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_fields_title));
            }
            TextView secondView = horizontalLayout.findViewById(R.id.horizontal_second_view);
            if (!TextUtils.isEmpty(value)) {
                secondView.setText(AppMessageStyleFormatter.replaceStyle(value, secondView.getTextSize()));
                secondView.setVisibility(View.VISIBLE);
                secondView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_fields_text));
            }
        }
    }

    // isFist == null draws a full-width field; otherwise a short field colored as title (true) or value (false)
    private void drawVerticalField(String title, String value, String type, Boolean isFist) {
        if (isFist == null) {
            horizontalLayout.setVisibility(GONE);
            verticalShortLayout.setVisibility(GONE);
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(value)) {
                verticalLayout.setVisibility(GONE);
            } else {
                verticalLayout.setVisibility(View.VISIBLE);
                TextView firstView = verticalLayout.findViewById(R.id.vertical_first_view);
                if (!TextUtils.isEmpty(title)) {
                    firstView.setText(AppMessageStyleFormatter.replaceStyle(title, firstView.getTextSize()));
                    firstView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_fields_title));
                    firstView.setVisibility(View.VISIBLE);
                }
                TextView secondView = verticalLayout.findViewById(R.id.vertical_second_view);
                if (!TextUtils.isEmpty(value)) {
                    secondView.setText(AppMessageStyleFormatter.replaceStyle(value, secondView.getTextSize()));
                    secondView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_fields_text));
                    secondView.setVisibility(View.VISIBLE);
                    // A "call" type turns recognized phone numbers in the value into clickable
                    // links. Only the second view gets this.
                    if ("call".equals(type)) {
                        Linkify.addLinks(secondView, Linkify.PHONE_NUMBERS);
                        secondView.setLinksClickable(true);
                    }
                }
            }
        } else {
            horizontalLayout.setVisibility(GONE);
            verticalLayout.setVisibility(GONE);
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(value)) {
                verticalShortLayout.setVisibility(GONE);
            } else {
                verticalShortLayout.setVisibility(View.VISIBLE);
                TextView firstView = verticalShortLayout.findViewById(R.id.vertical_short_first_view);
                if (!TextUtils.isEmpty(title)) {
                    firstView.setText(AppMessageStyleFormatter.replaceStyle(title, firstView.getTextSize()));
                    firstView.setVisibility(View.VISIBLE);
                    firstView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_fields_title));
                }
                TextView secondView = verticalShortLayout.findViewById(R.id.vertical_short_second_view);
                if (!TextUtils.isEmpty(value)) {
                    secondView.setText(AppMessageStyleFormatter.replaceStyle(value, secondView.getTextSize()));
                    secondView.setVisibility(View.VISIBLE);
                    secondView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_fields_text));
                    // In a short row built by FieldsView, this second view holds the paired
                    // field's title or value, and the type is the paired field's type.
                    if ("call".equals(type)) {
                        Linkify.addLinks(secondView, Linkify.PHONE_NUMBERS);
                        secondView.setLinksClickable(true);
                    }
                }

                // These colors override the ones set just above, so each short row is drawn in one
                // color: app_message_field_text when isFist is true, app_message_field_value when
                // false. The override runs even for a view whose string was empty and left
                // untouched. isFist is unboxed here and is non-null on this branch.
                if (isFist) {
                    firstView.setTextColor(getResources().getColor(R.color.app_message_field_text));
                    secondView.setTextColor(getResources().getColor(R.color.app_message_field_text));
                } else {
                    firstView.setTextColor(getResources().getColor(R.color.app_message_field_value));
                    secondView.setTextColor(getResources().getColor(R.color.app_message_field_value));
                }
            }
        }
    }
}
