/*
 * One cluster server as listed in ClusterState, identified by its serverId.
 */
package com.sylador.client;

public class ServerEntry {
    private String serverId;

    public ServerEntry() {
    }

    public String getServerId() {
        return serverId;
    }
}
