/*
 * Carries a list of ActorData entries; the setter keeps the caller's list reference, so later
 * edits to that list show through the getter.
 */
package com.synono.doc.vcmsg.model;

import java.util.List;

public class ChangeActorMediaStatusReq extends MsgBody {
    
    private List<ActorData> actorList;

    public List<ActorData> getActorList() {
        return actorList;
    }

    public void setActorList(List<ActorData> actorList) {
        this.actorList = actorList;
    }

}
