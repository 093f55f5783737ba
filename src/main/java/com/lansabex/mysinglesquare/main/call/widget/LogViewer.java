/*
 * Displays a toggleable, scrolling list of the entries held by DebugLog, and refreshes it whenever
 * message code 20061 arrives on the MessageBus while the view is attached. The constructor
 * inflates the layout into this view and wires a Switch that shows or hides the list. A static
 * adapter reads the shared entry list afresh on every query, so it keeps no copy of its own. Each
 * layout pass that changes bounds re-applies margins chosen by the current orientation.
 * Registration happens on attach and is removed on detach, so no refresh reaches a detached view.
 */
package com.lansabex.mysinglesquare.main.call.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.DebugLog;
import unnamed.MessageBus;
import unnamed.TestLog;
import unnamed.TimedLabelCount;
import unnamed.UiUtils;

public class LogViewer extends RelativeLayout implements MessageBus.MessageReceiver {
    public ListView logListView;
    public RelativeLayout logViewArea;
    public Switch logSwitch;

    public final MessageBus.MessageCodes uiEvents = new MessageBus.MessageCodes(
            Arrays.asList(
                    20061
            )
    );

    public LogAdapter logAdapter;


    public LogViewer(Context context) {
        super(context);
        initViews();
    }

    /**
     * Because inflate is given this view as its root, the returned view is this RelativeLayout
     * itself. That is why the cast holds and why both lookups search the freshly inflated
     * children.
     */
    public final void initViews() {
        // inflate
        final RelativeLayout parent = (RelativeLayout) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.log_viewer, this);
        logViewArea = (RelativeLayout) parent.findViewById(R.id.log_view_area);
        logListView = (ListView) logViewArea.findViewById(R.id.log_listview);

        logAdapter = new LogAdapter();
        logListView.setAdapter(logAdapter);

        //스위치 작업
        logSwitch = (Switch) parent.findViewById(R.id.log_switch);
        // Applies the switch's initial inflated state once, because the listener below only fires
        // on later changes; without this the list could be visible while the switch reads off.
        logListView.setVisibility(logSwitch.isChecked() ? VISIBLE : GONE);
        logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                logListView.setVisibility(isChecked ? VISIBLE : GONE);
            }
        });
    }

    /**
     * Margins are chosen from the configuration at call time, so a rotation that resizes the view
     * and reaches onLayout with changed set to true swaps between the two margin sets.
     */
    public final void updateMargins() {
        clearAnimation();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitMargins();
        } else {
            applyLandscapeMargins();
        }
    }

    public final void applyPortraitMargins() {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logViewArea.getLayoutParams();
        // Portrait leaves 140 dp above and 80 dp below the log area; at a density of 2 that is 280
        // px on top and 160 px at the bottom.
        layoutParams.setMargins(0, UiUtils.dpToPxRounded(getContext(), 140.0F), 0, UiUtils.dpToPxRounded(getContext(), 80.0F));
        updateViewLayout(logViewArea, layoutParams);
    }

    public final void applyLandscapeMargins() {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logViewArea.getLayoutParams();
        // Landscape moves the area in from the left by 70 dp and down by 70 dp, and keeps the same
        // 80 dp bottom margin as portrait.
        layoutParams.setMargins(UiUtils.dpToPxRounded(getContext(), 70.0F), UiUtils.dpToPxRounded(getContext(), 70.0F), 0, UiUtils.dpToPxRounded(getContext(), 80.0F));
        updateViewLayout(logViewArea, layoutParams);
    }


    @Override
    public void onAttachedToWindow() {
        TestLog.logDebug("onAttachedToWindow()", "[LogViewer]");
        super.onAttachedToWindow();
        MessageBus.register(this, uiEvents);
    }

    @Override
    public void onDetachedFromWindow() {
        MessageBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateMargins();
        }
    }

    @Override
    public void onReceive2(Message message) {
        TestLog.logDebug("handleUiEvent() :: action :: " + message.what, "[LogViewer]");

        if (message.what == 20061) {
            if (logAdapter != null) {
                // Notifying makes the ListView call getCount and getView again, so it picks up
                // whatever DebugLog holds now; nothing else in this view refreshes the list.
                logAdapter.notifyDataSetChanged();
            }
        }
    }

    public static class LogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The size is read live from DebugLog on each call rather than cached, so the list
            // length always reflects the shared entry list at that moment.
            return DebugLog.getEntryList().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_log, parent, false);
            }
            TextView logTime = convertView.findViewById(R.id.log_time);
            TextView logMsg = convertView.findViewById(R.id.log_msg);
            TimedLabelCount timedLabelCount = DebugLog.getEntryList().get(position);
            logTime.setText(timedLabelCount.getCreatedAt());
            // Both branches set a colour because recycled row views keep the colour of the row
            // they last showed. An entry whose count is exactly 1 is shown in magenta, and any
            // other count in white.
            if (timedLabelCount.getCount() == 1) {
                logMsg.setTextColor(Color.MAGENTA);
            } else {
                logMsg.setTextColor(Color.WHITE);
            }
            logMsg.setText(timedLabelCount.getLabel());
            return convertView;
        }
    }
}
