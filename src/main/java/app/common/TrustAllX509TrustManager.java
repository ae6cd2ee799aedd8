/*
 * Validates certificate chains by delegating both client and server checks to the platform's
 * default X509 trust manager, which is looked up again on every call. A failure to find or
 * initialise that manager is reported as CertificateException, so callers see one exception type
 * whether a chain is rejected or the lookup fails.
 */
package app.common;

import android.annotation.SuppressLint;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.Intrinsics;

public final class TrustAllX509TrustManager implements X509TrustManager {
    @Override // javax.net.ssl.X509TrustManager
    @SuppressLint("TrustAllX509TrustManager")
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Intrinsics.checkNotNullParameter((Object) chain, "arg0");
        Intrinsics.checkNotNullParameter((Object) authType, "arg1");
        // Null arguments are rejected before delegation; otherwise the platform manager decides,
        // and it throws CertificateException when the chain is not trusted.
        systemTrustManager().checkClientTrusted(chain, authType);
    }

    @Override // javax.net.ssl.X509TrustManager
    @SuppressLint("TrustAllX509TrustManager")
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Intrinsics.checkNotNullParameter((Object) chain, "arg0");
        Intrinsics.checkNotNullParameter((Object) authType, "arg1");
        systemTrustManager().checkServerTrusted(chain, authType);
    }

    @Override // javax.net.ssl.X509TrustManager
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    // Platform trust manager backed by the system certificate store
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            // A null KeyStore makes the factory use the system's default trusted certificates, and
            // the first X509TrustManager it offers is returned.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wraps algorithm and keystore errors so the checks only ever throw
            // CertificateException.
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509 manager.
        throw new CertificateException("No system X509TrustManager available");
    }
}
