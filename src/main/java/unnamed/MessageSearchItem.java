/*
 * A mutable holder for one message search entry: id, texts, chatroom type, timing values and a
 * visibility flag. The fields are public, so the plain getters and setters are not the only access
 * path, and no setter checks its input.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

public class MessageSearchItem {
   public long id;
   public String title;
   public String subtitle;
    public ChatroomType messageType;
   /**
    * Kept as a String, separate from the long lastUpdateTime and createTime; nothing keeps these
    * values in step.
    */
   public String timestamp;
    /**
     * header, preview and body start as empty strings, while title, subtitle, timestamp and extra
     * start as null, so readers of the latter must allow null.
     */
    public String header  = "";
    public String preview = "";
   public String body = "";
    public String extra;
    public long lastUpdateTime;
    public long createTime;
   /**
    * A new item counts as visible until setVisible(false) is called.
    */
   public boolean visible = true;


    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

 public ChatroomType getMessageType () {
  return messageType ;
}

    public String getTimestamp() {
        return timestamp;
    }

    public String getHeader() {
        return header;
    }

    public String getPreview() {
        return preview;
    }

    public String getBody() {
        return body;
    }

    public String getExtra() { return extra; }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

   public void setMessageType(ChatroomType messageType) {
       this.messageType = messageType;
   }


    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setBody(String body) {
        this.body = body;
    }


    public void setExtra(String extra) { this.extra = extra; }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
