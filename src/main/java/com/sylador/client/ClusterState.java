/*
 * Holds the cluster's server list and a reply subject that gets a random UUID suffix when the
 * class loads.
 */
package com.sylador.client;

import java.util.List;
import java.util.UUID;

public class ClusterState {
    public static final String replySubject = "/meta/service/subscribe/publisher/unique/publisher/" + UUID.randomUUID();

    private List servers;

    public ClusterState() {
    }

    public List getServers() {
        return servers;
    }
}
