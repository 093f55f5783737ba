/*
 * Parses one cluster endpoint spec into host, port and a selection weight, and rejects bad values
 * with UnknownHostException. The weight is 0 to 100, with 100 when none is given, and
 * ClusterSelector reads it for weighted picks. Host and port alone identify the endpoint when
 * members are compared.
 */
package com.sylador.client;

import java.net.UnknownHostException;

public class ClusterMember {

    private String address;
    private int port;
    private byte[] addressBytes;
    private int weight = 100;
    private String spec;

    /**
     * parse [weight ]host[:port] specification
     */
    public ClusterMember(String endpointSpec, boolean isEncrypted) throws UnknownHostException {
        this.spec = endpointSpec;
        String host;
        int port;

        int weightEnd = endpointSpec.indexOf(' ');
        if(weightEnd != -1) {
            // Any text before the first space is the weight; a non-numeric prefix makes
            // Integer.valueOf throw NumberFormatException rather than UnknownHostException.
            this.weight = Integer.valueOf(endpointSpec.substring(0, weightEnd)).intValue();
            if(weight < 0 || weight > 100){
                throw new UnknownHostException("the weigth of a cluster member must be between 0 and 100, weigth: " + weight);
            }
            endpointSpec = endpointSpec.substring(weightEnd+1);
        }
        int flimit = endpointSpec.indexOf(']');
        int index = endpointSpec.lastIndexOf(':');
        // A colon counts as the port separator only when it lies after any closing bracket and a
        // character follows it: "[a::b]:9000" gives host "[a::b]" and port 9000, while "[a::b]"
        // and "h:" keep the whole text as host with the default port.
        if (index != -1 && (index+1) < endpointSpec.length() && index >= flimit) {
            host = endpointSpec.substring(0, index);
            port = Integer.parseInt(endpointSpec.substring(index + 1));
        } else {
            host = endpointSpec;
            port = isEncrypted? 443 : 80;
        }

        if(port < 0 || port > 65535){
            throw new UnknownHostException("invalid port number");
        }

        if(host.equals("")) {
            throw new UnknownHostException("cluster member with null address");
        }

        if(host.equals("*")) {
            throw new UnknownHostException("wildcard address (*) cannot be used to define a cluster member");
        }
        address = host;
        // getBytes without a charset uses the platform default charset.
        addressBytes = host.getBytes();
        this.port = port;
    }

    public byte[] getAddressBytes() {
        return addressBytes;
    }

    public String getSpec() {
        return spec;
    }

    /**
     * Only host text and port are compared, so "10 h:80" and "h:80" match despite different
     * weights.
     */
    public boolean sameEndpointAs(ClusterMember other) {
        return this.getHost().equals(other.getHost()) && this.getPort() == other.getPort();
    }

    public String getHost() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "[host=" + getHost() + ", port=" + getPort() + "]";
    }
}
