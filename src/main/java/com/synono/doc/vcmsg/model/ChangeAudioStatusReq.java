/*
 * Describes an audio status change aimed at actors: a status code, forced and local settings
 * stored as ints, a bucket message string, and lists of targets, exclusions and target types. Each
 * accessor passes a field straight through, and nothing here checks that the lists are non-null or
 * that a target is absent from the exclusion list.
 */
package com.synono.doc.vcmsg.model;

import java.util.List;

public class ChangeAudioStatusReq extends MsgBody {
    
    private String bucketMessage;
    private List<ActorData> exclusionList;        
    /**
     * isForced and isLocal are ints rather than booleans, so any int can be stored; nothing in
     * this class limits them to 0 and 1.
     */
    private int isForced;        
    private int isLocal;        
    private int status;        
    private List<ActorData> targetList;        
    private List<StringModel> targetTypeList;
    
    public String getBucketMessage() {
        return bucketMessage;
    }
    public List<ActorData> getExclusionList() {
        return exclusionList;
    }
    public int getIsForced() {
        return isForced;
    }
    public int getIsLocal() {
        return isLocal;
    }
    public int getStatus() {
        return status;
    }
    public List<ActorData> getTargetList() {
        return targetList;
    }
    public List<StringModel> getTargetTypeList() {
        return targetTypeList;
    }
    public void setBucketMessage(String bucketMessage) {
        this.bucketMessage = bucketMessage;
    }
    public void setExclusionList(List<ActorData> exclusionList) {
        this.exclusionList = exclusionList;
    }
    public void setIsForced(int isForced) {
        this.isForced = isForced;
    }
    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setTargetList(List<ActorData> targetList) {
        this.targetList = targetList;
    }
    public void setTargetTypeList(List<StringModel> targetTypeList) {
        this.targetTypeList = targetTypeList;
    }
   
}
