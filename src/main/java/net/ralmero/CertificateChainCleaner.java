/*
 * Rebuilds a certificate chain sent by a server into a path running from its first certificate to
 * a root known to the TrustRootIndex. Each step asks the index for a trusted issuer of the last
 * certificate and, failing that, takes a signer from the remaining sent certificates, removing it
 * so none is used twice. Equality and hash code depend only on the wrapped index.
 */
package net.ralmero;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.TrustRootIndex;

public final class CertificateChainCleaner extends okhttp3.internal.tls.CertificateChainCleaner {
    public final TrustRootIndex delegate;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CertificateChainCleaner) || !((CertificateChainCleaner) obj).delegate.equals(this.delegate)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.delegate.hashCode();
    }

    public CertificateChainCleaner(TrustRootIndex trustRootIndex) {
        this.delegate = trustRootIndex;
    }

    // Orders the chain from the leaf certificate up to a trusted root, in at most 9 steps
    @Override // okhttp3.internal.tls.CertificateChainCleaner
    public final List clean(List list, String hostname) {
        // Working copy of the sent chain; removeFirst makes the first certificate the leaf and
        // throws NoSuchElementException on an empty list, and hostname is not consulted.
        ArrayDeque queue = new ArrayDeque(list);
        ArrayList result = new ArrayList();
        result.add(queue.removeFirst());
        boolean foundTrusted = false;
        int i = 0;
        // Example: for a sent chain [leaf, intermediate] whose root is only in the index, step one
        // finds no trusted issuer for the leaf and takes the intermediate from the queue, and step
        // two finds the self-signed root and returns [leaf, intermediate, root].
        while (i < 9) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = this.delegate.findByIssuerAndSignature(toVerify);
            if (trustedCert != null) {
                // A leaf that is itself the trusted certificate is not added twice.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                boolean selfSigned = false;
                // A trusted certificate ends the walk only when it is self-signed, meaning its
                // issuer equals its subject and its signature verifies with its own key; a trusted
                // intermediate sets foundTrusted and the loop keeps climbing.
                if (trustedCert.getIssuerDN().equals(trustedCert.getSubjectDN())) {
                    try {
                        trustedCert.verify(trustedCert.getPublicKey());
                        selfSigned = true;
                    } catch (GeneralSecurityException ignored) {
                    }
                }
                if (selfSigned) {
                    return result;
                }
                foundTrusted = true;
            } else {
                Iterator it = queue.iterator();
                X509Certificate signingCert = null;
                while (it.hasNext()) {
                    X509Certificate candidate = (X509Certificate) it.next();
                    // A candidate is taken only if its subject names the issuer and its key
                    // verifies the signature; a failed verification moves on to the next
                    // candidate.
                    if (toVerify.getIssuerDN().equals(candidate.getSubjectDN())) {
                        try {
                            toVerify.verify(candidate.getPublicKey());
                            signingCert = candidate;
                            break;
                        } catch (GeneralSecurityException ignored) {
                        }
                    }
                }
                if (signingCert == null) {
                    // With no further signer, a chain that already reached some trusted
                    // certificate is returned as it stands; otherwise nothing in the index vouches
                    // for it.
                    if (!foundTrusted) {
                        throw rethrow(new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify));
                    }
                    return result;
                }
                it.remove();
                result.add(signingCert);
            }
            i++;
        }
        throw rethrow(new SSLPeerUnverifiedException("Certificate chain too long: " + result));
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is not checked at run time, so the original exception
        // propagates unchanged and no return value is ever produced.
        throw (T) thrown;
    }
}
