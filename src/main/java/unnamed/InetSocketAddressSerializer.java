/*
 * Writes an InetSocketAddress as a single "host:port" string, with IPv6 literals in brackets. f
 * builds the string and hands it to gen.N0, and g wraps that same f call between the two typeSer
 * calls.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class InetSocketAddressSerializer extends StringValueSerializer<InetSocketAddress> {

    public InetSocketAddressSerializer() {
        super(InetSocketAddress.class);
    }

    @Override
    public void f(InetSocketAddress address, JsonGenerator gen, gw5 provider)
    {
        InetAddress addr = address.getAddress();
        // InetAddress.toString gives "name/literal", or "/literal" when no name is known. An
        // unresolved address has no InetAddress, so its host name is used as it is.
        String str = (addr == null) ? address.getHostName() : addr.toString().trim();
        int ix = str.indexOf('/');
        if (ix >= 0) {
            if (ix == 0) { // missing host name
                if (addr instanceof Inet6Address) {
                    // The brackets keep the IPv6 colons apart from the port colon appended below.
                    str = "[" + str.substring(1) + "]";
                } else { // reduce host name to just address as String
                    str = str.substring(1);
                }
            } else { // otherwise, just remove bogus leading part
                str = str.substring(0, ix);
            }
        }
        gen.N0(str+":"+ address.getPort());
    }

    @Override
    public void g(InetSocketAddress address, JsonGenerator g, gw5 provider,
                                  zp6 typeSer) {
        qf7 typeIdDef = typeSer.g(g, typeSer.f(address, InetSocketAddress.class,
                JsonToken.VALUE_STRING));
        f(address, g, provider);
        typeSer.h(g, typeIdDef);
    }
}
