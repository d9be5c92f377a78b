// Stand-in for okhttp's TrustRootIndex (not served by any registry here): only the members this app calls.
package net.ralmero;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/** Trusted certificates by subject. */
public final class TrustRootIndex {
    private final Map<X500Principal, Set<X509Certificate>> bySubject = new HashMap<>();

    public TrustRootIndex(X509Certificate... trusted) {
        for (X509Certificate certificate : trusted) {
            bySubject.computeIfAbsent(certificate.getSubjectX500Principal(), k -> new HashSet<>()).add(certificate);
        }
    }

    /** The trusted certificate that signed cert, or null. */
    public X509Certificate findTrustedIssuer(X509Certificate cert) {
        Set<X509Certificate> candidates = bySubject.get(cert.getIssuerX500Principal());
        if (candidates != null) {
            for (X509Certificate candidate : candidates) {
                try {
                    cert.verify(candidate.getPublicKey());
                    return candidate;
                } catch (GeneralSecurityException ignored) {
                }
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other == this || (other instanceof TrustRootIndex && ((TrustRootIndex) other).bySubject.equals(bySubject));
    }

    @Override
    public int hashCode() {
        return bySubject.hashCode();
    }
}
