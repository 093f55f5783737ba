/*
 * A mutable holder for shared message data with public fields and plain getters and setters. There
 * is no validation, and fields stay 0 or null until set.
 */
package unnamed;

public class ShareMessageData {
    /**
     * The fields are public, so direct writes and setters change the same state.
     */
    public int type;
    public String title;
    public String source;
    /**
     * plainText, rawText and text are set separately; nothing here derives one from another.
     */
    public String plainText;
    public String rawText;
    public String text;
    public String url;
    /**
     * The attachment is stored by reference, as passed to setAttachment.
     */
    public MessageRecord attachment;

    public ShareMessageData() {
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getPlainText() {
        return plainText;
    }

    public String getRawText() { return rawText; }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public MessageRecord getAttachment() {
        return attachment;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAttachment(MessageRecord attachment) {
        this.attachment = attachment;
    }
}
