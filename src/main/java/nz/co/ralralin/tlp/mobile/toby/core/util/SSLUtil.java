package nz.co.ralralin.tlp.mobile.toby.core.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class SSLUtil {

    /**
     * The defaults as they were when this class was first used.
     */
    private static final SSLSocketFactory DEFAULT_SOCKET_FACTORY = HttpsURLConnection.getDefaultSSLSocketFactory();
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Restores the default socket factory and host name verifier of HttpsURLConnection, which
     * RestTemplate uses.
     */
    public static void turnOnSSLChecking() {
        HttpsURLConnection.setDefaultSSLSocketFactory(DEFAULT_SOCKET_FACTORY);
        HttpsURLConnection.setDefaultHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
    }
}
