/*
 * X509 trust manager that HttpClientFactory installs; each check is forwarded unchanged to the
 * platform default manager found in the constructor.
 */
package app.helpers;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Delegates certificate checks to the platform's default trust store
final class SystemTrustManager implements X509TrustManager {
    private final X509TrustManager platformManager;

    SystemTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted certificate store.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // The first X509TrustManager in the factory's list wins, and the others are ignored.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (found == null) {
            // Construction fails when no usable manager exists, and HttpClientFactory wraps that
            // failure in a RuntimeException.
            throw new GeneralSecurityException("No X509TrustManager available");
        }
        this.platformManager = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        platformManager.checkClientTrusted(certificates, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        // Throws CertificateException when the platform rejects the server chain, which fails the
        // TLS handshake.
        platformManager.checkServerTrusted(certificates, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platformManager.getAcceptedIssuers();
    }
}
