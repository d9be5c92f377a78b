// Stand-in for okhttp's CertificateChainCleaner base (not served by any registry here): only the members this app calls.
package androidx.activity.result;

import java.util.List;

public abstract class d_2 {
    /** Returns the chain from the server's certificate up to a trusted root. */
    public abstract List e(String hostname, List chain);
}
