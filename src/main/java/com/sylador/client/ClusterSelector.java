/*
 * Chooses cluster members by weighted random selection among those not excluded. next() filters
 * the members against the excluded endpoints, draws one with probability proportional to its
 * weight and remembers it for current(). exclude() records members until every member is excluded;
 * at that point the exclusion list is emptied and all members are candidates again.
 */
package com.sylador.client;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class ClusterSelector {

    private ClusterMember selected = null;
    private List members = new ArrayList();
    /**
     * Exclusions match by host and port, so an excluded entry also hides any other member with the
     * same endpoint but another weight.
     */
    private List excluded = new ArrayList();

    public ClusterSelector(String[] addresses, boolean isEncrypted) throws UnknownHostException {
        for(int i = 0; i< addresses.length; i++) {
            members.add(new ClusterMember(addresses[i], isEncrypted));
        }
    }

    private List availableMembers() {
        List available = new ArrayList(members);
        for(int i=0;i<members.size();i++) {
            for(int j=0;j<excluded.size();j++) {
                ClusterMember member = (ClusterMember)members.get(i);
                ClusterMember excludedMember = (ClusterMember)excluded.get(j);
                if(member.sameEndpointAs(excludedMember)) {
                    available.remove(member);
                }
            }
        }
        return available;
    }

    /**
     * Returns an index into the given list. With weights 100, 0 and 50 the total is 150; a point
     * of 120 is not passed by the running sum 100 but is by 150, giving index 2. A zero-weight
     * member is never chosen unless every candidate weighs zero.
     */
    private int pickWeighted(List availableMembers) {
        int totalWeight = 0;
        for(int i=0;i<availableMembers.size();i++) {
            totalWeight += ((ClusterMember)availableMembers.get(i)).getWeight();
        }
        if(totalWeight ==0) {
            // totalWeight is zero when all members have weight zero, the selection is random and uniform in this case
            return (int)Math.floor(Math.random() * availableMembers.size());
        } else {
            int point = (int)Math.floor(Math.random() * totalWeight);
            int cumulatedWeight = 0;
            for (int i = 0; i < availableMembers.size(); i++) {
                cumulatedWeight += ((ClusterMember) availableMembers.get(i)).getWeight();
                if (cumulatedWeight > point) {
                    return i;
                }
            }
            return -1;
        }
    }

    public ClusterMember next() {
        List availableMembers = availableMembers();
        if(availableMembers.size() == 0) {
            // when all members are excluded, the exclusions are cleared and all members become available again
            excluded.clear();
            availableMembers = members;
        }
        selected = (ClusterMember)availableMembers.get(pickWeighted(availableMembers));
        return selected;
    }

    public ClusterMember current() {
        return selected;
    }

    public void exclude(ClusterMember member) {
        excluded.add(member);
    }

}
