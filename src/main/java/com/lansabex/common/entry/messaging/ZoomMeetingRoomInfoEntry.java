/*
 * Holds a Zoom meeting's ids, topic, agenda, URLs, passwords, timing, type and status, mostly as
 * strings.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

import org.json.JSONObject;

/**
 * ZOOM MEETING ROOM INFO Entry
 */
public class ZoomMeetingRoomInfoEntry extends Entry {
    public String password;
    public String timezone;
    public String start_url;
    public String topic;
    public String uuid;
    public String join_url;
    /**
     * Kept as a raw org.json JSONObject rather than a typed entry.
     */
    public JSONObject zoomMeetingRoomSettings;
    public String created_at;
    public String agenda;
    public String host_id;
    public String id;
    public String pstn_password;
    public String type;
    public String status;
}
