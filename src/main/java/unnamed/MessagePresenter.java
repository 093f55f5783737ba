/*
 * Renders chat preview text into a view reached through a weak reference, so the presenter never
 * keeps the view alive. Each of the four listener callbacks posts its work 350 ms later. sendMedia
 * renders a text message, deleteMedia shows a profile image with an app-message label,
 * updateProgress shows a poll title, and onDownloaded renders a sticon or file preview. Every
 * render step reads the view again and skips drawing if it has been collected.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MessagePresenter implements MediaActionListener2 {
    /**
     * Held weakly, so getView returns null once the view is gone, and every setter call checks for
     * that.
     */
    public WeakReference<TextViewDelegate> viewRef;

    public MessagePresenter(TextViewDelegate view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void sendMedia(Context context, String message, long clientChatId, float size, int messageImportance, int markedMessage, ChatType chatType, int flag, MessageType messageType) {
        // new Handler() binds to the calling thread's Looper, so these callbacks must be called on
        // a thread that has one.
        new Handler().postDelayed(() -> {
            renderTextMessage(message, size, clientChatId, context, messageImportance, markedMessage, chatType, flag, messageType);
        }, 350L);
    }

    @Override
    public void deleteMedia(Context context, long clientChatId) {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            showAppMessageIcon(clientChatId, context);
        }, 350L);
    }

    @Override
    public void updateProgress(String message, float textSize) {
        new Handler().postDelayed(() -> {
            showPollTitle(message);
        }, 350L);

    }

    @Override
    public void onDownloaded(FileType contentType, String message, float textSize) {
        new Handler().postDelayed(() -> renderMessage(contentType, message, textSize), 350L);
    }

    private void renderMessage(FileType contentType, String message, float textSize) {
        if (contentType != null) {
            try {

                // STICON shows a fixed emoticons label, and every other type is treated as a file
                // message.
                switch (contentType) {
                    case STICON:
                        if (getView() != null) {
                            getView().setPlainText(CommonApplication.getAppContext().getString(R.string.emoticons));
                        }
                        break;
                    default:
                        if (message != null) {
                            // The trimmed file name chooses the icon and, when there is no
                            // highlight, is also the text shown.
                            String fileName = MediaMessageUtils.getInfo2(message).trim();
                            AttachmentFileUtils.FileType fileType = AttachmentFileUtils.getFileTypeFromName(fileName);
                            // A "<mark>" tag makes the whole message be formatted with
                            // highlighting instead of showing the file name.
                            if (message.contains("<mark>")) {
                                Spannable charSequence = formatMessageSpannable(message, textSize);
                                if (getView() != null) {
                                    getView().setSpannableText(charSequence, TextView.BufferType.SPANNABLE);
                                }
                            } else {
                                if (getView() != null) {
                                    getView().setEllipsizedText(fileName, TextView.BufferType.SPANNABLE, TextUtils.TruncateAt.END);
                                }
                            }

                            if (getView() != null) {
                                getView().setBounds(FileThumbnailView.getSmallIconRes(fileType), 0, 0, 0, 16);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                // Any failure while parsing or formatting blanks the text rather than leaving an
                // old preview in place.
                e.printStackTrace();
                if (getView() != null) {
                    getView().setPlainText("");
                }
            }
        }
    }

    private void showAppMessageIcon(long clientChatId, Context context) {
        // The bitmap is looked up with the client chat id as a string key and sized to a 17 dp
        // square.
        BitmapDrawable drawable = new BitmapDrawable(CommonApplication.getAppContext().getResources(), ProfileImageLoader2.getProfileBitmap(String.valueOf(clientChatId)));
        drawable.setBounds(0, 0, UiUtils.dpToPxRounded(context, 17.0F), UiUtils.dpToPxRounded(context, 17.0F));
        SpannableString spannableString = new SpannableString("   (App message)");
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable, android.text.style.DynamicDrawableSpan.ALIGN_BOTTOM);
        // The image span covers only the first of the three leading spaces, so the icon takes that
        // character's place before the label.
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (getView() != null) {
            getView().setSpannable(spannableString);
        }
    }

    private void showPollTitle(String message) {
        try {
            String decode = StringUtils.decodeText(message);
            JSONObject object = new JSONObject(decode);
            String type = object.optString("ncustomtype");
            // getJSONObject throws when ncustomdata is missing, and the catch then blanks the
            // text. A missing type or title becomes "" through optString.
            String title = object.getJSONObject("ncustomdata").optString("title");

            // Types other than poll leave the view unchanged.
            if (type.equalsIgnoreCase("poll")) {
                if (getView() != null) {
                    getView().setEllipsizedText(title, TextView.BufferType.SPANNABLE, TextUtils.TruncateAt.END);
                    getView().setBounds(R.drawable.ic_poll, 0, 0, 0, 16);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (getView() != null) {
                getView().setPlainText("");
            }
        }
    }

    private void renderTextMessage(String message, float textSize, long clientId, Context context, int messageImportance, int markedMessage, ChatType chatType, int flag, MessageType messageType) {
        if (message != null) {
            if (message.contains("<mark>")) {
                Spannable highLightMessage = formatMessageSpannable(message, textSize);
                if (getView() != null) {
                    getView().setSpannableText(highLightMessage, TextView.BufferType.SPANNABLE);
                }
            } else {
                // Without highlighting, MessageBuilder first builds the text from importance,
                // mark, chat type and flag. The result is then formatted for its message type.
                message = new MessageBuilder(clientId).buildMessage(context, message, messageImportance, markedMessage, chatType, flag, messageType).toString();
                CharSequence sequence = HighlightTextUtil.buildMessageText(message, messageType, FontSizeUtil.getTextSizeLimit(), textSize);
                if (getView() != null) {
                    getView().setEllipsizedText(sequence, TextView.BufferType.SPANNABLE, TextUtils.TruncateAt.END);
                }
            }
        }
    }

    /**
     * Builds the text as a plain TEXT message within the font size limit, then adds links over the
     * result.
     */
    public final Spannable formatMessageSpannable(String message, float textSize) {
        int sizeLimit = FontSizeUtil.getTextSizeLimit();
        CharSequence spannableMessage = HighlightTextUtil.buildMessageText(message, MessageType.TEXT, sizeLimit, textSize);
        return TeamsStringUtils.linkifySpannable(spannableMessage, spannableMessage.toString());
    }

    public final TextViewDelegate getView() {
        return viewRef != null ? viewRef.get() : null;
    }

}
