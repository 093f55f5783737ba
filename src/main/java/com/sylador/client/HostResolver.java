/*
 * Resolves one host name with InetAddress.getByName when run, as SocketCreator does on a separate
 * thread. The synchronized accessors let another thread read the result, which stays null until
 * resolution succeeds.
 */
package com.sylador.client;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostResolver implements Runnable {
    private InetAddress address;
    private String domain;

    public HostResolver(String domain) {
        this.domain = domain;
    }

    private synchronized void setAddress(InetAddress address) {
        this.address = address;
    }

    public synchronized InetAddress getAddress() {
        return address;
    }

    @Override
    public void run() {
        try {
            setAddress(InetAddress.getByName(domain));
        } catch (UnknownHostException e) {
            // the address stays null
        }
    }
}
