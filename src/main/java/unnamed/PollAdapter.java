/*
 * RecyclerView adapter for poll rows. Each row shows a name, an end time reformatted for the
 * device language and year, a participant count and a voted label. Clicks on a row go to a
 * PollItemListener. Every item is cast to PollInfoChildItemV2, so the list must hold only that
 * type.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.poll.model.PollInfoChildItemV2;
import com.lansabex.squaremessenger.R;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PollAdapter<T> extends BaseItemAdapter<T, PollAdapter.PollViewHolder> {

    public static final String TAG = "at4";
    public PollAdapter(Context context, PollItemListener listener) {
        // The context argument is not kept; the list starts empty until setItems.
        this.items = new ArrayList<>();
        this.listener = listener;
    }
    public PollItemListener listener;

    public void setItems(List<T> items) {
        // Replaces the contents of the existing list in place; a null argument makes addAll throw
        // after the list was already cleared.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public void onBindViewHolder(PollViewHolder holder, int position) {
        final PollInfoChildItemV2 pollInfoChildItem = (PollInfoChildItemV2) items.get(position);
        holder.nameText.setText(pollInfoChildItem.getImageUrl());
        String time = pollInfoChildItem.getText();
        final Locale locale = Locale.getDefault();
        final String language = locale.getLanguage();
        // The raw time is parsed as GMT with this pattern; a new formatter is created on every
        // bind, none are shared.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", locale);
        sdf.setTimeZone(TimeZone.getTimeZone("Greenwich"));
        // Stays empty if parsing fails, so the end-time string is then formatted with an empty
        // time.
        String parsedTime = "";
        try {
            Date value = sdf.parse(time);
            // full pattern for other years, shorter one for the current year
            final SimpleDateFormat full;
            final SimpleDateFormat portion;
            // Korean locales get Korean date words; every other language gets slash-separated
            // month/day order.
            if (language.compareTo("ko") == 0) {
                full = new SimpleDateFormat("yyyy년 MM월 dd일 HH:mm", locale);
                portion = new SimpleDateFormat("MM월 dd일 HH:mm", locale);
            } else {
                full = new SimpleDateFormat("MM/dd/yyyy HH:mm", locale);
                portion = new SimpleDateFormat("MM/dd HH:mm", locale);
            }
            // Output uses the device time zone, so a GMT value is shifted to local time.
            full.setTimeZone(TimeZone.getDefault());
            portion.setTimeZone(TimeZone.getDefault());
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            String[] substring = time.split("-");
            if(substring.length > 0){
                // The year is the text before the first dash of the raw string; if it equals the
                // current year, the shorter form without the year is used.
                if(currentYear == Long.parseLong(substring[0])){
                    parsedTime = portion.format(value);
                } else{
                    parsedTime = full.format(value);
                }
            }
        } catch (Exception e) {
            Logger2.logError("Date parsing exception", TAG);
        }
        holder.timeText.setText(String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext() , R.string.poll_item_end_time), parsedTime));
        holder.participantsText.setText(String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.poll_item_participents), String.valueOf(pollInfoChildItem.getCount())));
        // Voted and not-voted states set both a different label and a different colour.
        if(pollInfoChildItem.isChecked()){
            holder.votedText.setText(CommonApplication.getAppContext().getString(R.string.voted));
            holder.votedText.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_cccccc_8e8e9d));
        }else{
            holder.votedText.setText(CommonApplication.getAppContext().getString(R.string.not_voted));
            holder.votedText.setTextColor(ColorUtil.getColor(holder.votedText.getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
        }
        // A fresh listener per bind captures this row's item, so a recycled holder reports the
        // item it shows now.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPollItemClicked(pollInfoChildItem);
                }
            }
        });
    }

    @Override
    public PollViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the layout
        View view = inflater.inflate(R.layout.layout_ongoingpoll_adapter, parent, false);
        return new PollAdapter.PollViewHolder(view);
    }


    /**
     * Looks up the row views once per holder, so binding a row needs no findViewById calls.
     */
    public static class PollViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        public TextView nameText;
        public TextView timeText;
        public TextView participantsText;
        public TextView votedText;

        public PollViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container_constraint_layout);
            nameText = itemView.findViewById(R.id.poll_name);
            timeText = itemView.findViewById(R.id.poll_time);
            participantsText = itemView.findViewById(R.id.participent_text);
            votedText = itemView.findViewById(R.id.voted_text);
        }
    }
}
