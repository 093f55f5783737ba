/*
 * Draws a page-navigation row for a list attachment: a previous action, a page count text and a
 * next action. Both constructors store the shared listener reference, then init inflates the
 * navigation layout into this view, keeps its three parts and calls the matching drawListItem.
 * Each present action is wrapped in a one-element list and handed to a TeamsActionView built
 * inside that action's own container, so taps reach the listener through the shared reference.
 */
package com.lansabex.teams.appmessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Action;
import com.lansabex.mysinglesquare.appmessage.component.PageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

class ListItemNavigationView extends LinearLayout {
    private Context mContext;
    private View fieldLayout;
    private LinearLayout listItemsPreviousPageLL;
    private LinearLayout listItemsNextPageLL;
    private TextView navCountTextView;

    /**
     * Passed on unchanged to every TeamsActionView this row creates.
     */
    private final AtomicReference<AppMessageViewTeamsOnclickListener> mListenerRef;

    public ListItemNavigationView(Context context, PageItem pageItem,
        AtomicReference<AppMessageViewTeamsOnclickListener> mListenerRef) {
        super(context);

        mContext = context;
        this.mListenerRef = mListenerRef;

        init(context, pageItem);
    }

    public ListItemNavigationView(Context context, List<PageItem> pageItems,
        AtomicReference<AppMessageViewTeamsOnclickListener> mListenerRef) {
        super(context);

        mContext = context;
        this.mListenerRef = mListenerRef;

        init(context, pageItems);
    }

    private void init(Context context, PageItem pageItem) {

        // A null item returns before inflation, which leaves this view empty and its view fields
        // null.
        if (pageItem == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_attachment_page_navi_type, this, true);
        fieldLayout = layout.findViewById(R.id.list_layout);

        listItemsPreviousPageLL = fieldLayout.findViewById(R.id.list_items_prev_page_ll);
        listItemsNextPageLL = fieldLayout.findViewById(R.id.list_items_next_page_ll);
        navCountTextView = fieldLayout.findViewById(R.id.nav_count);

        drawListItem(pageItem);
    }

    private void init(Context context, List<PageItem> pageItems) {

        // Behaves like the single-item init, including the early return on null.
        if (pageItems == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_attachment_page_navi_type, this, true);
        fieldLayout = layout.findViewById(R.id.list_layout);

        listItemsPreviousPageLL = fieldLayout.findViewById(R.id.list_items_prev_page_ll);
        listItemsNextPageLL = fieldLayout.findViewById(R.id.list_items_next_page_ll);
        navCountTextView = fieldLayout.findViewById(R.id.nav_count);

        drawListItem(pageItems);
    }

    /**
     * drawAction never clears the side containers, so each call adds newly inflated action views
     * to them.
     */
    public void drawListItem(PageItem pageItem) {
        Action leftAction = pageItem.getLeftItem();
        Action rightAction = pageItem.getRightItem();
        String text = pageItem.getText();

        // The row is hidden only when neither action is present and supported on this OS and the
        // text is null. An empty but non-null text keeps the row visible.
        if (!(rightAction != null && rightAction.isSupportByOsType()) && !(leftAction != null && leftAction.isSupportByOsType()) && text == null) {
            fieldLayout.setVisibility(GONE);
        } else {
            fieldLayout.setVisibility(VISIBLE);
        }

        // The side containers are only ever made visible here. An absent action leaves its
        // container at its existing visibility.
        if (leftAction != null && leftAction.isSupportByOsType()) {
            listItemsPreviousPageLL.setVisibility(VISIBLE);
            List<Action> previousActionList = new ArrayList<>();
            previousActionList.add(leftAction);
            drawAction(listItemsPreviousPageLL, previousActionList);
        }

        if (text != null && !TextUtils.isEmpty(text)) {
            navCountTextView.setVisibility(VISIBLE);
            navCountTextView.setText(text);
        } else {
            // INVISIBLE instead of GONE keeps the count's space in the row.
            navCountTextView.setVisibility(View.INVISIBLE);
        }

        if (rightAction != null && rightAction.isSupportByOsType()) {
            listItemsNextPageLL.setVisibility(VISIBLE);
            List<Action> nextActionList = new ArrayList<>();
            nextActionList.add(rightAction);
            drawAction(listItemsNextPageLL, nextActionList);
        }
    }

    /**
     * Reads only the first item, so the list must hold at least one. Unlike the single-item
     * version, this one draws actions without the OS-support check.
     */
    public void drawListItem(List<PageItem> rawPageItems) {
        PageItem pageItem = rawPageItems.get(0); // Only the first item is drawn
        Action leftAction = pageItem.getLeftItem();
        Action rightAction = pageItem.getRightItem();
        String text = pageItem.getText();

        if (rightAction == null && leftAction == null && text == null) {
            fieldLayout.setVisibility(GONE);
        } else {
            fieldLayout.setVisibility(VISIBLE);
        }

        if (leftAction != null) {
            listItemsPreviousPageLL.setVisibility(VISIBLE);
            List<Action> previousActionList = new ArrayList<>();
            previousActionList.add(leftAction);
            drawAction(listItemsPreviousPageLL, previousActionList);
        }

        if (text != null && !TextUtils.isEmpty(text)) {
            navCountTextView.setVisibility(VISIBLE);
            navCountTextView.setText(text);
        } else {
            navCountTextView.setVisibility(View.INVISIBLE);
        }

        if (rightAction != null) {
            listItemsNextPageLL.setVisibility(VISIBLE);
            List<Action> nextActionList = new ArrayList<>();
            nextActionList.add(rightAction);
            drawAction(listItemsNextPageLL, nextActionList);
        }
    }

    /**
     * Returns without any change for a null or empty list.
     */
    private void drawAction(LinearLayout actionLayout, List<Action> rawActions) {
        if (rawActions == null) {
            return;
        }

        if (rawActions.size() <= 0) {
            return;
        }

        actionLayout.setVisibility(View.VISIBLE);
        // Because a root is given, inflate attaches the layout to actionLayout and returns
        // actionLayout itself, so the action view is built on the container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_attachment_action_teams, actionLayout);
        TeamsActionView actionView = new TeamsActionView(view, mListenerRef);
        actionView.distinctButtonTypeAndDraw(rawActions);
    }
}
