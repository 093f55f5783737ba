/*
 * Shows the details of one saved message passed in the fragment arguments: sender avatar and name,
 * send time, body, an optional translation and an optional media thumbnail. onCreateView inflates
 * the layout, binds the toolbar, reads the message and calls bindDetails. TEXT and NCUSTOM
 * messages get emoticon and link styling in a scrollable text view; RTF messages have a header
 * stripped, are decompressed and load as HTML into a WebView set up by setupWebView. The
 * view-in-chatroom action opens the message's chatroom through a deep link.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.core.resmanager.ThumbnailImageView;
import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

public class SavedMessageDetailsFragment extends BaseFragment2 implements View.OnClickListener {

    public static final String TAG = SavedMessageDetailsFragment.class.getSimpleName();

    public View rootView;
    public WebView excelWebView;
    /**
     * Set in onCreateView from the arguments and read again by onClick; when the argument is
     * missing it stays null and bindDetails is skipped.
     */
    public ChatroomMyFeedData message;

    /**
     * Static, so it is shared by every instance; bindDetails writes it just before loadExcelData
     * reads it.
     */
    public static String excelData;

    /**
     * Creates a new instance of this fragment with the given arguments.
     *
     * @param args fragment arguments.
     * @return A new instance of fragment SavedMessageDetailsFragment.
     */
    public static SavedMessageDetailsFragment newInstance(Bundle args) {
        SavedMessageDetailsFragment fragment = new SavedMessageDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

     /**
      * Pops the parent fragment manager's back stack, returning to the screen that opened the
      * details.
      */
     private void onBackClicked(View v) {
        FragmentManager fm = getParentFragmentManager();
        fm.popBackStack();
    }


    /**
     * Formats in the device's default time zone and locale with no year, e.g. a timestamp falling
     * on March 5 at 14:07 local time becomes "03-05 14:07".
     */
    public final String formatTime(long timeStamp) {
        DateFormat df = new SimpleDateFormat("MM-dd HH:mm");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        return df.format(cal.getTime());
    }

    /**
     * Starts from the normal emoji size and switches to the larger anicon size only for TEXT
     * messages made solely of emoticons; the spans are then built and links styled at scale 1.0
     * using the given view's text size.
     */
    public final CharSequence buildMessageText(TextView textView, String content, MessageType type) {
        int iconSize = ChatTextUtil.getEmojiSize();

        if (type == MessageType.TEXT && EmoticonParser.isEmoticonOnly(content)) {
            iconSize = UiUtils.getDimensionPixelSize(getContext(), R.dimen.bubble_anicon_size);
        }

        CharSequence spanned = EmoticonParser.buildEmoticonSpannable(getContext(), content, iconSize);
        return TeamsStringUtils.styleLinksInText(spanned, 1.0F, textView.getTextSize(), getContext());
    }

    public final void setupToolbar(View v) {

        // Without a host activity the toolbar is left untouched, so the back button and title are
        // not wired.
        if (getHostActivity() == null) {
            return;
        }

        View toolbar = v.findViewById(com.lansabex.docviewer.R.id.toolbar_container);
        ImageButton topbarBackButton = toolbar.findViewById(R.id.toolbar_back);
        topbarBackButton.setImageResource(R.drawable.topbar_ic_back_nor);
        topbarBackButton.setOnClickListener(this::onBackClicked);

        TextView topBarTitle = toolbar.findViewById(R.id.saved_message_custom_title);
        topBarTitle.setText(R.string.message_details);
    }

    /**
     * Fills the inflated layout from one message; the RTF branch depends on excelWebView being
     * assigned here before setupWebView and loadExcelData use it.
     */
    public final void bindDetails(View v, ChatroomMyFeedData item) {
        ScrollView details = v.findViewById(R.id.scroll_view);

        ProfileImageView profileImageView = v.findViewById(R.id.profileImageView);
        TextView senderNameTextView = v.findViewById(R.id.tv_important_msg_sender_name);
        TextView sendTime = v.findViewById(R.id.tv_important_msg_send_time);

        TextView viewInChannel = v.findViewById(R.id.toolbar_view_in_channel);
        TextView alaram = v.findViewById(R.id.tv_important_msg_alarm);
        viewInChannel.setText(R.string.view_in_chatroom);
        viewInChannel.setVisibility(View.VISIBLE);
        viewInChannel.setOnClickListener(this);
        // The alarm label is INVISIBLE rather than GONE, so it still occupies its layout space.
        alaram.setVisibility(View.INVISIBLE);

        excelWebView = v.findViewById(R.id.excel_webview);

        TextView contentTextView = v.findViewById(R.id.tv_important_msg_content);
        ThumbnailImageView stickerImageView = v.findViewById(R.id.tv_important_msg_sticon);
        LinearLayout translation = v.findViewById(R.id.ll_translation_area);
        TextView translationTextView = v.findViewById(R.id.tv_translation_msg);
        Context context = getContext();
        // Throws NullPointerException when the fragment has no context, before any view is filled.
        Objects.requireNonNull(context);
        translationTextView.setLinkTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.skin_chat_link_text_color));

        // The item's content string is passed as the profile image path.
        ProfileImageLoader.loadBuddyProfileImage(profileImageView, Long.toString(item.getUserId()), item.getContent());
        senderNameTextView.setText(ChatTextUtil.pickDisplayName(item.getLocalName(), item.getGlobalName()));
        sendTime.setText(formatTime(item.getTimestamp()));

        // TEXT and NCUSTOM show the scroll view and hide the WebView, RTF does the opposite, and
        // any other type leaves both visibilities as the layout sets them.
        if (item.getMessageType() == MessageType.TEXT || item.getMessageType() == MessageType.NCUSTOM) {
            details.setVisibility(View.VISIBLE);
            excelWebView.setVisibility(View.GONE);
            contentTextView.setLinkTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.skin_chat_link_text_color));
            // The original text, not the translation, fills the main content view.
            CharSequence in = buildMessageText(contentTextView, item.getOriginalText().toString(), item.getMessageType());
            contentTextView.setText(in);
        } else if (item.getMessageType() == MessageType.RTF) {
            // Stored in the static field first because loadExcelData reads excelData rather than
            // taking a parameter.
            excelData = item.getRtfContent();
            details.setVisibility(View.GONE);
            excelWebView.setVisibility(View.VISIBLE);
            // WebView settings are applied before the content loads so the first render uses them.
            setupWebView();
            loadExcelData();
        }

        // The translation area is hidden when there is no translated text; otherwise the
        // translation gets the same emoticon and link styling as the body.
        if (TextUtils.isEmpty(item.getTranslatedText())) {
            translation.setVisibility(View.GONE);
        } else {
            String translateString = item.getTranslatedText().toString();
            CharSequence trans = buildMessageText(translationTextView, translateString, item.getMessageType());
            translationTextView.setText(trans);
            translation.setVisibility(View.VISIBLE);
        }

        // A thumbnail is loaded and shown only when the message has a media URL.
        if (!TextUtils.isEmpty(item.getMediaUrl())) {
            ThumbnailCache.loadOneToOneThumbnail(stickerImageView, item.getMsgId(), item.getRawContent(), item.getMediaUrl(), item.getMediaType());
            stickerImageView.setVisibility(View.VISIBLE);
        } else {
            stickerImageView.setVisibility(View.GONE);
        }

        // The listener is static and does nothing, so avatar taps have no effect.
        profileImageView.setOnClickListener(SavedMessageDetailsFragment::onAvatarClick);

        LinearLayout footer = v.findViewById(R.id.saved_msg_details_footer);

        // The footer is hidden for every message.
        footer.setVisibility(View.GONE);
    }

    /**
     * Configures excelWebView for static HTML: JavaScript is off, every link navigation is
     * intercepted, mixed content is allowed on API 21 and later, and long presses are consumed by
     * onWebLongClick. Force dark is applied only when the FORCE_DARK check passes, turned off for
     * a dark-mode value of 0 and on for any other value.
     */
    public final void setupWebView() {
        // Apply the force-dark setting matching the app theme
        if (StringCheckProxy.check("FORCE_DARK")) {
            if (ThemeUtils.getDarkModeValue(getHostActivity()) == 0) {
                DarkModeUtils.setForceDarkMode(excelWebView.getSettings(), WebSettings.FORCE_DARK_OFF);
            } else {
                DarkModeUtils.setForceDarkMode(excelWebView.getSettings(), WebSettings.FORCE_DARK_ON);
            }
        }
        // Disable JavaScript
        excelWebView.getSettings().setJavaScriptEnabled(false);
        // Block all link navigation
        excelWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading any link the user taps, so the
                // page never navigates away.
                return true;
            }
        });

        excelWebView.setHorizontalScrollBarEnabled(false);
        excelWebView.setVerticalScrollbarOverlay(true);

        excelWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        excelWebView.getSettings().setAllowFileAccess(true);
        excelWebView.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            excelWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        excelWebView.setOnLongClickListener(SavedMessageDetailsFragment::onWebLongClick);
    }

    /**
     * Shows excelData in the WebView, enabling horizontal scrolling and zoom first. An empty
     * excelData is logged as an error and nothing loads.
     */
    public final void loadExcelData() {
            if (TextUtils.isEmpty(excelData)) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("excel data is empty", TAG);
                }
                return;
            }

        excelWebView.setHorizontalScrollBarEnabled(true);
        excelWebView.getSettings().setBuiltInZoomControls(true);
        excelWebView.getSettings().setSupportZoom(true);

        String excelString = excelData;
        // If removeExcelHeader or decompress throws, the exception is logged and excelString keeps
        // the original excelData, so the raw data is loaded instead.
        try {
            String tempExcelString = ChatTextUtil.removeExcelHeader(excelString);
            excelString = StringUtils.decompress(tempExcelString);
        } catch (Exception e) {
            Logger2.logDebug("got exception in showOpenExcelData :" + e, TAG);
        }

        Boolean autoFitScreen = (Boolean) PolicyManager.getInstance().getValue(PolicyKey.CHAT_AUTO_FIT_SCREEN);

        // Auto-fit applies only when the HTML has a head tag and the policy is on: initial scale
        // 1, single-column layout below KitKat, and overview mode with wide viewport from KitKat
        // on.
        if(excelString.contains("<head>") && autoFitScreen){
            excelWebView.setInitialScale(1);
            WebSettings settings = excelWebView.getSettings();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (!settings.getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                }
            } else { // Android 4.4+
                if (!settings.getLoadWithOverviewMode()) {
                    settings.setLoadWithOverviewMode(true);
                }
                if (!settings.getUseWideViewPort()) {
                    settings.setUseWideViewPort(true);
                }
            }

            // String.replace changes every occurrence of the head tag, inserting a device-width
            // viewport that allows zoom from 1.0 to 3.0.
            excelString = excelString.replace("<head>", "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=3.0, minimum-scale=1.0, user-scalable=yes\">");
        }

            // With a null base URL the string is loaded as UTF-8 text/html.
            excelWebView.loadDataWithBaseURL(null,excelString, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {
        // A true result from ClickGuard.tryPostDelayed with a 1000 ms window drops the click.
        if (ClickGuard.tryPostDelayed(1000)) return;
        switch (v.getId()) {
            case R.id.toolbar_view_in_channel:
                // Opens the chatroom at this message using the message stored by onCreateView.
                DeepLinkUtil.openChatroom(getHostActivity(), this.message.getChatroomId(), message.getMsgId());
                break;
            default:
                // no-op
        }
    }

    public static void onAvatarClick(View v) {
        // noop
    }

    /**
     * Returning true consumes the long press, so the WebView's own long-press handling does not
     * run.
     */
    public static boolean onWebLongClick(View v) {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.layout_saved_msg_details_v2, container, false);

        setupToolbar(rootView);

        // The arguments given to newInstance must hold the message as a parcelable under the
        // ChatroomMyFeedData key; getArguments() itself must not be null here.
        message = getArguments().getParcelable("ChatroomMyFeedData");
        if(message != null)
        bindDetails(rootView, message);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Caches are cleared with false before the base class finishes destruction.
        MessengerStorage.clearCaches(false);
        super.onDestroy();
    }
}
