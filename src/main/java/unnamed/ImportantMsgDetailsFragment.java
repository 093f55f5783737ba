/*
 * Shows one important or saved message in detail. The item from the arguments is bound into
 * sender, time, content, translation, media and alarm views, with text in a scroll view and RTF
 * content rendered as HTML in a WebView. The bound item is kept as the root view's tag. A
 * listener, registered in onCreate and removed in onDestroy, reads that tag on refresh events,
 * reloads the message from the database and rebinds it, or pops the fragment when no row matches.
 * Footer taps are passed on to any SavedMessagesFragment2 or ImportantMsgFragment in the parent
 * fragment manager.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.core.resmanager.ThumbnailImageView;
import com.lansabex.mysinglesquare.main.messaging.important.model.ImportantMsgItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;

public class ImportantMsgDetailsFragment extends BaseFragment2 {
    public static final String LOG_TAG = ImportantMsgDetailsFragment.class.getSimpleName();
    /**
     * Created once in onCreate and registered with the shared MessagingEvents helper there;
     * onDestroy unregisters the same object.
     */
    public MessageChangeListener messageChangeListener;
    /**
     * Set in onCreateView; the listener reads it through getRootView to find the bound item in its
     * tag.
     */
    public View rootView;
    /**
     * Reassigned on each bindViews call; setupWebView and loadExcelData act on whichever view was
     * found last.
     */
    public WebView webView;
    /**
     * Static, so one value is shared by every instance; bindViews writes the RTF text here just
     * before loadExcelData reads it.
     */
    public static String excelData;

    public class MessageChangeListener {
        @Subscribe
        public void onImportantMsgChanged(MessagingEvents.RefreshEvent event) {
            Logger2.logError("onImportantMsgChanged() :: event --> [[[[[[[" + AesCipherUtil.encrypt(event.getState().toString()) + "]]]]]]]]", LOG_TAG);
            // Only these two refresh types act, and only once a view has been bound, because the
            // tag holding the item is set at the end of bindViews.
            if ((event.getState() == MessagingEvents.RefreshEvent.RefreshType.REFRESH_DETAILS_MESSAGE
                    || event.getState() == MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH)
                    && getRootView(ImportantMsgDetailsFragment.this) != null
                    && getRootView(ImportantMsgDetailsFragment.this).getTag() != null) {
                ImportantMsgItem tag = (ImportantMsgItem) getRootView(ImportantMsgDetailsFragment.this).getTag();

                if (tag != null) {
                    long svrChatroomId = tag.getReadTime();
                    long messageId = tag.getMsgId();

                    // Looks the message up again by its ids, so the details show what the database
                    // holds now rather than the item first passed in.
                    Cursor cursor = ChatMessageQueries.getImMessageBySvrChatroomAndId(
                            CommonApplication.getAppContext().getContentResolver(), messageId,
                            svrChatroomId);
                    // A null or empty cursor means no stored row matches, which takes the else
                    // branch and closes the screen.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        ImportantMsgItem savedMessageItem =
                                MessageDateUtil.cursorToImportantMsgItem(cursor);
                        // The cursor item keeps the send time in messageTime and the alarm time in
                        // updateTime; bindViews and the footer read them, as the list's items carry
                        // them, from createTime and messageTime.
                        savedMessageItem.setCreateTime(savedMessageItem.getMessageTime());
                        savedMessageItem.setMessageTime(savedMessageItem.getUpdateTime());
                        // bindViews sets the tag again, so later events use the fresh item. The event
                        // comes on the poster's (worker) thread: the views change on the main thread.
                        RunOnUiThread.runOnUiThread(() -> bindMessage(ImportantMsgDetailsFragment.this, getRootView(ImportantMsgDetailsFragment.this), savedMessageItem));
                        // Closing right after posting is fine, because the posted task uses the
                        // item already read from the cursor and not the cursor itself.
                        cursor.close();
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        // The pop is posted to the main thread as well, since the fragment manager
                        // is touched from the event handler.
                        RunOnUiThread.runOnUiThread(() -> getParentFragmentManager().popBackStack());
                    }
                }
            }
        }
    }

    /**
     * The arguments must hold the item under the "ImportantMsgItem" key, which onCreateView reads;
     * without it only the toolbar gets set up.
     */
    public static ImportantMsgDetailsFragment newInstance(Bundle args) {
        ImportantMsgDetailsFragment fragmentV2 = new ImportantMsgDetailsFragment();
        fragmentV2.setArguments(args);
        return fragmentV2;
    }

    /**
     * Emoticon-only text uses the bubble_sticker_size dimension. Any other text uses
     * AppConstants2.iconSizeLarge for its inline emoticons.
     */
    public int getBubbleSize(Context context, String content) {
        return EmoticonParser.isEmoticonOnly(content) ? (int) context.getResources().getDimension(R.dimen.bubble_sticker_size) : AppConstants2.iconSizeLarge;
    }

    /**
     * Emoticon spans are built first, then links are styled at scale 1.0 with the given view's
     * text size, so the result depends on the TextView it is built for.
     */
    public final Spannable buildSpannable(String content, TextView messageView) {
        Spannable buffer = new android.text.SpannableString(EmoticonParser.buildEmoticonSpannable(getContext(), content, getBubbleSize(getContext(), content)));
        return TeamsStringUtils.styleLinksInText(buffer, 1.0F, messageView.getTextSize(), getContext());
    }

    /**
     * Each footer tap sends the tapped view's String tag, with this item, to every
     * SavedMessagesFragment2 and ImportantMsgFragment in the parent fragment manager; if both
     * kinds are present, both receive it.
     */
    public final void setupFooter(ViewGroup footer, final ImportantMsgItem item) {
        SavedMsgFooterHolder savedMsgFooterHolder = SavedMsgFooterHolder.inflate(footer)
                .bind(item);
        savedMsgFooterHolder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Fragment fragment : getParentFragmentManager().getFragments()) {
                    if (fragment instanceof SavedMessagesFragment2) {
                        ((SavedMessagesFragment2) fragment).filterCurrentPage((String) v.getTag(), item);
                    } else if (fragment instanceof ImportantMsgFragment) {
                        ((ImportantMsgFragment) fragment).onMenuOption((String) v.getTag(), item);
                    }
                }
            }
        });
    }

    public final void setupToolbar(View root, final ImportantMsgItem item) {
        // Without a host activity the toolbar gets no back action, title or chatroom link.
        if (getHostActivity() == null) return;

        View customActionBar = root.findViewById(com.lansabex.docviewer.R.id.toolbar_container);
        customActionBar.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager().popBackStack();
            }
        });

        ((TextView) customActionBar.findViewById(R.id.saved_message_custom_title)).setText(R.string.message_details);

        TextView viewInChannel = (TextView) customActionBar.findViewById(R.id.toolbar_view_in_channel);
        viewInChannel.setVisibility(View.VISIBLE);
        viewInChannel.setText(R.string.view_in_chatroom);
        viewInChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickGuard.tryPost() returns true the tap is dropped.
                if (ClickGuard.tryPost()) {
                    return;
                }

                // The item can be null here, because onCreateView sets up the toolbar before
                // checking it.
                if (item == null) return;

                // Opens the chatroom through a deep link built from the item's client message id
                // and message id.
                DeepLinkUtil.openChatroom(getHostActivity(), item.getClientMsgId(), item.getMsgId());
            }
        });
    }

    /**
     * Binds every part of the detail view from the item and then stores the item as the root's
     * tag. It runs again on the same root when a refresh brings a fresh item, so the views keep
     * whatever the latest call set.
     */
    public final void bindViews(View root, ImportantMsgItem item) {
        ScrollView scrollView = root.findViewById(R.id.scroll_view);
        ProfileImageView profileImage = root.findViewById(R.id.profileImageView);
        TextView sendName = root.findViewById(R.id.tv_important_msg_sender_name);
        TextView sendTime = root.findViewById(R.id.tv_important_msg_send_time);
        TextView alarmTime = root.findViewById(R.id.tv_important_msg_alarm);

        webView = root.findViewById(R.id.excel_webview);
        TextView content = root.findViewById(R.id.tv_important_msg_content);
        ThumbnailImageView stickerImage = root.findViewById(R.id.tv_important_msg_sticon);

        LinearLayout translationArea = root.findViewById(R.id.ll_translation_area);
        TextView translationMessage = root.findViewById(R.id.tv_translation_msg);
        translationMessage.setLinkTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.skin_chat_link_text_color));

        ProfileImageLoader.loadBuddyProfileImage(profileImage, Long.toString(item.getSenderId()), item.getSenderProfileUrl());
        sendName.setText(ChatTextUtil.pickDisplayName(item.getSenderLocalName(), item.getSenderGlobalName()));
        // The same timestamp both chooses the time format and is formatted by it.
        sendTime.setText(DateFormatUtil.getTimeFormat(item.getCreateTime()).format(Long.valueOf(item.getCreateTime())));

        // Text and custom messages show as spannable text in the scroll view, and RTF shows in the
        // WebView; for any other type this method leaves both views' visibility as it was.
        if (item.getMsgType() == MessageType.TEXT || item.getMsgType() == MessageType.NCUSTOM) {
            scrollView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            content.setLinkTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.skin_chat_link_text_color));
            content.setText(buildSpannable(item.getTextContent().toString(), content), TextView.BufferType.SPANNABLE);
        } else if (item.getMsgType() == MessageType.RTF) {
            // Stored in the static field because loadExcelData takes its input from there, not
            // from a parameter.
            excelData = item.getRtfText();
            scrollView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // setupWebView runs first, so the client, settings and long-click handler are in place
            // before any content loads.
            setupWebView();
            loadExcelData();
        }

        // A translation shows in its own area and recolors the original content with
        // color_767676_797979; no translation hides the area.
        if (TextUtils.isEmpty(item.getTranslatedContent())) {
            translationArea.setVisibility(View.GONE);
        } else {
            translationMessage.setText(
                    buildSpannable(
                            item.getTranslatedContent().toString(), translationMessage
                    ),
                    TextView.BufferType.SPANNABLE
            );
            translationArea.setVisibility(View.VISIBLE);
            content.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_767676_797979));
        }

        // Any media URL shows the thumbnail view, loaded with the message id and media details; an
        // empty URL hides it.
        if (!TextUtils.isEmpty(item.getMediaUrl())) {
            ThumbnailCache.loadOneToOneThumbnail(
                    stickerImage,
                    item.getMsgId(),
                    item.getMediaJson(),
                    item.getMediaUrl(),
                    item.getMediaType()
            );

            stickerImage.setVisibility(View.VISIBLE);
        } else {
            stickerImage.setVisibility(View.GONE);
        }

        // The empty listener makes the profile picture clickable, but tapping it does nothing.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A messageTime above zero is shown as the alarm time; zero or below, or any exception
        // while formatting, hides the row.
        try {
            if (item.getMessageTime() > 0) {
                alarmTime.setVisibility(View.VISIBLE);
                alarmTime.setText(DateFormatUtil.getTimeFormat(item.getMessageTime()).format(Long.valueOf(item.getMessageTime())));
            } else {
                alarmTime.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            alarmTime.setVisibility(View.GONE);
        }

        // The footer is bound through SavedMsgFooterHolder on every call, including rebinds after
        // a refresh.
        setupFooter((LinearLayout) root.findViewById(R.id.saved_msg_details_footer), item);
        // Set last, so the listener only finds an item whose views are already bound.
        root.setTag(item);
    }

    /**
     * Forced dark mode is applied only when the FORCE_DARK check passes: a ThemeUtils dark mode
     * value of 0 passes 0, and any other value passes 2.
     */
    public final void setupWebView() {
        if (StringCheckProxy.check("FORCE_DARK")) {
            if (ThemeUtils.getDarkModeValue(getHostActivity()) == 0) {
                DarkModeUtils.setForceDarkMode(webView.getSettings(), 0);
            } else {
                DarkModeUtils.setForceDarkMode(webView.getSettings(), 2);
            }
        }

        // JavaScript stays off, so the RTF HTML is shown as static content.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(
                            WebView view, WebResourceRequest request) {
                        // Returning true stops the WebView from navigating when a link in the
                        // content is tapped.
                        return true;
                    }
                }
        );

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The handler consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(view -> onWebViewLongClick(view));
    }

    /**
     * Renders excelData into the WebView. Empty data only logs and leaves the view as it was.
     */
    public final void loadExcelData() {
        if (TextUtils.isEmpty(excelData)) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("excel data is empty", LOG_TAG);
            }
            return;
        }

        // Horizontal scrolling and zoom are turned on here, after setupWebView turned the
        // horizontal bar off, so they apply only when there is data to show.
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        String excelContent = excelData;
        String content = excelData;

        // The header is stripped and the rest decompressed; if that throws, the raw excelData is
        // loaded as is.
        try {
            content = StringUtils.decompress(ChatTextUtil.removeExcelHeader(excelContent));
        } catch (Exception ex) {
            Logger2.logDebug("got exception in showOpenExcelData :" + ex, LOG_TAG);
        }

        // Fitting to the screen needs both a <head> tag to inject into and the
        // CHAT_AUTO_FIT_SCREEN policy set to true.
        Boolean value = (Boolean) PolicyManager.getInstance().getValue(PolicyKey.CHAT_AUTO_FIT_SCREEN);
        if (content.contains( "<head>" ) && value) {
            // An initial scale of 1 starts fully zoomed out; with overview mode and a wide
            // viewport the page is laid out to the screen width.
            webView.setInitialScale(1);
            WebSettings settings = webView.getSettings();
            // Below API 19 the SINGLE_COLUMN layout is used instead of overview mode and a wide
            // viewport.
            if (Build.VERSION.SDK_INT < 19) {
                if (!settings.getLayoutAlgorithm().equals( WebSettings.LayoutAlgorithm.SINGLE_COLUMN )) {
                    settings.setLayoutAlgorithm(
                            WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                    );
                }
            } else {
                if (!settings.getLoadWithOverviewMode()) {
                    settings.setLoadWithOverviewMode( true );
                }

                if (!settings.getUseWideViewPort()) {
                    settings.setUseWideViewPort( true );
                }
            }

            // Every <head> tag gets a viewport meta tag allowing zoom from 1.0 up to 3.0.
            content = content.replace(
                    "<head>",
                    "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=3.0, minimum-scale=1.0, user-scalable=yes\">"
            );
        }

        // Loaded as UTF-8 text/html with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps one listener object per instance, so onDestroy unregisters exactly
        // the one registered here.
        if (messageChangeListener == null) {
            messageChangeListener = new MessageChangeListener();
        }

        MessagingEvents.getSharedHelper().register(messageChangeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_saved_msg_details_v2, container, false);

        // Kept so the event listener can reach the bound item after the view is built.
        rootView = root;

        ImportantMsgItem item = getArguments().getParcelable("ImportantMsgItem");

        // The toolbar is set up even when no item arrived; its chatroom link then does nothing.
        setupToolbar(root, item);

        if (item != null) {
            bindViews(root, item);
        }

        return root;
    }

    @Override
    public void onDestroy() {
        // MessengerStorage caches are cleared, then the listener is unregistered so no refresh
        // event reaches this fragment once it is destroyed.
        MessengerStorage.clearCaches(false);

        MessagingEvents.getSharedHelper().unregister(messageChangeListener);
        super.onDestroy();
    }

    /**
     * Static accessor the inner listener uses to read rootView; it returns null before
     * onCreateView has run.
     */
    public static View getRootView(ImportantMsgDetailsFragment importantMsgDetailsFragment) {
        return importantMsgDetailsFragment.rootView;
    }

    /**
     * Rebinds the item into the given root; the listener calls it from its main-thread task.
     */
    public static void bindMessage(ImportantMsgDetailsFragment importantMsgDetailsFragment, View rootView, ImportantMsgItem item) {
        importantMsgDetailsFragment.bindViews(rootView, item);
    }

    /**
     * Returns true for every view, which consumes the long click.
     */
    public static boolean onWebViewLongClick(View v) {
        return true;
    }
}
