/*
 * A chat message with its text, attachments and app id. copyText flattens the message and the
 * readable parts of its attachments into one newline-separated string, and getAttachments caps the
 * list at 30. postExecution hands the app id and each attachment's own id down to attachments that
 * have actions or blocks.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.text.TextUtils;

import com.lansabex.mysinglesquare.appmessage.util.AppMessageStyleFormatter;
import com.lansabex.mysinglesquare.appmessage.util.TextRuleUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;

public class ChatMsg {

    private String text;
    private List<Attachment> attachments;
    private String appId;

    /**
     * Adds a newline only between two non-empty pieces and skips empty or null text: starting from
     * "", appending "a", "b" and null yields "a\nb".
     */
    private StringBuilder append(StringBuilder sb, String text) {
        if (!TextUtils.isEmpty(sb) && !TextUtils.isEmpty(text)) {
            sb.append("\n");
            sb.append(text);
        } else if (TextUtils.isEmpty(sb) && !TextUtils.isEmpty(text)) {
            sb.append(text);
        } else if (TextUtils.isEmpty(sb) && TextUtils.isEmpty(text)) {
        }

        return sb;
    }

    public String copyText() {
        String value = null;
        StringBuilder sb = new StringBuilder();

        append(sb, this.text);

        // Iterates the raw list, so every attachment is copied, including those beyond the 30 that
        // getAttachments returns.
        if (!CollectionUtils2.isNullOrEmpty(attachments)) {
            // For each attachment the order is author, title, body, fields title, each field's
            // title and value, view-more text, block item and block action texts, attachment
            // actions, then footer. All are read through getters, so truncated values are copied.
            for (Attachment attachment : attachments) {
                String author = attachment.getAuthor().getAuthorName();
                String title = attachment.getTitle().getTitleText();
                String body = attachment.getBody().getBodyText();
                String fieldsTitle = attachment.getFieldsOptions().getFieldsTitle();

                append(sb, author);
                append(sb, title);
                append(sb, body);
                append(sb, fieldsTitle);

                for (Field field : attachment.getFields()) {
                    String fieldTitle = field.getTitle();
                    String fieldText = field.getValue();

                    append(sb, fieldTitle);
                    append(sb, fieldText);
                }

                if (attachment.getViewMoreText() != null) {
                    String moreText = attachment.getViewMoreText().getText();

                    append(sb, moreText);
                }

                for (Block block : attachment.getBlocks()) {
                    for (BlockItem blockItem : block.getBlockItems()) {
                        append(sb, blockItem.getText());
                    }

                    for (Action action : block.getActions()) {
                        append(sb, action.getText());
                    }
                }

                for (Action action : attachment.getActions()) {
                    append(sb, action.getText());
                }

                append(sb, attachment.getFooter().getFooter());
            }
        }

        value = sb.toString();
        // The joined text passes through AppMessageStyleFormatter.removePattern before it is
        // returned.
        return AppMessageStyleFormatter.removePattern(value);
    }

    public String getAppId() {
        return appId;
    }

    /**
     * A null or empty list is replaced with a new ArrayList kept in the field. With more than 30
     * entries, a subList view of the first 30 is returned; for example, 45 attachments give
     * indices 0 to 29, backed by the full list.
     */
    public List<Attachment> getAttachments() {
        if (CollectionUtils2.isNullOrEmpty(attachments)) {
            attachments = new ArrayList<>();
        }
        int size = attachments.size();
        if (size > 30)
            return attachments.subList(0, 30);
        else
            return attachments;
    }

    public String getText() {
        if (text == null)
            return null;

        String result = text;
        result = TextRuleUtil.ellipsize(result);
        // Ellipsizes, then caps at 3300 characters; a null text stays null.
        result = TextRuleUtil.substring(result, 3300);

        return result;
    }

    /**
     * Like Attachment.hasOnlyActionDialog, the result is true only when every attachment is.
     */
    public boolean hasOnlyActionDialog(){
        // Null or empty gives false; otherwise the loop stops at the first attachment that is not
        // dialog-only.
        if(attachments != null && !CollectionUtils2.isNullOrEmpty(attachments)) {
            boolean result = false;
            for(Attachment attachment : attachments) {
                result = attachment.hasOnlyActionDialog();
                if (!result)
                    break;
            }
            return result;
        } else {
            return false;
        }
    }

    public void postExecution() {
        // Goes through getAttachments, so only the first 30 attachments get ids. Each gets its own
        // att id, and one with neither actions nor blocks is skipped.
        for(Attachment attachment : getAttachments()) {
            if(!attachment.isEmptyActions() || !attachment.isEmptyBlocks())
                attachment.postExecution(appId, attachment.getAttId());
        }
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "ChatMsg{" + "text='" + text + '\'' + ", attachments=" + attachments + '}';
    }
}
