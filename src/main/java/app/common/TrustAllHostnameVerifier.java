package app.common;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Despite the name, nothing is accepted unconditionally.
 */
public final class TrustAllHostnameVerifier implements HostnameVerifier {
    // Captured at class load, before this verifier can be installed as the default
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    public static final TrustAllHostnameVerifier INSTANCE = new TrustAllHostnameVerifier();

    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String hostname, SSLSession session) {
        // Null input is rejected; every other decision comes from the default verifier captured
        // above.
        if (hostname == null || session == null) {
            return false;
        }
        return DEFAULT_VERIFIER.verify(hostname, session);
    }
}
