/*
 * Prepares a WebSocketClientApp for wss connections and also changes process-wide settings.
 * trustAllHosts gives the client a socket factory built on a TLS context with the platform's
 * default key and trust managers. It replaces the default HttpsURLConnection hostname verifier
 * with one that logs and then defers to the verifier that was the default when this class loaded.
 * It also sets system properties that prefer IPv4.
 */
package com.fenrinor.bs;

import com.fenrinor.tools.LSLog;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.java_websocket.client.DefaultSSLWebSocketClientFactory;

public class SSLClient {

    //系统原有的主机名校验
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        // Returns exactly what the earlier default verifier returns, so host checks for
        // HttpsURLConnection behave as before apart from the log line.
        public boolean verify(String hostname, SSLSession session) {
            System.out.println(" == tls verifier == ");
            return DEFAULT_VERIFIER.verify(hostname, session);
        }
    };

    static void trustAllHosts(final WebSocketClientApp appClient) {
        // Trust manager that does not validate certificate chains; it is not installed below
        TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }

                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        LSLog.i(3, "ssl~~~~~~~~~ssl~~~~~~~~~");
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        LSLog.i(3, "ssl~~~~~~~~~ssl~~~~~trusted~~~~");
                    }
                }
        };

        try {
            HttpsURLConnection.setDefaultHostnameVerifier(DO_NOT_VERIFY);

            System.setProperty("java.net.preferIPv6Addresses", "false");
            System.setProperty("java.net.preferIPv4Stack", "true");
            // Default trust managers are used
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null arguments make init use the default key managers, trust managers and random
            // source.
            sc.init(null, null, null);
            appClient.setWebSocketFactory(new DefaultSSLWebSocketClientFactory(sc));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
