/*
 * Checks two TLS helpers against a fixed three-certificate chain: CertificateChainCleaner, built
 * on an OkHttp BasicTrustRootIndex of trusted roots, and HostnameChecker.matchesHostname. cert()
 * parses the Base64 DER constants with the JDK's X.509 CertificateFactory, so the tests need no
 * files or network.
 */
package net.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.BasicTrustRootIndex;

import org.junit.Test;

/** Root -> Mid -> leaf (EC keys); leaf names *.example.com and 127.0.0.1. */
public class TlsPiecesTest {
    static final String ROOT = "MIIBdTCCARugAwIBAgIUEPWg93JMS0ntXP5LdHsAXW3tLSgwCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEUm9vdDAgFw0yNjEyMTYwNTE3NDdaGA8yMTI2MTEyMjA1MTc0N1owDzENMAsGA1UEAwwEUm9vdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABCGMjcItLsxLC1twgoUfdFZJmdPLG0glQdnE4fSIZuuwEFlCRAzlM2tgJbyTcgDeJYZ39xYgJCYhwGrO/B0HCTmjUzBRMB0GA1UdDgQWBBSlCxOYm3mQC+cPc1PTLS+Q6ZUxPTAfBgNVHSMEGDAWgBSlCxOYm3mQC+cPc1PTLS+Q6ZUxPTAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCIQCSCmFxlBAvzYTzh+V+n9gHZtn2fZYzy2Fse3ljYjDJAQIgCEi4G9AzhjwQu/Ejka3OFfXfoHuLucVEBCFymdoRWlU=";
    static final String MID = "MIIBcjCCARegAwIBAgIUcX7vgCl+uXnXfF8Hg7p89tzWazAwCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEUm9vdDAgFw0yNjEyMTYwNTE3NDdaGA8yMTI2MTEyMjA1MTc0N1owDjEMMAoGA1UEAwwDTWlkMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE+NA879cIaaaiOMSs4yxzCRCLTFeZO35QEyvJVmtacQgSzQOXMigLTkrqwjnaS6Uzs/cu5Zw+gz6n/ExBdkwpgKNQME4wDAYDVR0TBAUwAwEB/zAdBgNVHQ4EFgQU/gk+9vr0t9hGrWeBGSv1OtnpfjYwHwYDVR0jBBgwFoAUpQsTmJt5kAvnD3NT0y0vkOmVMT0wCgYIKoZIzj0EAwIDSQAwRgIhAOXxiCHfXLr84C9Fo+l/cf2Ysi5NfHUHXa/gWGOWOU6KAiEAvY3ozHLyUf829ItCcbkyIoc9SU8WR8jeImVcratZod0=";
    static final String LEAF = "MIIBgzCCASmgAwIBAgIUMvSh4plPl+n159DFC+AHqB/V7ZQwCgYIKoZIzj0EAwIwDjEMMAoGA1UEAwwDTWlkMCAXDTI2MTIxNjA1MTc0N1oYDzIxMjYxMTIyMDUxNzQ3WjAPMQ0wCwYDVQQDDARsZWFmMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEi97bwk+PRP5wnknE+Oa1NUi8gjhbIZF4ThXDO5ZDEKzEemK14HVyc5nEvq0Sq98iU/v+AhkUPDh9QxX0MXgJ4qNiMGAwHgYDVR0RBBcwFYINKi5leGFtcGxlLmNvbYcEfwAAATAdBgNVHQ4EFgQUNcnjoUBxTn4CzUaOOlSBIjECys4wHwYDVR0jBBgwFoAU/gk+9vr0t9hGrWeBGSv1OtnpfjYwCgYIKoZIzj0EAwIDSAAwRQIhAOInoa3iD3wjjYEn2EOuDLRZdzeDxsM+fq0eeN5f3K5mAiBGmi3hRyOTq7Zj8RGVBBwZo043ue6k8PoWakAw72Hpsg==";

    /**
     * Bad Base64 throws IllegalArgumentException, and bytes that are not one X.509 certificate
     * throw CertificateException.
     */
    static X509Certificate cert(String der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(der)));
    }

    @Test
    public void chainIsCleanedToItsTrustedRootAndRefusedWithoutOne() throws Exception {
        X509Certificate root = cert(ROOT), mid = cert(MID), leaf = cert(LEAF);
        CertificateChainCleaner cleaner = new CertificateChainCleaner(new BasicTrustRootIndex(root));
        // The chain is passed as leaf, root, mid and expected back as leaf, mid, root: each
        // certificate is followed by its issuer, ending at the trusted root.
        assertEquals(Arrays.asList(leaf, mid, root), cleaner.clean(Arrays.asList(leaf, root, mid), "a.example.com"));
        CertificateChainCleaner untrusting = new CertificateChainCleaner(new BasicTrustRootIndex());
        // With no trusted roots the chain cannot end in one, so clean must refuse with
        // SSLPeerUnverifiedException rather than return the chain.
        assertThrows(SSLPeerUnverifiedException.class, () -> untrusting.clean(Arrays.asList(leaf, mid), "a.example.com"));
    }

    @Test
    public void wildcardAndIpHostNamesAreMatchedOrRefused() throws Exception {
        X509Certificate leaf = cert(LEAF);
        // Host names match case-insensitively.
        assertTrue(HostnameChecker.matchesHostname("A.Example.com", leaf));
        // A wildcard stands for exactly one leftmost label: a.b.example.com puts two labels in its
        // place and example.com puts none, so both fail.
        assertFalse(HostnameChecker.matchesHostname("a.b.example.com", leaf));
        assertFalse(HostnameChecker.matchesHostname("example.com", leaf));
        assertTrue(HostnameChecker.matchesHostname("127.0.0.1", leaf));
        assertFalse(HostnameChecker.matchesHostname("127.0.0.2", leaf));
    }
}
