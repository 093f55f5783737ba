/*
 * Represents one conference participant. It keeps the raw actor id as received and a second id
 * looked up from the core config whenever the id is set. Device, audio, video, type and resolution
 * state are copied from a core participant by update. getActorId returns the looked-up id only
 * while the core reports ready and that id is non-empty; otherwise it returns the raw id.
 */
package com.lansabex.sdk;

import android.text.TextUtils;

import unnamed.CPaasCore;
import unnamed.ConferenceParticipant;

public class Participant {
    private String actorType;
    private String decActorId;
    private String deviceType;
    private boolean audioEnabled;
    private boolean videoEnabled;

    private String rawActorId;
    private int maxVideoResolution;

    /**
     * Only the ids are set; the other fields keep Java defaults (null strings, false, 0) until
     * update runs.
     */
    public Participant(String actorId) {
        setActorId(actorId);
    }

    private void setActorType(String actorType) {
        this.actorType = actorType;
    }

    private void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * @return the decoded actor ID when the core is ready and it is available, otherwise the raw
     *         actor ID
     */

    public String getActorId() {
        if (CPaasCore.isReady() && !TextUtils.isEmpty(decActorId)) {
            return decActorId;
        }

        return rawActorId;
    }

    /**
     * @return 'unchanged' raw format of actor ID
     */

    public String getRawActorId() {
        return rawActorId;
    }

    public String getActorType() {
        return actorType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getMaxVideoResolution() {
        return maxVideoResolution;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    /**
     * The config lookup runs once each time the id is set, so getActorId uses the config as it was
     * then, not as it is at read time.
     */
    public void setActorId(String RawActorId) {
        this.rawActorId = RawActorId;
        this.decActorId = PaasManager.getDec(RawActorId);
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setMaxVideoResolution(int maxVideoResolution) {
        this.maxVideoResolution = maxVideoResolution;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    /**
     * Copies every field except the ids. Video counts as enabled only when the status equals 1;
     * any other value means disabled.
     */
    public void update(ConferenceParticipant updatedConferenceParticipant) {
    	setDeviceType(updatedConferenceParticipant.getDeviceType());
        setAudioEnabled(updatedConferenceParticipant.isAudioOn());
        setVideoEnabled(updatedConferenceParticipant.getVideoStatus() == 1);
        setActorType(updatedConferenceParticipant.getActorType());
        setMaxVideoResolution(updatedConferenceParticipant.getResolution());
    }

    /**
     * The state fields are copied first; setting the id then triggers the config lookup.
     */
    public Participant(ConferenceParticipant conferenceParticipant) {
        update(conferenceParticipant);
        setActorId(conferenceParticipant.getActorId());

    }


}
