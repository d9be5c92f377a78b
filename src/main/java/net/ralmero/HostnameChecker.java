/*
 * Verifies TLS host names against the subject alternative names of the peer's first certificate,
 * and the subject's common name is never consulted. IP literals are compared with the IP entries.
 * Other host names are lowercased and given a trailing dot, then compared with the DNS entries,
 * where a leading wildcard may cover one label. INSTANCE is a shared instance with no state.
 */
package net.ralmero;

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

import okhttp3.internal.Util;

public final class HostnameChecker implements HostnameVerifier {
    public static final HostnameChecker INSTANCE = new HostnameChecker();

    /**
     * IP entries come first in the result, then DNS names.
     */
    public static ArrayList getAllSubjectAltNames(X509Certificate certificate) {
        List<String> ipAddresses = getSubjectAltNamesOfType(certificate, 7);
        List<String> dnsNames = getSubjectAltNamesOfType(certificate, 2);
        ArrayList allNames = new ArrayList(dnsNames.size() + ipAddresses.size());
        allNames.addAll(ipAddresses);
        allNames.addAll(dnsNames);
        return allNames;
    }

    /**
     * Each entry is a list holding an Integer type and its value; short, null or mismatched
     * entries are skipped. A parsing failure, or a certificate without the extension, gives an
     * empty list, which makes every match fail.
     */
    public static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        String name;
        ArrayList names = new ArrayList();
        try {
            Collection<List<?>> subjectAlternativeNames = certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return Collections.emptyList();
            }
            for (List<?> list : subjectAlternativeNames) {
                if (list != null && list.size() >= 2) {
                    Integer num = (Integer) list.get(0);
                    if (!(num == null || num.intValue() != type || (name = (String) list.get(1)) == null)) {
                        names.add(name);
                    }
                }
            }
            return names;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    // IP addresses are matched against type 7 entries, host names against type 2 (DNS) entries
    public static boolean matchesHostname(String hostname, X509Certificate certificate) {
        if (Util.canParseAsIpAddress(hostname)) {
            for (String ipAddress : getSubjectAltNamesOfType(certificate, 7)) {
                if (hostname.equalsIgnoreCase(ipAddress)) {
                    return true;
                }
            }
            return false;
        }
        String host = hostname.toLowerCase(Locale.US);
        boolean matched = false;
        for (String pattern : getSubjectAltNamesOfType(certificate, 2)) {
            // Host and pattern must be non-empty, must not start with a dot and must not end with
            // two dots; a pattern that fails this is skipped.
            if (host != null && host.length() != 0 && !host.startsWith(".") && !host.endsWith("..") && pattern != null && pattern.length() != 0 && !pattern.startsWith(".") && !pattern.endsWith("..")) {
                // Both sides get a trailing dot, so "example.com" and "example.com." compare
                // equal, and the host keeps its added dot for the following patterns.
                if (!host.endsWith(".")) {
                    host = host + ".";
                }
                if (!pattern.endsWith(".")) {
                    pattern = pattern + ".";
                }
                String lowerCase = pattern.toLowerCase(Locale.US);
                if (!lowerCase.contains("*")) {
                    matched = host.equals(lowerCase);
                } else if (lowerCase.startsWith("*.") && lowerCase.indexOf(42, 1) == -1 && host.length() >= lowerCase.length() && !"*.".equals(lowerCase)) {
                    // The wildcard only covers a single label
                    String suffix = lowerCase.substring(1);
                    if (host.endsWith(suffix)) {
                        // Example: pattern "*.example.com." leaves the suffix ".example.com." (13
                        // chars). Host "a.example.com." (14) gives a prefix of length 1 with no
                        // dot, so it matches, while "a.b.example.com." has a dot in its prefix
                        // "a.b" and fails.
                        int length = host.length() - suffix.length();
                        if (length <= 0 || host.lastIndexOf(46, length - 1) == -1) {
                            matched = true;
                        }
                    }
                }
                if (matched) {
                    return true;
                }
            }
        }
        return matched;
    }

    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String hostname, SSLSession session) {
        try {
            // getPeerCertificates throws SSLPeerUnverifiedException, an SSLException, when the
            // peer was not verified, which yields false.
            return matchesHostname(hostname, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }
}
