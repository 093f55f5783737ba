/*
 * RecyclerView adapter listing VIP alarm entries, with a delete button on each row that reports
 * the tapped entry to a listener. The constructor sorts the given list in place with a US
 * Collator, on either the global or the local name as the display-name policy chooses. It then
 * copies the list into visibleEntries. Counting and binding use entries. When that list is empty,
 * the adapter reports one row of view type 1 and binds an empty-state holder. Each contact row
 * gets a styled name, a company and department line, a profile image, a presence icon slot and an
 * optional search highlight.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.VipAlarmInfoEntry;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class VipAlarmListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "e17";
    public OnContactActionListener listener;
    public Context context;
    /**
     * Start and end are recomputed on each highlight call and shared by all rows, so they hold
     * only the values from the most recent bind.
     */
    public int highlightStart = 0;
    public int highlightEnd = 0;
    /**
     * A null or empty query turns highlighting off.
     */
    public String searchQuery = null;
    /**
     * Read once from policy in the constructor. While false, every row hides its profile image.
     */
    public boolean showProfileImages = true;
    /**
     * entries is the caller's list, sorted in place. visibleEntries is a separate copy filled only
     * in the constructor.
     */
    public ArrayList<VipAlarmInfoEntry> entries, visibleEntries;

    public interface OnContactActionListener {
        void onItemAction(int position, VipAlarmInfoEntry data);
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public View rootView, divider;
        public TextView nameText;
        public ImageView deleteButton;
        public TextView subtitleText;
        public ImageView presenceIcon;
        public ProfileImageView profileImage;

        public ContactViewHolder(View v) {
            super(v);
            rootView = v.findViewById(com.lansabex.squaremessenger.R.id.root);
            presenceIcon = (ImageView) v.findViewById(com.lansabex.squaremessenger.R.id.presence);
            nameText = (TextView) v.findViewById(com.lansabex.squaremessenger.R.id.text1);
            subtitleText = (TextView) v.findViewById(io.adaptivecards.R.id.text2);
            profileImage = (ProfileImageView) v.findViewById(com.lansabex.squaremessenger.R.id.image1);
            divider = v.findViewById(com.lansabex.squaremessenger.R.id.contact_bot_list_divider);
            deleteButton = (ImageView)v.findViewById(com.lansabex.squaremessenger.R.id.deletebutton);
        }
    }

    public VipAlarmListAdapter(Context context, ArrayList<VipAlarmInfoEntry> entries) {
        this.context = context;
        this.entries = entries;
        visibleEntries = new ArrayList<>();
        // A null or empty list skips sorting and leaves visibleEntries empty.
        if (entries != null && entries.size() > 0) {
            sortEntries(entries);
            visibleEntries.addAll(this.entries);
        }
        // The policy value is unboxed as a boolean, so it must be a Boolean.
        showProfileImages = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_PROFILE_IMAGES);
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one row so the empty state can show: 0 entries gives
        // 1, and 3 entries give 3.
        return entries != null && entries.size() > 0 ? entries.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives type 1. Otherwise the default type 0 is used, which
        // onCreateViewHolder maps to a contact row.
        if (entries.size() <= 0) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Colours the whole current text, keeping its existing spans, only for executives. Other text
     * is left unchanged.
     */
    public final void applyVipTextColor(TextView text, boolean isExecutive) {
        if (isExecutive) {
            SpannableStringBuilder applyAccentText = new SpannableStringBuilder(text.getText());
            applyAccentText.setSpan(
                    new ForegroundColorSpan(ColorUtil.getColor(
                            CommonApplication.getAppContext(),
                            R.color.skin_contact_list_vip_text_color2)),
                    0,
                    applyAccentText.length(),
                    0);
            text.setText(applyAccentText);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericViewHolder, final int position) {
        if (genericViewHolder == null) {
            Logger2.logError("viewHolder is null", TAG);
            return;
        }

        // This holder exists only for the single row shown when the list is empty.
        if (genericViewHolder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) genericViewHolder;

            emptyViewHolder.container.setVisibility(View.VISIBLE);
                emptyViewHolder.emptyText1.setVisibility(View.VISIBLE);
                    emptyViewHolder.emptyText1.setText(com.lansabex.squaremessenger.R.string.contact_search_chatbot_no_result);

                emptyViewHolder.emptyText2.setVisibility(View.VISIBLE);

        } else {
            final ContactViewHolder viewHolder = (ContactViewHolder) genericViewHolder;
            // entry and info are the same element. entry and the bind-time position are captured
            // by the click listener below.
            final VipAlarmInfoEntry entry = entries.get(position);
            final VipAlarmInfoEntry info = entries.get(position);
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        try {
                            // The listener receives the position from when the row was bound.
                            // Exceptions it throws are logged, not rethrown.
                            listener.onItemAction(position, entry);
                        } catch (Exception e) {
                            Logger2.logException(e, TAG);
                        }
                    }
                }
            });

            // The casts assume nameText sits in a LinearLayout and subtitleText in a
            // RelativeLayout. Right margins are reset on every bind because holders are recycled.
            LinearLayout.LayoutParams mainLayoutParams = (LinearLayout.LayoutParams) viewHolder.nameText.getLayoutParams();
            mainLayoutParams.rightMargin = 0;
            viewHolder.nameText.setLayoutParams(mainLayoutParams);

            RelativeLayout.LayoutParams timeLayoutParams = (RelativeLayout.LayoutParams) viewHolder.subtitleText.getLayoutParams();
            timeLayoutParams.rightMargin = 0;
            viewHolder.subtitleText.setLayoutParams(timeLayoutParams);
            // The SPANNABLE buffer type lets later span changes apply to the styled name.
            viewHolder.nameText.setText(
                    ContactUtils.buildStyledName(
                            info.globalName, info.localName, info.jobGrdValue, viewHolder.nameText.getContext()),
                    TextView.BufferType.SPANNABLE);
            viewHolder.subtitleText.setVisibility(View.VISIBLE);
            viewHolder.subtitleText.setText(
                    ContactUtils.joinDeptAndTitle(info.companyName, info.department),
                    TextView.BufferType.SPANNABLE);
            if (!showProfileImages) {
                viewHolder.profileImage.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(String.valueOf(info.userID)) && info.epId != null) {
                // The image URL is the APP_PROXY address plus the search path plus epId, so epId
                // "E1" gives host + "/file/v1/profile/SearchToID?epid=E1".
                String host = HttpServerWhat.APP_PROXY.getServerAddress();
                String serviceUrl = host + "/file/v1/profile/SearchToID?epid=";
                if (ContactUtils.isGuestType(info.userTypeCd)) {
                    ProfileImageLoader.loadBuddyProfileImage(
                            viewHolder.profileImage,
                            String.valueOf(info.userID),
                            serviceUrl + info.epId);
                } else {
                    ProfileImageLoader.loadBuddyProfileImage(
                            viewHolder.profileImage,
                            String.valueOf(info.userID),
                            serviceUrl + info.epId);
                }
                viewHolder.profileImage.setVisibility(View.VISIBLE);
            } else if (ContactUtils.isGuestType(info.userTypeCd)) {
                ProfileImageLoader.loadBuddyProfileImage(viewHolder.profileImage, String.valueOf(info.userID), info.profileImageUrl);
                viewHolder.profileImage.setVisibility(View.VISIBLE);
            } else {
                ProfileImageLoader.loadBuddyProfileImage(viewHolder.profileImage, String.valueOf(info.userID), info.profileImageUrl);
                viewHolder.profileImage.setVisibility(View.VISIBLE);
            }

            viewHolder.deleteButton.setVisibility(View.VISIBLE);

            // The policy string is compared to "YES" ignoring case. The icon is set but left
            // INVISIBLE, so it still takes space, and the subtitle's left margin becomes 19dp
            // while -1 keeps the other margins.
            if ("YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE))) {
                viewHolder.presenceIcon.setImageResource(PresenceHelper.getPresenceIcon(info.presence));
                viewHolder.presenceIcon.setVisibility(View.INVISIBLE);
                setMargins(viewHolder.subtitleText, MigratoryUtils.dpToPx(context, 19), -1, -1, -1);
            } else {
                viewHolder.presenceIcon.setVisibility(View.INVISIBLE);
            }

            // This runs after the name is set so the match is searched in the final styled text.
            highlightSearchMatch(viewHolder.nameText);
            applyVipTextColor(viewHolder.subtitleText, info.isExecutive);

            // Text sizes are set last, overriding whatever the layout specified.
            viewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            viewHolder.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The empty layout is used only for type 1 while the list is still empty. Type 0 gives a
        // contact row, and any other case returns null.
        if (viewType == 1 && entries.size() == 0) {
            view = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_contact_search_bot_empty_view, parent, false);
            return new EmptyViewHolder(view);
        } else if (viewType == 0) {
            view = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_contact_search_vip_list_item, parent, false);
            return new ContactViewHolder(view);
        }

        return null;
    }


    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView emptyText1;
        public TextView emptyText2;

        public EmptyViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.container);
            ImageView emptyImage = (ImageView) v.findViewById(com.lansabex.squaremessenger.R.id.empty_image);
            emptyText1 = (TextView) v.findViewById(com.lansabex.squaremessenger.R.id.empty_text1);
            emptyText2 = (TextView) v.findViewById(com.lansabex.squaremessenger.R.id.empty_text2);
        }
    }

    public final void highlightSearchMatch(TextView text) {
        // Only the first case-insensitive match is coloured. For the name "Kim Lee" and the query
        // "LEE", start is 4 and end is 7.
        if (searchQuery != null && searchQuery.length() > 0) {
            String source_lowercase = text.getText().toString().toLowerCase();
            String bot_name_lowercase = searchQuery.toString().toLowerCase();
            highlightStart = source_lowercase.indexOf(bot_name_lowercase);

            SpannableStringBuilder highlight = new SpannableStringBuilder(text.getText());
            // With no match, the text is reset to a copy of itself without a new span.
            if (highlightStart >= 0) {
                highlightEnd = source_lowercase.indexOf(bot_name_lowercase) + searchQuery.length();
                highlight.setSpan(new ForegroundColorSpan(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.skin_search_text_highlight_color)), highlightStart, highlightEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The builder copies the existing spans, so the styling from buildStyledName survives
            // the highlight.
            text.setText(highlight);
        }
    }

    /**
     * Sorts the list in place. An exception, such as a policy value that is not an Integer, is
     * logged and ends the sort.
     */
    public void sortEntries(ArrayList<VipAlarmInfoEntry> entries) {
        /*
        chat display name 영문이 0 이면 닉네임, 1이면 영문이름 / 닉네임 순
         */
        try {
            Collections.sort(entries, new Comparator<VipAlarmInfoEntry>() {
                public Collator collator = Collator.getInstance(Locale.US);

                @Override
                public int compare(VipAlarmInfoEntry entry1, VipAlarmInfoEntry entry2) {
                    String name1, name2;
                    // The policy is read on every comparison, so a value of 1 sorts by globalName
                    // and any other value by localName.
                    if ((int) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY) == 1) {
                        name1 = entry1.globalName;
                        name2 = entry2.globalName;
                    } else {
                        name1 = entry1.localName;
                        name2 = entry2.localName;
                    }
                    // Entries with a null name sort after every named entry.
                    if (name1 == null || name2 == null) {
                        // For example, (null, "A") gives 1 and ("A", null) gives -1.
                        return name1 == null ? (name2 == null ? 0 : 1) : -1;
                    }
                    // A US-locale Collator orders names by locale rules instead of raw character
                    // codes.
                    return collator.compare(name1, name2);
                }
            });
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }


    /**
     * A negative argument keeps the current margin: setMargins(v, 50, -1, -1, -1) changes only the
     * left margin. Views without margin params are left as they are.
     */
    public void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l < 0 ? p.leftMargin : l,
                    t < 0 ? p.topMargin : t,
                    r < 0 ? p.rightMargin : r,
                    b < 0 ? p.bottomMargin : b);
            v.requestLayout();
        }
    }

    /**
     * With no listener set, delete taps do nothing.
     */
    public void setListener(OnContactActionListener listener) {
        this.listener = listener;
    }
}
