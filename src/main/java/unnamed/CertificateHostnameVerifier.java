/*
 * Checks that a TLS peer's own certificate names the host being connected to. verify takes the
 * first peer certificate and hands it to matchCertificate. Hosts that IoUtils.isIpAddress accepts
 * are compared as text against IP subject alternative names, and all other hosts go through
 * DNS-name matching. DNS matching tries each DNS alternative name with matchHostname, which allows
 * one leading wildcard label. Only when the certificate has no DNS alternative names does it fall
 * back to the subject's CN. A failure to read the peer chain, or to parse alternative names, gives
 * no match rather than an exception.
 */
package unnamed;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

public final class CertificateHostnameVerifier implements HostnameVerifier {
    /**
     * The class has no fields, so one shared instance can serve every caller.
     */
    public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            // Only element 0 of the peer chain, the peer's own certificate, is checked; an
            // SSLException from reading the chain is turned into a plain mismatch.
            return matchCertificate(hostname, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException exception) {
            return false;
        }
    }

    // general name types: 7 is an IP address, 2 a DNS name
    public static List<String> getSubjectAltNames(X509Certificate certificate) {
        List<String> ipSubjectAltNames = getSubjectAltNamesOfType(certificate, 7);
        List<String> dnsSubjectAltNames = getSubjectAltNamesOfType(certificate, 2);
        // The combined list holds the IP names first, then the DNS names.
        List<String> subjectAltNames = new ArrayList<>(ipSubjectAltNames.size() + dnsSubjectAltNames.size());
        subjectAltNames.addAll(ipSubjectAltNames);
        subjectAltNames.addAll(dnsSubjectAltNames);
        return subjectAltNames;
    }

    public static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<List<?>> subjectAltNames = certificate.getSubjectAlternativeNames();
            // getSubjectAlternativeNames returns null when the certificate has no alternative-name
            // extension, and that case gives an empty list.
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            for (List<?> subjectAltName : subjectAltNames) {
                // Each entry is a list holding the name type at index 0 and the value at index 1;
                // null or shorter entries are skipped.
                if (subjectAltName != null && subjectAltName.size() >= 2) {
                    Integer nameType = (Integer) subjectAltName.get(0);
                    if (nameType != null) {
                        if (nameType.intValue() == type) {
                            String name = (String) subjectAltName.get(1);
                            if (name != null) {
                                result.add(name);
                            }
                        }
                    }
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    public boolean matchCertificate(String host, X509Certificate cert) {
        if (IoUtils.isIpAddress(host)) {
            return matchIpAddress(host, cert);
        }
        return matchDnsName(host, cert);
    }

    public boolean matchHostname(String host, String pattern) {
        // Null or empty inputs, a leading dot and a trailing double dot are rejected before any
        // comparison.
        if (host == null || host.length() == 0 || host.startsWith(".") || host.endsWith("..") || pattern == null || pattern.length() == 0 || pattern.startsWith(".") || pattern.endsWith("..")) {
            return false;
        }
        // Both sides are made absolute with a trailing dot, so "example.com" and "example.com."
        // compare equal.
        if (!host.endsWith(".")) {
            host = host + ".";
        }
        if (!pattern.endsWith(".")) {
            pattern = pattern + ".";
        }
        // Only the pattern is lowercased here; matchDnsName lowercases the host, so a direct
        // caller must pass a lowercase host.
        pattern = pattern.toLowerCase(Locale.US);
        if (!pattern.contains("*")) {
            return host.equals(pattern);
        }
        // A wildcard is accepted only as the whole first label "*.", with no second '*', a host at
        // least as long as the pattern, and not the bare "*.".
        if (!pattern.startsWith("*.") || pattern.indexOf(42, 1) != -1 || host.length() < pattern.length() || "*.".equals(pattern)) {
            return false;
        }
        // Drops the '*' but keeps its dot, e.g. "*.example.com." becomes ".example.com.".
        pattern = pattern.substring(1);
        if (!host.endsWith(pattern)) {
            return false;
        }
        int prefixLength = host.length() - pattern.length();
        // The wildcard must cover exactly one label: host "a.example.com." leaves prefix "a" with
        // no dot and matches, while "a.b.example.com." leaves "a.b", whose dot at index 1 makes it
        // fail.
        return prefixLength <= 0 || host.lastIndexOf(46, prefixLength - 1) == -1;
    }

    public final boolean matchDnsName(String host, X509Certificate cert) {
        host = host.toLowerCase(Locale.US);
        boolean hadDns = false;
        for (String altName : getSubjectAltNamesOfType(cert, 2)) {
            hadDns = true;
            if (matchHostname(host, altName)) {
                return true;
            }
        }
        // The CN fallback is used only when the certificate has no DNS alternative names at all.
        if (!hadDns) {
            X500Principal principal = cert.getSubjectX500Principal();
            String cn = new DistinguishedNameParser(principal).findMostSpecific("cn");
            if (cn != null) {
                return matchHostname(host, cn);
            }
        }
        return false;
    }

    public final boolean matchIpAddress(String ipAddress, X509Certificate cert) {
        for (String altName : getSubjectAltNamesOfType(cert, 7)) {
            // Addresses are compared as text with case ignored, which matters for hex digits in
            // IPv6 notation.
            if (ipAddress.equalsIgnoreCase(altName)) {
                return true;
            }
        }
        return false;
    }
}
