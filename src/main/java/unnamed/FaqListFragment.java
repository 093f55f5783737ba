/*
 * Shows a list of support articles. onCreate removes fragments under this tag and, with no
 * network, shows a dialog that finishes the activity. onCreateView wires up the views, shows the
 * loader and requests the list with the entry from makeRequestEntry, passing the main-thread
 * handler. The handler hides the loader and either shows a toast on failure or switches between
 * the list and the empty layout, installing a FaqListAdapter. The adapter fills the fragment's
 * four parallel arrays as rows are drawn, and openDetail reads them by position, so a row's data
 * exists only once it has been bound.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.PostSupportArticleListEntry;
import com.lansabex.common.entry.lifecycle.SupportArticleListElementVoEntry;
import com.lansabex.common.entry.lifecycle.SupportArticleListResponseEntry;
import com.lansabex.common.network.NetworkState;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.mysinglesquare.main.settings.faq.DetailFaqListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class FaqListFragment extends Fragment {
    public FaqListAdapter adapter;
    public LinearLayout noFaqLayout;
    public ListView listView;
    /**
     * Parallel arrays indexed by row position. The adapter constructor allocates them at the list
     * size and getView fills an entry when its row is bound, so entries for unbound rows stay
     * null.
     */
    public String[] texts;
    public String[] times;
    public String[] titles;
    public String[] articleIds;
    private ChatroomService4 articleService = null;
    private CustomLoadingView loadingView;
    private final String tag = FaqListFragment.class.getSimpleName();
    /**
     * Scratch fields that getView overwrites for each row it binds; they hold only the last bound
     * row's values.
     */
    private String title = null;
    private String summary = null;
    private String date = null;
    private String articleId = null;
    /**
     * Runs on the main thread, so it may touch views. msg.obj is expected to be the response
     * entry; a null obj leaves the loader showing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BlueHttpTextResponseEntry responseEntry = (BlueHttpTextResponseEntry) msg.obj;
            // The signal check runs first. On a weak Wi-Fi signal a toast is shown, and the
            // response is still read.
            if (!DeviceUtils.isWifiSignalGood()) {
                ToastUtil.showResToastDedup(FaqListFragment.this.getContext(), R.string.common_network_connection_unstable_check_connection);
            }
            if (responseEntry != null) {
                // The loader is hidden only for a non-null response, on both the failure and the
                // success path.
                FaqListFragment.this.hideLoading();
                if (!responseEntry.isConnectionSuccess() || responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
                    // The error object is cast to String and is only used for logging.
                    String errorMsg = (String) responseEntry.getHttpResponseErrorObject();
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("GET_ANNOUNCEMENT_LIST : " + errorMsg, FaqListFragment.this.tag);
                    }
                    ToastUtil.showResToastDedup(FaqListFragment.this.getContext(), R.string.common_network_connection_unstable_check_connection);
                    return;
                }
                SupportArticleListResponseEntry responseData = (SupportArticleListResponseEntry) responseEntry.getHttpResponseObject();
                // A detached fragment is also treated as empty, since the adapter needs an
                // activity context.
                if (responseData == null || FaqListFragment.this.getActivity() == null || responseData.data.result.article.elements == null) {
                    FaqListFragment.this.listView.setVisibility(View.GONE);
                    FaqListFragment.this.noFaqLayout.setVisibility(View.VISIBLE);
                } else {
                    // An empty but non-null elements list still lands here and shows the list with
                    // zero rows.
                    FaqListFragment.this.listView.setVisibility(View.VISIBLE);
                    FaqListFragment.this.noFaqLayout.setVisibility(View.GONE);
                    FaqListFragment fragment = FaqListFragment.this;
                    // The adapter reverses this elements list in place and resets the four arrays
                    // to its size.
                    fragment.adapter = new FaqListAdapter(responseData.data.result.article.elements, fragment.getActivity());
                    FaqListFragment.this.listView.setAdapter(FaqListFragment.this.adapter);
                    // Marks position 1, the second row, as checked; the visible effect depends on
                    // the list's choice mode.
                    FaqListFragment.this.listView.setItemChecked(1, true);
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("listCount: " + responseData.data.result.article.totalElements + ", size(): " + responseData.data.result.article.elements.size() + ", new: " + MessagingModule.getInstance().getValue(PreferenceKey3.SETTING_ANNOUNCEMENT_NEW), FaqListFragment.this.tag);
                    }
                }
            }
        }
    };

    /**
     * Key listener for the no-network dialog. Any key event, down or up, dismisses it and finishes
     * the activity; returning false leaves the event unconsumed.
     */
    private boolean onNoNetworkKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        if (getActivity() == null) {
            return false;
        }
        getActivity().finish();
        return false;
    }

    /**
     * Dismisses the bottom sheet itself rather than the DialogInterface it is given, then finishes
     * the activity if still attached.
     */
    private void onNoNetworkOk(MessageBottomSheetDialog messageBottomSheetDialog, DialogInterface dialog, int buttonNumber) {
        messageBottomSheetDialog.dismiss();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Both arguments are ignored; the loader is always shown with an empty message.
     */
    public void showLoading(String message, boolean isModalEnabled) {
        this.loadingView.showMessage("");
    }

    public void hideLoading() {
        this.loadingView.hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Passes this fragment's own tag, the class's simple name, to the removal helper
            // before the network check.
            FragmentUtils.removeFragments2(getActivity(), new String[]{this.tag});
        }
        try {
            int networkState = NetworkState.getNetState(getActivity());
            // Without a network, show a dialog that closes the screen when dismissed
            if (-3 == networkState || -2 == networkState) {
                MessageBottomSheetDialog msgDialog = MessageBottomSheetDialog.newWithTitleResIds(com.lansabex.squaremessenger.R.string.settings_no_network_title, com.lansabex.squaremessenger.R.string.settings_no_network_message);
                // Not cancelable, so the dialog closes only through the OK button or the key
                // listener, and both of them finish the activity.
                msgDialog.setCancelable(false);
                msgDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> onNoNetworkKey(dialogInterface, i, keyEvent));
                msgDialog.setOkButton(getString(R.string.dialog_ok), (dialogInterface, i) -> onNoNetworkOk(msgDialog, dialogInterface, i));
                if (getActivity() != null) {
                    // Shown only while attached; when detached, the network check still runs but
                    // no dialog appears.
                    msgDialog.show(getFragmentManager(), this.tag);
                }
            }
        } catch (Exception e) {
            Logger2.logError(e.toString(), this.tag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater2, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) {
            getActivity().setTitle("FAQ");
        }
        View layout = inflater2.inflate(com.lansabex.squaremessenger.R.layout.layout_faq_list, container, false);
        this.loadingView = (CustomLoadingView) layout.findViewById(com.lansabex.squaremessenger.R.id.loading_view);
        this.listView = (ListView) layout.findViewById(com.lansabex.squaremessenger.R.id.anc_list);
        // List dividers are removed; each row draws its own divider view, colored in getView.
        this.listView.setDivider(null);
        this.listView.setSelector(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.setting_listview_selector));
        // Enter and numpad Enter open the selected article on key down. Both
        // down and up are consumed, so the list does not act on them again. Other keys pass
        // through.
        this.listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    return false;
                }
                // getSelectedItemPosition returns ListView.INVALID_POSITION, -1, when nothing is
                // selected, and the >= 0 test filters that out.
                if (event.getAction() == KeyEvent.ACTION_DOWN && FaqListFragment.this.listView.getSelectedItemPosition() >= 0) {
                    FaqListFragment.this.adapter.openDetail(FaqListFragment.this.listView.getSelectedItemPosition());
                }
                return true;
            }
        });
        this.noFaqLayout = (LinearLayout) layout.findViewById(com.lansabex.squaremessenger.R.id.no_faq_layout);
        TextView noFaqText = (TextView) this.noFaqLayout.findViewById(com.lansabex.squaremessenger.R.id.no_faq_text);
        noFaqText.setTextColor(UiUtils.loadColorStateList(R.drawable.setting_text_title_selector));
        ((ImageView) this.noFaqLayout.findViewById(com.lansabex.squaremessenger.R.id.no_faq)).setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.img_notice_01));
        showLoading(getResources().getString(com.lansabex.squaremessenger.R.string.setting_webview_please_wait), true);
        // The request id is the current time in milliseconds as a decimal string.
        String articleRequestId = Long.toString(System.currentTimeMillis());
        PostSupportArticleListEntry articleRequestEntry = makeRequestEntry();
        this.articleService = ModuleManager.getInstance().getMessagingModule();
        // The response comes back to the handler above, which hides the loader shown just before
        // this request.
        this.articleService.requestSupportArticleList(this.handler, 0, articleRequestId, articleRequestEntry);
        return layout;
    }

    /**
     * Builds the article list request from fixed paging, range and filter values plus the user's
     * company, department and id from the buddy module. If any step throws, the error is logged
     * and the entry is returned with only the fields set before the failure.
     */
    public final PostSupportArticleListEntry makeRequestEntry() {
        Logger2.logWarning("makeRequestEntry()", this.tag);
        ContactService portingLayer = ModuleManager.getInstance().getBuddyModule();
        PostSupportArticleListEntry entry = new PostSupportArticleListEntry();
        try {
            entry.pageNo = "1";
            entry.strtDt = "20000101";
            entry.endDt = "22001231";
            entry.supportCd = "12";
            entry.type = "1";
            entry.keyword = "";
            entry.myQuestionYn = "N";
            entry.qnaHomeYn = "N";
            entry.userProfile = new PostSupportArticleListEntry.UserProfileVoEntry();
            entry.userProfile.sorgId = "C60";
            entry.userProfile.userLevel = "9";
            entry.userProfile.compId = portingLayer.getMyCompanyCode();
            // The timezone comes from the app configuration's first locale on API 24 and later,
            // and from the default locale before that. A language of ko gives GMT+9 and any other
            // gives GMT+0, so en_US yields GMT+0.
            entry.userProfile.timezone = (Build.VERSION.SDK_INT >= 24 ? MainApplication.getInstance3().getResources().getConfiguration().getLocales().get(0) : Locale.getDefault()).getLanguage().equals("ko") ? "GMT+9" : "GMT+0";
            entry.userProfile.deptId = portingLayer.getMyDepartmentCode();
            entry.userProfile.serviceLevel = "B=G";
            entry.userProfile.listCount = "1000";
            entry.userProfile.userId = portingLayer.getMyEPID();
        } catch (Exception ex) {
            Logger2.logError("makeRequestEntry error", this.tag);
        }
        return entry;
    }

    /**
     * Holds the row views found once per inflated row; getView stores it as the view's tag and
     * reads it back for recycled rows.
     */
    public static class FaqItemViewHolder {
        View divider;
        ImageView arrowImage;
        RelativeLayout titleLayout;
        TextView valueView;

        FaqItemViewHolder() {
        }
    }

    /**
     * Adapter over the response elements. Besides drawing rows, it records each bound row's
     * display values in the fragment's arrays for openDetail.
     */
    public class FaqListAdapter extends BaseAdapter {
        private ArrayList<SupportArticleListElementVoEntry> items;
        LayoutInflater inflater;

        /**
         * Reads all four extras by position from the fragment's arrays, so a row not yet bound
         * gives null extras. Nothing happens while the fragment is detached.
         */
        public void openDetail(int position) {
            if (getActivity() != null) {
                Intent detail = new Intent(getActivity(), DetailFaqListActivity.class);
                detail.putExtra("text", FaqListFragment.this.texts[position]);
                detail.putExtra("title", FaqListFragment.this.titles[position]);
                detail.putExtra("time", FaqListFragment.this.times[position]);
                detail.putExtra("articleId", FaqListFragment.this.articleIds[position]);
                startActivity(detail);
            }
        }

        public FaqListAdapter(ArrayList<SupportArticleListElementVoEntry> servicePortalNoticeObjects, Context context) {
            this.inflater = LayoutInflater.from(context);
            this.items = servicePortalNoticeObjects;
            // Collections.reverse changes the caller's list in place, so the response's own
            // elements list is reversed too.
            Collections.reverse(this.items);
            // All four arrays are replaced with new ones of the item count, which drops values
            // left by a previous adapter.
            FaqListFragment.this.texts = new String[getCount()];
            FaqListFragment.this.titles = new String[getCount()];
            FaqListFragment.this.times = new String[getCount()];
            FaqListFragment.this.articleIds = new String[getCount()];
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FaqItemViewHolder holder;
            View view = convertView;
            // A new row is inflated only when there is no view to recycle; a recycled row brings
            // its holder back through the tag.
            if (view == null) {
                view = this.inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_selection_item_3_right_arrow, parent, false);
                holder = new FaqItemViewHolder();
                holder.titleLayout = (RelativeLayout) view.findViewById(com.lansabex.squaremessenger.R.id.title_layout);
                holder.valueView = (TextView) view.findViewById(com.lansabex.squaremessenger.R.id.set_value2);
                holder.arrowImage = (ImageView) view.findViewById(com.lansabex.squaremessenger.R.id.move_arrow_image);
                holder.divider = view.findViewById(com.lansabex.squaremessenger.R.id.divider);
                view.setTag(holder);
            } else {
                holder = (FaqItemViewHolder) view.getTag();
            }
            view.setBackground(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.setting_listview_selector));
            TextView titleTextView = (TextView) holder.titleLayout.findViewById(io.adaptivecards.R.id.title);
            titleTextView.setTextColor(UiUtils.loadColorStateList(R.drawable.setting_text_title_selector));
            holder.valueView.setTextColor(UiUtils.loadColorStateList(R.drawable.setting_text_content_selector));
            // Visibility is reset on each bind because a recycled row may have been hidden for a
            // short summary.
            holder.valueView.setVisibility(View.VISIBLE);
            ImageView imageBadge = (ImageView) holder.titleLayout.findViewById(com.lansabex.squaremessenger.R.id.new_badge_image);
            imageBadge.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.ic_notice_badge));
            // The new badge drawable is loaded but the badge is always hidden.
            imageBadge.setVisibility(View.GONE);
            holder.arrowImage.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.drawable.ic_list_cta_24_nor));
            holder.divider.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.skin_list_item_divider_color));
            // Items were reversed in the constructor, so read them from the end
            SupportArticleListElementVoEntry faqObject = this.items.get((getCount() - position) - 1);
            FaqListFragment.this.summary = faqObject.artiTxtSumryCn;
            FaqListFragment.this.title = faqObject.ttl;
            FaqListFragment.this.date = faqObject.dispRegDtStr;
            FaqListFragment.this.articleId = faqObject.artiId;
            boolean needOverrideUsingSummary = true;
            // A null or empty title makes the row use its summary instead.
            if (FaqListFragment.this.title != null && FaqListFragment.this.title.length() > 0) {
                needOverrideUsingSummary = false;
            }
            if (needOverrideUsingSummary) {
                // Newlines are removed before the summary is passed to ellipsize with a limit of
                // 20 and "...".
                titleTextView.setText(StringUtils.ellipsize(FaqListFragment.this.summary.replace("\n", ""), 20, "...", false));
                // The length test uses the raw summary, newlines included. A 15-character summary
                // hides the date line, while a 30-character one shows the date.
                if (FaqListFragment.this.summary.length() > 20) {
                    holder.valueView.setText(FaqListFragment.this.date);
                } else {
                    holder.valueView.setVisibility(View.GONE);
                }
                // texts keeps the full summary, while titles gets the same shortened text shown in
                // the row.
                FaqListFragment.this.texts[position] = FaqListFragment.this.summary;
                FaqListFragment.this.times[position] = FaqListFragment.this.date;
                FaqListFragment.this.titles[position] = StringUtils.ellipsize(FaqListFragment.this.summary.replace("\n", ""), 20, "...", false);
                FaqListFragment.this.articleIds[position] = FaqListFragment.this.articleId;
            } else {
                titleTextView.setText(FaqListFragment.this.title);
                holder.valueView.setText(FaqListFragment.this.date);
                FaqListFragment.this.texts[position] = FaqListFragment.this.summary;
                FaqListFragment.this.titles[position] = FaqListFragment.this.title;
                FaqListFragment.this.times[position] = FaqListFragment.this.date;
                FaqListFragment.this.articleIds[position] = FaqListFragment.this.articleId;
            }
            // The listener is set again on every bind so that it captures this row's current
            // position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FaqListAdapter.this.openDetail(position);
                }
            });
            return view;
        }
    }
}
