/*
 * Builds an OkHttp client whose TLS setup uses the platform's default certificate and hostname
 * checks, through SystemTrustManager and SystemHostnameVerifier.
 */
package app.helpers;

import okhttp3.OkHttpClient;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpClientFactory {
    public static OkHttpClient createClient() {
        try {
            X509TrustManager trustManager = new SystemTrustManager();
            TrustManager[] managers = new TrustManager[]{trustManager};
            SSLContext context = SSLContext.getInstance("SSL");
            context.init(null, managers, new SecureRandom());
            SSLSocketFactory socketFactory = context.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp gets the trust manager together with the socket factory built from it.
            builder.sslSocketFactory(socketFactory, trustManager);
            builder.hostnameVerifier(new SystemHostnameVerifier());
            return builder.build();
        } catch (Exception e) {
            // Any setup failure, including a missing platform X509 trust manager, surfaces as an
            // unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
