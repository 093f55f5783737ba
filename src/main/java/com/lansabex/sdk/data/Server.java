/*
 * Describes one server endpoint by IP, port and protocol type. It implements FrontManager and
 * Serializable, which lets it sit in the server lists of BaseParams.
 */
package com.lansabex.sdk.data;

import java.io.Serializable;

import unnamed.FrontManager;

/**
 * 서버 객체
 */
public class Server implements FrontManager, Serializable {
    private String ip;

    private int port;

    private String protocolType;

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public String getProtocolType() {
        return protocolType;
    }

    @Override
    public String getString() {
        // Builds a one-line summary that ends in a newline. For example, with port 443 and no ip
        // or protocol set, it gives "Server ip : null, port : 443, protocolType : null".
        StringBuilder b = new StringBuilder();
        b.append("Server ip : ");
        b.append(ip);
        b.append(", port : ");
        b.append(port);
        b.append(", protocolType : ");
        b.append(protocolType);
        b.append("\n");
        return b.toString();
    }

    @Override
    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

}
