/*
 * Carries one message. Subject, content, the optional field list and closure are fixed at
 * construction, while replyToSubject and the public snapshot, recovery, epoch and seq fields can
 * change afterwards. The shorter constructors delegate to the four-argument one, passing null for
 * fields or closure. getFields and toString treat a null list as empty, and getFieldsAsMap caches
 * its result in the public fieldMap.
 */
package com.sylador.client;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a SylaDor message, composed of subject, content, replyToSubject and list of SylaDorFields.
 * Each SylaDorField contains a name and a value.
 */

public class SylaDorMessage implements Serializable {
    private final String subject;
    private final String content;
    private final List fields;
    private final String closure;
    private String replyToSubject;
    /**
     * These have no setters; they are assigned directly and default to false and 0.
     */
    public boolean snapshot;
    public boolean recovery;
    public int epoch;
    public int seq;
    /**
     * Public cache read by getFieldsAsMap; assigning it directly changes what that method returns.
     */
    public Map fieldMap;

    public SylaDorMessage(final String subject, final String content) {
        this(subject, content, null, null);
    }

    public SylaDorMessage(final String subject, final String content, final String closure) {
        this(subject, content, null, closure);
    }

    public SylaDorMessage(
            final String subject,
            final String content,
            final List fields
    ) {
        this(subject, content, fields, null);
    }

    /**
     * Nothing is checked here, so any argument may be null; AbstractSylaDorClient.onMessage
     * rejects a null or empty subject and null content when publishing.
     */
    public SylaDorMessage(
            final String subject,
            final String content,
            final List fields,
            final String closure
    ) {
        this.subject = subject;
        this.content = content;
        this.fields = fields;
        this.closure = closure;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    /**
     * Never null: a null list comes back as an immutable empty list, while a non-null list is
     * returned as it is and can be changed by callers.
     */
    public List<SylaDorField> getFields() {
        return fields != null ? fields : Collections.emptyList();
    }

    /**
     * Builds the name-to-value map on first call and caches it, so later changes to the fields
     * list are not reflected. A null list returns an empty immutable map without caching. Every
     * element must be a SylaDorField, otherwise the cast throws. With duplicate names, the
     * last value wins.
     */
    public Map getFieldsAsMap() {
        if (fieldMap == null) {
            if (fields == null) {
                return Collections.emptyMap();
            }

            fieldMap = new HashMap();

            for (Object object : fields) {
                SylaDorField field = (SylaDorField) object;

                fieldMap.put(field.getName(), field.getValue());
            }
        }

        return fieldMap;
    }

    public String getClosure() {
        return closure;
    }

    public String getReplyToSubject() {
        return replyToSubject;
    }

    public void setReplyToSubject(String replyToSubject) {
        this.replyToSubject = replyToSubject;
    }

    public boolean isRecovery() {
        return recovery;
    }

    public boolean isSnapshot() {
        return snapshot;
    }

    public int getEpoch() {
        return epoch;
    }

    public int getSeq() {
        return seq;
    }

    /**
     * Null strings print as null. For new SylaDorMessage("a", "b") the result is [subject=a,
     * content=b, replyToSubject=null, fields={[]}, closure=null, snapshot=false, recovery=false,
     * seq=0, epoch=0].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("[");
        sb.append("subject=");
        sb.append((subject == null) ? "null" : subject);
        sb.append(", content=");
        sb.append((content == null) ? "null" : content);
        sb.append(", replyToSubject=");
        sb.append((replyToSubject == null) ? "null" : replyToSubject);
        sb.append(", ");
        sb.append("fields={");
        sb.append(getFields().toString());
        sb.append("}");
        sb.append(", closure=");
        sb.append((closure == null) ? "null" : closure);
        sb.append(", snapshot=");
        sb.append(snapshot);
        sb.append(", recovery=");
        sb.append(recovery);

        sb.append(", seq=");
        sb.append(seq);

        sb.append(", epoch=");
        sb.append(epoch);


        sb.append("]");

        return sb.toString();
    }
}
