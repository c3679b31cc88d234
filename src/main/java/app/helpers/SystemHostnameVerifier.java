/*
 * Gives OkHttp the platform hostname check; the default verifier is looked up on every call, so a
 * later change to HttpsURLConnection's default takes effect.
 */
package app.helpers;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

// Delegates hostname checks to the platform's default verifier
final class SystemHostnameVerifier implements HostnameVerifier {
    SystemHostnameVerifier() {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
